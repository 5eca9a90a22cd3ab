/*
 * Starts the main activity under Robolectric and switches its tab host through its four tabs in
 * turn. After each switch it checks that the fragment in the content container has the expected
 * class, is visible and has a view on screen.
 */
package com.beltevio.daecredit.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.beltevio.daecredit.App;
import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.account.AccountFragment;
import com.beltevio.daecredit.ui.discover.DiscoverFragment;
import com.beltevio.daecredit.ui.home.HomeFragment;
import com.beltevio.daecredit.ui.market.MarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends StandInTestCase {

    @Test
    public void theAppStartsAndEachTabShowsItsFragment() {
        assertTrue(app instanceof App);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = activity.findViewById(R.id.tabhost);

        Class<?>[] expected = {HomeFragment.class, DiscoverFragment.class, MarketFragment.class, AccountFragment.class};
        // Tab index i must line up with expected[i], so index 0 is the home tab and index 3 the
        // account tab; reordering the tab host breaks this loop.
        for (int i = 0; i < expected.length; i++) {
            tabs.setCurrentTab(i);
            // A tab switch commits a fragment transaction that runs later, so without idle() the
            // lookup below could still see the previous tab's fragment.
            idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            assertEquals(expected[i], shown.getClass());
            assertTrue(shown.isVisible());
            assertTrue(shown.getView().isShown());
        }
    }
}
