package com.beltevio.daecredit.ui.loans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.base.MIChosenLoan;
import com.beltevio.daecredit.base.MIFakeSticky;
import com.beltevio.daecredit.base.MILoan;
import com.beltevio.daecredit.base.MITitle;
import com.beltevio.daecredit.base.MultiItem;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity;
import com.beltevio.daecredit.ui.search.SearchableActivity;
import com.beltevio.model.source.interfaces.LoanType;
import com.beltevio.model.source.interfaces.QueryType;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Reads and drives a LoansFragment's list the way its rows show. */
public final class LoanRows {
    /** The rows: "T" + title, "S" for the fake sticky header, "L" + id for a loan, "C" + id for a chosen card. */
    public static List<String> of(LoansFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (MultiItem item : fragment.getMAdapter().getData()) {
            if (item instanceof MITitle) rows.add("T" + ((MITitle) item).getTitle());
            else if (item instanceof MIFakeSticky) rows.add("S");
            else if (item instanceof MILoan) rows.add("L" + ((MILoan) item).getLoan().getId());
            else if (item instanceof MIChosenLoan) rows.add("C" + ((MIChosenLoan) item).getLoan().getId());
        }
        return rows;
    }

    /** The leading rows, then one row of this kind per loan id. */
    public static List<String> rows(List<String> leading, String kind, int... ids) {
        List<String> rows = new ArrayList<>(leading);
        for (int id : ids) rows.add(kind + id);
        return rows;
    }

    /** Lays the whole list out, as if scrolled through to its end (which asks for the next page). */
    public static RecyclerView layOut(LoansFragment fragment) {
        RecyclerView recycler = fragment.getView().findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 200000);
        return recycler;
    }

    /** The dialog of this class shown in fm. */
    public static <T extends Fragment> T shown(FragmentManager fm, Class<T> dialog) {
        for (Fragment f : fm.getFragments()) {
            if (dialog.isInstance(f)) return dialog.cast(f);
        }
        throw new AssertionError("no " + dialog.getSimpleName());
    }

    /** The intent SearchableActivity.show makes. */
    public static Intent searchIntent(String keyword, QueryType queryType, LoanType loanType) {
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        SearchableActivity.Companion.show(launcher, keyword, queryType, loanType);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Taps the row at this data index and checks that it opened the loan's details. */
    public static void tapOpensDetails(Activity host, LoansFragment fragment, int index, int loanId) {
        RecyclerView recycler = layOut(fragment);
        int position = index + fragment.getMAdapter().getHeaderLayoutCount();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(LoanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(loanId), details.getStringExtra(LoanDetailsActivity.EXTRA_LOAN_ID));
    }
}
