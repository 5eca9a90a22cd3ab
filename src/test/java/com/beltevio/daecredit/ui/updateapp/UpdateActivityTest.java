/*
 * Starts UpdateActivity with a NewApp extra and checks its permission and confirm flow. Without
 * storage permission it asks for it with request code 501 and shows no dialog. Once permission is
 * granted it shows the update dialog. The positive button enqueues one DownloadManager request
 * whose id is saved in the default preferences, and the negative button finishes the screen with
 * no request.
 */
package com.beltevio.daecredit.ui.updateapp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.model.vo.NewApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class UpdateActivityTest extends StandInTestCase {

    private UpdateActivity open(NewApp newApp) {
        // NewApp travels in the intent under UpdateDialog.EXTRA_UPDATE_APP, which the activity
        // reads when it starts.
        Intent intent = new Intent(app, UpdateActivity.class).putExtra(UpdateDialog.EXTRA_UPDATE_APP, newApp);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private ShadowDownloadManager downloads() {
        // The shadow records enqueued requests instead of downloading, so they can be counted and
        // inspected.
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void updateAsksForStorageThenEnqueuesTheDownload() {
        // The download URL points at the test server's base URL.
        NewApp newApp = new NewApp(true, false, server.getBaseUrl() + "download/daecredit-9.apk");
        UpdateActivity activity = open(newApp);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(501, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the permission request by itself, so the result is granted
        // and then delivered by hand with the same request code.
        activity.onRequestPermissionsResult(501, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新的应用等待您更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, downloads().getRequestCount());
        // The request is looked up by the id stored under PREF_KEY_DOWNLOAD_ID, which ties the
        // saved preference to the enqueued download.
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals(newApp.getDownloadUrl(), request.getUri().toString());
        // The request must carry the APK MIME type along with the exact download URL.
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutDownloading() {
        // Permission is granted before the screen opens, so the dialog shows at once without a
        // permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        UpdateActivity activity = open(new NewApp(true, false, server.getBaseUrl() + "download/daecredit-9.apk"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Cancel leaves no request queued, and the screen still finishes.
        assertEquals(0, downloads().getRequestCount());
        assertTrue(activity.isFinishing());
    }
}
