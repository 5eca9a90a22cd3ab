/*
 * Exercises the two add-bill pages: the single-payment page opened from the bill list, and the
 * instalment page. Each test fills the form through pick, type and pickDate and watches the save
 * button. The button must stay GONE until every required field holds a valid value. The test then
 * saves and reads the stored Bill back from the app's ledger repository. The first test also hands
 * RESULT_OK back to the list activity and checks that the list reloads.
 */
package com.beltevio.daecredit.ui.addbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.di.Injections;
import com.beltevio.daecredit.ui.creditbill.CreditBillsActivity;
import com.beltevio.model.source.LedgerRepo;
import com.beltevio.model.vo.Bill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class AddBillTest extends StandInTestCase {

    /**
     * Reads the private mLedgerRepo field of the app's Injections instance by reflection, so the
     * ledger read here is the one the screens wrote to; each test saves one bill and checks it at
     * index 0.
     */
    private List<Bill> storedBills() throws Exception {
        Field field = Injections.class.getDeclaredField("mLedgerRepo");
        field.setAccessible(true);
        return ((LedgerRepo) field.get(Injections.Companion.getInstance(app))).fetchLedger().blockingFirst();
    }

    /**
     * Matches the exact class, so a subclass of the wanted page would not count; the test fails if
     * no fragment of that class is attached.
     */
    private static View page(AddBillActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }


    /**
     * Clicking the row opens a DatePickerDialog; the date is set on the dialog and confirmed with
     * its positive button. The month is zero-based as in Android's DatePicker, so (2031, 2, 5) is
     * stored as 2031-03-05.
     */
    private static void pickDate(View root, int row, int year, int month, int day) {
        root.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(View root, int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    /**
     * Returns the save button's visibility, which the form uses to show whether it is complete and
     * valid.
     */
    private static int save(View root) {
        return root.findViewById(R.id.btn_addbill_save).getVisibility();
    }

    @Test
    public void aSingleBillAddedFromTheListIsSavedAndTheListReloads() throws Exception {
        signUp("secret1");
        CreditBillsActivity list = Robolectric.buildActivity(CreditBillsActivity.class).setup().get();
        idle();
        list.findViewById(R.id.btn_credit_bills_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        AddBillActivity add = Robolectric.buildActivity(AddBillActivity.class, started.intent).setup().get();
        idle();
        View page = page(add, AddBillFragment.class);

        assertEquals(View.GONE, save(page));
        pick(page, R.id.data_loan_type, 1);
        type(page, R.id.data_loan_name, "手机分期");
        type(page, R.id.data_loan_amount, "2000");
        // Type, name and amount are not enough; the due date is still missing.
        assertEquals(View.GONE, save(page));
        pickDate(page, R.id.data_due_date, 2031, 2, 5);
        assertEquals(View.VISIBLE, save(page));
        // An amount of 0 counts as invalid and hides save again; 2500 brings it back and is the
        // amount stored.
        type(page, R.id.data_loan_amount, "0");
        assertEquals(View.GONE, save(page));
        type(page, R.id.data_loan_amount, "2500");
        assertEquals(View.VISIBLE, save(page));

        page.findViewById(R.id.btn_addbill_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Bill stored = storedBills().get(0);
        // Loan type picker position 1 is expected to be stored as "consumption".
        assertEquals("consumption", stored.getLoanType());
        assertEquals("手机分期", stored.getProdName());
        assertEquals(Integer.valueOf(2500), stored.getLoanAmount());
        assertEquals("2031-03-05", stored.getTargetRepayDate());

        // The result is fed back to the list by hand; only then does the adapter hold the one
        // stored bill.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, list.getMAdapter().getData().size());
        assertEquals("手机分期", list.getMAdapter().getData().get(0).getProdName());
    }

    @Test
    public void anInstalmentBillNeedsItsTermsAndTheDueDayOfAMonthlyUnit() throws Exception {
        signUp("secret1");
        AddBillActivity add = Robolectric.buildActivity(AddBillActivity.class).setup().get();
        idle();
        ((ViewPager) add.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        View page = page(add, AddBill2Fragment.class);
        // On the instalment page the single-payment amount, the due date and the monthly due-day
        // rows start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.data_loan_amount).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.data_due_date).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.item_installment_due_date).getVisibility());

        pick(page, R.id.data_loan_type, 4);
        type(page, R.id.data_loan_name, "信用卡分期");
        type(page, R.id.data_total_installments, "6");
        pickDate(page, R.id.data_start_time, 2030, 0, 20);
        type(page, R.id.data_installment_amount, "500");
        type(page, R.id.data_installment_deadline, "1");
        // no unit yet
        assertEquals(View.GONE, save(page));
        // A day unit completes the form at once; switching to month reveals the monthly due-day
        // row and hides save until a day is picked.
        page.findViewById(R.id.date_unit_day).performClick();
        assertEquals(View.VISIBLE, save(page));
        page.findViewById(R.id.date_unit_month).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_installment_due_date).getVisibility());
        assertEquals(View.GONE, save(page));
        // Position 13 is expected to be stored as day 14, so the positions start from day 1.
        pick(page, R.id.data_installment_due_date, 13);
        assertEquals(View.VISIBLE, save(page));
        // Zero terms invalidates the form; 6 is restored before saving.
        type(page, R.id.data_total_installments, "0");
        assertEquals(View.GONE, save(page));
        type(page, R.id.data_total_installments, "6");

        page.findViewById(R.id.btn_addbill_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Bill stored = storedBills().get(0);
        // Loan type position 4 is stored as "creditCard", the month unit as "m", and the
        // zero-based date (2030, 0, 20) as 2030-01-20.
        assertEquals("creditCard", stored.getLoanType());
        assertEquals(Integer.valueOf(6), stored.getTermCount());
        assertEquals("2030-01-20", stored.getStartDate());
        assertEquals(Integer.valueOf(500), stored.getEachTermMoney());
        assertEquals("m", stored.getTermPeriodUnit());
        assertEquals(Integer.valueOf(14), stored.getTermMonthlyDay());
    }
}
