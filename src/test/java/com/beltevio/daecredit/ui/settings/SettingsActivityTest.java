/*
 * Tests SettingsActivity: reaching it from the account tab, the version label, the cache size and
 * its clearing, and the feedback form's validation and sending. open() builds the screen directly
 * for the feedback tests. These count the server's "feedback" entries before submitting, so only
 * the entry from this submit is checked.
 */
package com.beltevio.daecredit.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SettingsActivityTest extends StandInTestCase {

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(app.getCacheDir(), "image.cache");
        // Large enough that what the app caches by itself does not change the shown size.
        Files.write(cached.toPath(), new byte[5_000_000]);
        // Reached from the account tab's header.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        idle();
        // The account fragment's view is part of the main activity's view tree, so the settings
        // entry is found from the activity.
        main.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        idle();

        // The version label must show this exact text, and the new-version notice stays hidden.
        assertEquals("1.0.0-pr(8-dev-0403)", text(activity, R.id.data_current_version));
        assertEquals(View.GONE, activity.findViewById(R.id.new_version_notice).getVisibility());
        // The expected text comes from the platform formatter for the same 5,000,000 bytes, so its
        // unit and rounding are not hard-coded.
        assertEquals(Formatter.formatFileSize(activity, 5_000_000), text(activity, R.id.cache_size));

        // Tapping the size label itself clears the cache.
        activity.findViewById(R.id.cache_size).performClick();
        idle();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // After clearing, the file is gone and the label reads the formatted size of zero bytes.
        assertEquals(Formatter.formatFileSize(activity, 0), text(activity, R.id.cache_size));
    }

    @Test
    public void feedbackReachesTheStandInAndTheScreenCloses() {
        SettingsActivity activity = open();
        int before = server.received("feedback").size();
        ((EditText) activity.findViewById(R.id.data_email)).setText("user@example.com");
        ((EditText) activity.findViewById(R.id.data_suggestions)).setText("希望多些低息产品");
        activity.findViewById(R.id.btn_submit).performClick();
        idle();

        List<String> received = server.received("feedback");
        assertEquals(before + 1, received.size());
        // The entry is only checked to contain both values; its format is not assumed.
        assertTrue(received.get(before).contains("user@example.com"));
        assertTrue(received.get(before).contains("希望多些低息产品"));
        assertEquals("感谢您的宝贵意见:)", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackNeedsAValidEmailThenComments() {
        SettingsActivity activity = open();
        int before = server.received("feedback").size();
        EditText email = activity.findViewById(R.id.data_email);
        View submit = activity.findViewById(R.id.btn_submit);

        // With both fields empty the email error comes first, so the email is checked before the
        // suggestions.
        submit.performClick();
        assertEquals("邮件格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.data_suggestions)).setText("建议");
        // An address with no dot after the at sign gets the same error.
        email.setText("user@example");
        submit.performClick();
        assertEquals("邮件格式错误", ShadowToast.getTextOfLatestToast());

        email.setText("user@example.com");
        ((EditText) activity.findViewById(R.id.data_suggestions)).setText("");
        submit.performClick();
        idle();
        // A valid email with empty suggestions gets its own toast, nothing reaches the server, and
        // the screen stays open.
        assertEquals("您没有填写建议内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received("feedback").size());
        assertFalse(activity.isFinishing());
    }
}
