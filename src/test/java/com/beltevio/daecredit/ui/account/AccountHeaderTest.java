/*
 * Tests the account tab's header fragment. After signing up and saving a nickname and avatar, the
 * header shows the name, finishes loading the avatar from ApiStubServer and shows one account ad.
 * With account ads off on the server, it shows the login label and hides the ad area.
 * accountHeader switches the tab host to index 3 and returns the view of the R.id.account_header
 * fragment.
 */
package com.beltevio.daecredit.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.ads.AdsBanner;
import com.beltevio.daecredit.ui.main.MainActivity;
import com.beltevio.model.vo.User;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountHeaderTest extends StandInTestCase {

    static View accountHeader(MainActivity activity) {
        ((FragmentTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(3);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.account_header).getView();
    }

    @Test
    public void theHeaderShowsTheUsersNicknameAvatarAndTheAccountAds() throws Exception {
        signUp("secret1");
        // The user is saved through the repository before MainActivity is built, so the header has
        // the saved values when it loads.
        userRepo().updateUser(new User("小鹅", server.getBaseUrl() + "img/avatar.png",
                null, null, null, null, null, null, null)).blockingFirst();
        View header = accountHeader(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals("小鹅", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        ImageView avatar = header.findViewById(R.id.avatar);
        // Glide loads the avatar from the stand-in on its own threads; its request is the view's tag
        Request request = (Request) avatar.getTag();
        // Polls for up to 250 × 20 ms, about five seconds, idling the looper each round so that
        // Glide's completion can reach the main thread.
        for (int i = 0; i < 250 && !request.isComplete(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(request.isComplete());
        assertNotNull(avatar.getDrawable());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ad_container).getVisibility());
        assertEquals(1, ((AdsBanner) header.findViewById(R.id.ads_banner)).getAdapter().getCount());
    }

    @Test
    public void withoutAccountAdsTheAdAreaStaysHidden() {
        // The finally block turns account ads back on even when an assertion fails, because the
        // static server is shared with later tests.
        server.setAdsServed("account", false);
        try {
            View header = accountHeader(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertEquals(app.getString(R.string.account_btn_login),
                    ((TextView) header.findViewById(R.id.user_name)).getText().toString());
            assertEquals(View.GONE, header.findViewById(R.id.ad_container).getVisibility());
        } finally {
            server.setAdsServed("account", true);
        }
    }
}
