package com.beltevio.model.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.model.api.Api;
import com.beltevio.model.api.ApiService;
import com.beltevio.model.api.HttpManipulationInterceptor;
import com.beltevio.model.api.request.Login;
import com.beltevio.model.exception.AppNotice;
import com.beltevio.model.source.interfaces.LPMarket;
import com.beltevio.model.source.interfaces.LPSearch;
import com.beltevio.model.source.interfaces.LoansSourceKt;
import com.beltevio.model.source.local.LoansLocalDS;
import com.beltevio.model.source.remote.LedgerRemoteSource;
import com.beltevio.model.source.remote.LoansRemoteDS;
import com.beltevio.model.vo.Bill;
import com.beltevio.model.vo.Loan;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;

/** The model's repositories against the backend stand-in. */
public class StandInReposTest extends StandInTestCase {

    private ApiService api() {
        return Api.INSTANCE.getApiService(app, new HttpLoggingInterceptor(),
                new HttpManipulationInterceptor(new HttpManipulationInterceptor.HeadersProvider() {
                    @Override public String token() { return userRepo().userToken(); }
                    @Override public String deviceId() { return "test"; }
                }));
    }

    @Test
    public void registerThenLoginStoresATokenAndAWrongPasswordGivesTheServersMessage() {
        String mobile = signUp("secret1");
        assertTrue(userRepo().isLoggedIn());
        userRepo().logout().blockingFirst();
        assertFalse(userRepo().isLoggedIn());

        userRepo().login(new Login(mobile, "secret1")).blockingFirst();
        assertTrue(userRepo().isLoggedIn());

        try {
            userRepo().login(new Login(mobile, "wrong!")).blockingFirst();
            fail("a wrong password must fail");
        } catch (RuntimeException wrapped) {
            assertEquals("密码错误", ((AppNotice) wrapped.getCause()).errorMsg());
        }
    }

    @Test
    public void aKeywordSearchFindsTheMatchingLoansAndTheNextPageStartsWhereTheFirstEnded() {
        LoansRepo loans = new LoansRepo(new LoansLocalDS(app), new LoansRemoteDS(api()));
        LPSearch.INSTANCE.setKeyword("分期");
        LPSearch.INSTANCE.setOffset(0);
        List<Integer> found = new ArrayList<>();
        for (Loan loan : loans.fetchLoans(LPSearch.INSTANCE).blockingFirst()) found.add(loan.getId());
        Collections.sort(found);
        assertEquals(Arrays.asList(5, 7, 8, 9, 10, 11, 14), found);

        LPMarket.INSTANCE.setOffset(0);
        List<Loan> first = loans.fetchLoans(LPMarket.INSTANCE).blockingFirst();
        assertEquals(LoansSourceKt.DEFAULT_LOANS_PAGE_SIZE, first.size());
        LPMarket.INSTANCE.setOffset(first.size());
        List<Loan> second = loans.fetchLoans(LPMarket.INSTANCE).blockingFirst();
        assertEquals(22 - first.size(), second.size());
        Set<Integer> ids = new HashSet<>();
        for (Loan loan : first) ids.add(loan.getId());
        for (Loan loan : second) assertTrue(ids.add(loan.getId()));
    }

    @Test
    public void aLedgerBillIsCreatedUpdatedAndDeleted() {
        signUp("secret1");
        LedgerRepo ledger = new LedgerRepo(new LedgerRemoteSource(api()));
        Bill bill = new Bill();
        bill.setLoanType("payday");
        bill.setProdName("测试贷");
        bill.setLoanAmount(1200);
        bill.setTermCount(1);
        bill.setTargetRepayDate("2030-01-01");
        Bill created = ledger.createBill(bill).blockingFirst();
        assertNotNull(created.getId());

        created.setLoanAmount(900);
        ledger.updateBill(created).blockingFirst();
        assertEquals(Integer.valueOf(900), ledger.fetchLedger().blockingFirst().get(0).getLoanAmount());

        ledger.deleteBill(String.valueOf(created.getId())).blockingFirst();
        assertTrue(ledger.fetchLedger().blockingFirst().isEmpty());
    }
}
