/*
 * Drives the update flow under Robolectric. UpdateActivity opens with a NewApp, and the dialog's
 * positive button starts a download whose id is kept in default preferences. The test then marks
 * that DownloadManager request successful, broadcasts its completion, and checks that an install
 * intent starts and that the stored id is cleared.
 */
package com.beltevio.daecredit.receiver;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.updateapp.UpdateActivity;
import com.beltevio.daecredit.ui.updateapp.UpdateDialog;
import com.beltevio.model.vo.NewApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadReceiverTest extends StandInTestCase {

    @Test
    public void theCompletedUpdateOpensTheInstallerThroughTheFileProvider() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The download URL points at the ApiStubServer that the base class started.
        NewApp newApp = new NewApp(true, false, server.getBaseUrl() + "download/daecredit-9.apk");
        Robolectric.buildActivity(UpdateActivity.class,
                new Intent(app, UpdateActivity.class).putExtra(UpdateDialog.EXTRA_UPDATE_APP, newApp)).setup();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        long id = prefs.getLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, -1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager never downloads anything, so the recorded request is given
        // a successful status by hand before the completion broadcast is sent.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Intent completed = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(completed);
        idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The expected URI comes from the app's FileProvider rather than a file path, and the flag
        // checked next lets the installer read it.
        assertEquals("content://com.zzc.daecredit.fileprovider/files/Download/daecredit.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading with a default of 0 and expecting -1 proves that the key was written back as -1
        // rather than removed.
        assertEquals(-1, prefs.getLong(UpdateDialog.PREF_KEY_DOWNLOAD_ID, 0));

        // With no download pending, a completion opens nothing.
        app.sendBroadcast(completed);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
