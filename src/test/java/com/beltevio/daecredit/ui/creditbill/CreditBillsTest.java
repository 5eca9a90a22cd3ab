/*
 * Checks the credit bill list: how each row shows its unpaid amount, the days to its due date and
 * their colour, and how the header sums unpaid money. It also covers deleting a row and opening a
 * row into the add-bill screen to edit it. Bills are written straight into the app's ledger
 * repository, reached by reflection, before CreditBillsActivity is built, so the screen loads them
 * when it starts. Every row read lays the list out first. Edits made in AddBillActivity reach the
 * list only when the test hands it RESULT_OK.
 */
package com.beltevio.daecredit.ui.creditbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.di.Injections;
import com.beltevio.daecredit.ui.addbill.AddBill2Fragment;
import com.beltevio.daecredit.ui.addbill.AddBillActivity;
import com.beltevio.daecredit.ui.addbill.AddBillFragment;
import com.beltevio.model.source.LedgerRepo;
import com.beltevio.model.vo.Bill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

public class CreditBillsTest extends StandInTestCase {

    /** The app's own ledger repository. */
    private LedgerRepo ledger() throws Exception {
        Field field = Injections.class.getDeclaredField("mLedgerRepo");
        field.setAccessible(true);
        return (LedgerRepo) field.get(Injections.Companion.getInstance(app));
    }

    /**
     * Creates a one-payment "payday" bill due dueInDays from today, where a negative value means
     * already overdue; blockingFirst returns the created bill, whose id the delete test uses.
     */
    private Bill single(String name, int amount, Integer eachTermMoney, int dueInDays) throws Exception {
        Bill bill = new Bill(null, null, "payday", name, 1, null, amount, LocalDate.now().plusDays(dueInDays).toString(),
                null, null, null, eachTermMoney, null, null);
        return ledger().createBill(bill).blockingFirst();
    }

    /** 12 terms of 300 every 30 days from 10 days ago: the first falls due in 20 days. */
    private Bill instalments() throws Exception {
        // Dated relative to today so the days-to-due figures come out the same on any run.
        Bill bill = new Bill(null, null, "carMortgage", "车贷分期", 12, null, null, null,
                LocalDate.now().minusDays(10).toString(), 30, "d", 300, null, null);
        return ledger().createBill(bill).blockingFirst();
    }

    private CreditBillsActivity open() {
        CreditBillsActivity activity = Robolectric.buildActivity(CreditBillsActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Measures and lays out the list at 1080 x 1920 before each lookup so the holder at that
     * position exists; a position that is not bound in that area gives null and the access throws.
     */
    private static View row(CreditBillsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.credit_bills);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(AddBillActivity add, Class<?> type) {
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsEachBillAndTheUnpaidTotal() throws Exception {
        signUp("secret1");
        single("房租周转", 1000, null, -1);
        single("手机分期", 500, 0, 5);
        instalments();
        CreditBillsActivity activity = open();

        // With three bills the empty view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(3, activity.getMAdapter().getData().size());
        // eachTermMoney where it is above 0, else the amount: 1000 + 500 + 300
        assertEquals("1800.00", text(activity.getWindow().getDecorView(), R.id.credit_bills_unpaid));

        int red = ContextCompat.getColor(app, R.color.red_primary);
        int green = ContextCompat.getColor(app, R.color.green);
        View due = row(activity, 0);
        assertEquals("房租周转", text(due, R.id.bill_title));
        // Row amounts print without decimals, while the header total uses two.
        assertEquals("1000", text(due, R.id.unpaid));
        // One day overdue shows -1 in red; the bill due in 5 days shows green.
        assertEquals("-1", text(due, R.id.due_date));
        assertEquals(red, ((TextView) due.findViewById(R.id.due_date)).getCurrentTextColor());
        assertEquals(green, ((TextView) row(activity, 1).findViewById(R.id.due_date)).getCurrentTextColor());
        View terms = row(activity, 2);
        assertEquals("车贷分期", text(terms, R.id.bill_title));
        // Unpaid for instalments is terms times term money: 12 × 300 = 3600, shown while term 1 of
        // 12 is current.
        assertEquals("3600", text(terms, R.id.unpaid));
        assertEquals("本期应还(第1期/共12期)", text(terms, R.id.current_installment_amount_title));
        assertEquals("300", text(terms, R.id.current_installment_amount));
        // Shows days left rather than a date, and is green because the due day is still ahead.
        assertEquals("20", text(terms, R.id.due_date));
        assertEquals(green, ((TextView) terms.findViewById(R.id.due_date)).getCurrentTextColor());
    }

    @Test
    public void anEmptyLedgerShowsTheEmptyViewWhoseActionAddsABill() {
        signUp("secret1");
        CreditBillsActivity activity = open();

        // No bills: the empty view and the demo bill are shown and the total is 0.00.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bill_demo).getVisibility());
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.credit_bills_unpaid));
        // The notice in the empty view starts AddBillActivity for a result with the list's
        // add-bill request code, the same path the list uses to reload after an add.
        activity.findViewById(R.id.notice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddBillActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(CreditBillsActivity.REQUEST_CODE_ADD_BILL, started.requestCode);
    }

    @Test
    public void deletingRemovesTheBillAndRecomputesTheTotal() throws Exception {
        signUp("secret1");
        single("房租周转", 1000, null, 3);
        Bill kept = single("手机分期", 500, null, 5);
        CreditBillsActivity activity = open();

        // Deleting the first row removes it from the adapter, from the stored ledger and from the
        // total, leaving 500.00.
        row(activity, 0).findViewById(R.id.btn_delete_bill).performClick();
        idle();
        assertEquals(1, activity.getMAdapter().getData().size());
        assertEquals("手机分期", text(row(activity, 0), R.id.bill_title));
        assertEquals("500.00", text(activity.getWindow().getDecorView(), R.id.credit_bills_unpaid));
        List<Bill> stored = ledger().fetchLedger().blockingFirst();
        assertEquals(1, stored.size());
        assertEquals(kept.getId(), stored.get(0).getId());

        // gone from the stand-in already: the delete fails and the row stays
        ledger().deleteBill(String.valueOf(kept.getId())).blockingFirst();
        row(activity, 0).findViewById(R.id.btn_delete_bill).performClick();
        idle();
        // The failure is reported by a toast and the adapter still holds the row, so a failed
        // delete must leave the list untouched.
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getMAdapter().getData().size());
    }

    @Test
    public void aRowOpensItsBillFilledInOnItsPageAndSavingUpdatesIt() throws Exception {
        signUp("secret1");
        single("房租周转", 1000, null, 3);
        instalments();
        CreditBillsActivity list = open();

        row(list, 0).findViewById(R.id.bill_content).performClick();
        AddBillActivity add = Robolectric.buildActivity(AddBillActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // A bill without terms opens on pager page 0, the single-payment page, with its name,
        // amount and due date filled in.
        assertEquals(0, ((ViewPager) add.findViewById(R.id.view_pager)).getCurrentItem());
        View page = page(add, AddBillFragment.class);
        assertEquals("房租周转", text(page, R.id.data_loan_name));
        assertEquals("1000", text(page, R.id.data_loan_amount));
        assertEquals(LocalDate.now().plusDays(3).toString(), text(page, R.id.data_due_date));

        row(list, 1).findViewById(R.id.bill_content).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        add = Robolectric.buildActivity(AddBillActivity.class, started.intent).setup().get();
        idle();
        // The instalment bill opens on page 1 with its type, terms, term money, period and day
        // unit restored, so save is visible at once.
        assertEquals(1, ((ViewPager) add.findViewById(R.id.view_pager)).getCurrentItem());
        page = page(add, AddBill2Fragment.class);
        assertEquals("车贷分期", text(page, R.id.data_loan_name));
        assertEquals("车贷", text(page, R.id.data_loan_type));
        assertEquals("12", text(page, R.id.data_total_installments));
        assertEquals("300", text(page, R.id.data_installment_amount));
        assertEquals("30", text(page, R.id.data_installment_deadline));
        assertTrue(((RadioButton) page.findViewById(R.id.date_unit_day)).isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_addbill_save).getVisibility());

        ((EditText) page.findViewById(R.id.data_installment_amount)).setText("350");
        page.findViewById(R.id.btn_addbill_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Index 1 is the instalment bill, the second one created.
        Bill stored = ledger().fetchLedger().blockingFirst().get(1);
        assertEquals(Integer.valueOf(350), stored.getEachTermMoney());

        // The list reloads only when RESULT_OK is handed back to it.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("350", text(row(list, 1), R.id.current_installment_amount));
        // After the edit the row shows 12 × 350 = 4200 unpaid, and the header total is 1000 + 350
        // = 1350.00 because only the current instalment term counts.
        assertEquals("4200", text(row(list, 1), R.id.unpaid));
        assertEquals("1350.00", text(list.getWindow().getDecorView(), R.id.credit_bills_unpaid));
    }
}
