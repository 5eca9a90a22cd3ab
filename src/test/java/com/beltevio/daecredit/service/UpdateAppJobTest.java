/*
 * Tests the update job against ApiStubServer. runScheduledJob executes the single request
 * scheduled under UpdateAppJob.TAG the way the platform job service would. Each test sets the
 * server's latest version, then inspects the started activities, the stored KEY_NEW_APP answer and
 * the settings page's new-version dot. The @After puts the server back to its default latest
 * version so that later tests see no update.
 */
package com.beltevio.daecredit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.settings.SettingsActivity;
import com.beltevio.daecredit.ui.updateapp.UpdateActivity;
import com.beltevio.daecredit.ui.updateapp.UpdateDialog;
import com.beltevio.model.vo.NewApp;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import stub.backend.ApiStubServer;

public class UpdateAppJobTest extends StandInTestCase {

    @After
    public void noNewerVersion() {
        server.setLatestVersion(ApiStubServer.DEFAULT_LATEST_VERSION);
    }

    /** The request App scheduled, run as android-job's platform service runs it: the manager finds it, the app's creator makes the job. */
    private Job.Result runScheduledJob() {
        // Exactly one request must already be scheduled by App; a missing or duplicated schedule
        // fails here, before the job runs.
        Set<JobRequest> scheduled = JobManager.instance().getAllJobRequestsForTag(UpdateAppJob.TAG);
        assertEquals(1, scheduled.size());
        PlatformJobService service = Robolectric.buildService(PlatformJobService.class).create().get();
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("UpdateAppJobTest"), scheduled.iterator().next().getJobId());
        // getPendingRequest and then markStarting come before executeJobRequest, so the manager
        // sees the request as started when the app's creator makes and runs the job.
        JobRequest pending = common.getPendingRequest(true, false);
        common.markStarting(pending);
        Job.Result result = common.executeJobRequest(pending, Bundle.EMPTY);
        // This flushes the work the job posted to the main looper before the caller makes its
        // checks.
        idle();
        return result;
    }

    /**
     * A fresh SettingsActivity is built so that the dot reflects whatever the job just stored.
     */
    private int versionDot() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return settings.findViewById(R.id.new_version_notice).getVisibility();
    }

    @Test
    public void aNewerVersionIsStoredAndOpensTheUpdate() {
        server.setLatestVersion(9);
        assertEquals(Job.Result.SUCCESS, runScheduledJob());

        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        NewApp newApp = update.getParcelableExtra(UpdateDialog.EXTRA_UPDATE_APP);
        assertTrue(newApp.getHasNewVersion());
        assertEquals(server.getBaseUrl() + "download/daecredit-9.apk", newApp.getDownloadUrl());
        assertEquals(View.VISIBLE, versionDot());
    }

    @Test
    public void noNewerVersionClearsTheStoredAnswerAndOpensNothing() {
        // A positive answer is seeded first, so the test can see the job remove it when the server
        // reports no newer version.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(UpdateAppJob.KEY_NEW_APP, "{\"has_new_version\":true,\"force_update\":false,\"download_url\":\"x\"}")
                .commit();
        assertEquals(Job.Result.SUCCESS, runScheduledJob());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(UpdateAppJob.KEY_NEW_APP, null));
        assertEquals(View.GONE, versionDot());
    }

    @Test
    public void theJobAsksWithTheInstalledVersion() {
        // The installed versionCode and the server's latest are both 9, and nothing opens, which
        // shows that the job sends the installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 9;
        server.setLatestVersion(9);
        assertEquals(Job.Result.SUCCESS, runScheduledJob());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
