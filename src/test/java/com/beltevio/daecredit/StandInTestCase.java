package com.beltevio.daecredit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.beltevio.daecredit.di.Injections;
import com.beltevio.model.api.request.Register;
import com.beltevio.model.api.request.VerificationSource;
import com.beltevio.model.source.UserRepo;
import com.eldanex.commons.utils.SingletonHolder;
import com.evernote.android.job.JobManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.backend.ApiStubServer;

/**
 * Runs the app under Robolectric against the backend stand-in: the stand-in listens on 127.0.0.1,
 * Api's base URL points at it, requests run on the calling thread and their results reach the
 * screens when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    private static final AtomicLong mobiles = new AtomicLong(13800000000L);
    /** Started on first use inside Robolectric's class loader, the one the app runs in. */
    protected static ApiStubServer server;

    protected Application app;

    /** Runs inside Robolectric's class loader, before the first Application is created. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        if (server == null) {
            server = new ApiStubServer(0);
            server.start();
            System.setProperty("api.base.url", server.getBaseUrl() + "antifraud2/");
        }
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Injections is a process-wide singleton: each test gets one built on its own Application.
        Constructor<Injections> constructor = Injections.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(Injections.Companion, constructor.newInstance(app));
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** JobManager is a process-wide singleton too: dropped after each test so the next App creates one on itself. */
    @After
    public void destroyJobManager() throws Exception {
        Field instance = JobManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Method destroy = JobManager.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(instance.get(null));
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row and picks the option at position in the list dialog it opens. */
    protected static void pick(View root, int row, int position) {
        assertEquals("row shown", View.VISIBLE, root.findViewById(row).getVisibility());
        root.findViewById(row).performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static String newMobile() {
        return String.valueOf(mobiles.incrementAndGet());
    }

    protected UserRepo userRepo() {
        return Injections.Companion.getInstance(app).getMUserRepo();
    }

    /** Registers a new user through the app's own repository, which stores the token. */
    protected String signUp(String password) {
        String mobile = newMobile();
        userRepo().fetchVerificationCode(mobile, VerificationSource.REGISTER).blockingFirst();
        Register register = new Register(mobile, server.lastCode(mobile, "register"), password, null, null);
        userRepo().registerUser(register).blockingFirst();
        return mobile;
    }
}
