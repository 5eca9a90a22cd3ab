/*
 * Follows a signed-up user who marks two loans as favourites, through to the
 * collections-and-messages screen. The test opens that screen from the account header, checks the
 * pager's two page titles, and checks that the favourites page lists exactly those loans. Tapping
 * a row body opens loan details. The apply button either posts a loanInfo request before opening
 * the apply page in a web view or, for an inner loan, opens the page at once. It also swaps in a
 * copy of a loan with no period options, then checks the messages page shows its empty notice.
 */
package com.beltevio.daecredit.ui.collectionmsgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivityTest;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.model.vo.Loan;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CollectionsMsgsActivityTest extends StandInTestCase {

    /**
     * Marks the favourite through the details screen itself: opens the loan by id and taps its
     * favourite button.
     */
    private static void favourite(String loanId) {
        LoanDetailsActivityTest.open(loanId).findViewById(R.id.favorite_btn).performClick();
        idle();
    }

    /**
     * isInstance also accepts subclasses; the first matching fragment wins.
     */
    private static <T extends Fragment> T page(CollectionsMsgsActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theFavouritesPageListsTappedAndAppliesAndMessagesShowTheEmptyNotice() {
        String mobile = signUp("secret1");
        favourite("3");
        favourite("7");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        idle();
        main.findViewById(R.id.collections_and_msgs).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionsMsgsActivity.class.getName(), open.getComponent().getClassName());

        CollectionsMsgsActivity activity = Robolectric.buildActivity(CollectionsMsgsActivity.class, open).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("贷款产品", pager.getAdapter().getPageTitle(0));
        assertEquals("我的消息", pager.getAdapter().getPageTitle(1));
        CollectionsFragment favourites = page(activity, CollectionsFragment.class);
        List<String> names = new ArrayList<>();
        for (Loan loan : favourites.getMAdapter().getData()) names.add(loan.getName());
        // Compared as sets, so the list order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("小额应急", "乐购分期")), new HashSet<>(names));

        RecyclerView list = favourites.getView().findViewById(R.id.recycler_view);
        // Lays the list out so its rows are bound before view holders are looked up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Positions come from the adapter's own order, so the clicks reach the intended rows
        // whatever order the list uses.
        int outer = names.indexOf("小额应急");
        int inner = names.indexOf("乐购分期");

        list.findViewHolderForAdapterPosition(outer).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra(LoanDetailsActivity.EXTRA_LOAN_ID));

        // not an inner loan: the loan's own amount and period are sent first, then its apply link opens
        int before = server.received("loanInfo").size();
        list.findViewHolderForAdapterPosition(outer).itemView.findViewById(R.id.apply_for).performClick();
        idle();
        // The count taken before the tap lets exactly one new loanInfo body be read at index
        // before.
        assertEquals(before + 1, server.received("loanInfo").size());
        // Both sides are parsed, so key order and spacing do not matter; amount 1000 and period 7
        // are the loan's own values, sent with the signed-up mobile.
        assertEquals(JsonParser.parseString("{\"loan_amount\":1000,\"period\":7,\"mobile\":\"" + mobile + "\",\"loan_id\":3}"),
                JsonParser.parseString(server.received("loanInfo").get(before)));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "page/apply/3", web.getStringExtra("finestwebview.URL"));

        // an inner loan opens its apply link at once
        list.findViewHolderForAdapterPosition(inner).itemView.findViewById(R.id.apply_for).performClick();
        idle();
        // Still before + 1: the inner loan sent no loanInfo request.
        assertEquals(before + 1, server.received("loanInfo").size());
        assertEquals(server.getBaseUrl() + "page/apply/7",
                shadowOf(activity).getNextStartedActivity().getStringExtra("finestwebview.URL"));

        // a loan with no period options still shows its row
        JsonObject emptyPeriods = new Gson().toJsonTree(favourites.getMAdapter().getData().get(outer)).getAsJsonObject();
        // The copy goes through a Gson JSON tree so that only period_options changes; it replaces
        // the adapter entry and is rebound by notifyItemChanged and a fresh layout.
        emptyPeriods.add("period_options", new JsonArray());
        favourites.getMAdapter().getData().set(outer, new Gson().fromJson(emptyPeriods, Loan.class));
        favourites.getMAdapter().notifyItemChanged(outer);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertEquals("小额应急", ((TextView) list.findViewHolderForAdapterPosition(outer).itemView.findViewById(R.id.loan_title)).getText().toString());

        View messages = page(activity, MessagesFragment.class).getView();
        assertEquals(View.VISIBLE, messages.getVisibility());
        // The messages page is expected to show its empty notice.
        assertEquals("暂无消息", ((TextView) messages.findViewById(R.id.notice)).getText().toString());
    }
}
