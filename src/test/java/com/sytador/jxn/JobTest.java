/*
 * Base for the job tests: before each test it starts a local MockWebServer whose dispatcher
 * answers each request path from a shared map, points the app's base URLs at it and resets the
 * app's static flags. Helpers drive the main looper while waiting for requests, started screens or
 * conditions, launch screens the way the manifest resolves them, and answer permission prompts and
 * dialogs. Tests fill answers before triggering a request, and each started intent or recorded
 * request is consumed once read.
 */
package com.sytador.jxn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sytador.jxn.constant.Constants;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.constant.UrlConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's jobs under Robolectric against a local test server: the base URLs point at it,
 * each path answers what the test put in {@link #answers}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Keyed by the full request path, query included; concurrent because the server's threads read
     * it while the test writes.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Requests taken from the server but not yet claimed by body(); only the test thread touches
     * it, since waitFor runs its condition there.
     */
    private final java.util.List<RecordedRequest> received = new java.util.ArrayList<>();
    protected MockWebServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // An unanswered path still gets HTTP 200, with a code 404 JSON body, so the app
                // sees a failed answer rather than a network error.
                return new MockResponse().setBody(body != null ? body : "{\"code\":404,\"message\":\"not found\"}");
            }
        });
        // Port 0 lets the system pick a free port, so url() works only after this start.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        UrlConstant.JXN_BASE_URL = url("/");
        UrlConstant.SCHOOL_BASE_URL = url("/");
        UrlConstant.BOSS_BASE_URL = "";
        // These statics can keep values set by an earlier test, so each is put back to its
        // starting value.
        Constant.registerType = 0;
        Constant.registerCount = 0;
        Constant.pushRegisterSucccess = false;
        Constant.isBindAlias = false;
        Constant.isPermissionSuccess = false;
        Constant.locationRestart = false;
        Constant.APISERVICE_INIT = false;
        Constants.isRequestRetryLogin = false;
        app = RuntimeEnvironment.getApplication();
        // ButterKnife drops clicks until a runnable of an earlier test's looper re-enables them
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A user's tap: clicks, then lets the main thread run. */
    protected static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs only tasks already due; delayed ones need waitFor or idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    protected static String ok(String result) {
        // result goes in as raw JSON, so ok("null") gives a null result and a string result must
        // bring its own quotes.
        return "{\"code\":200,\"message\":\"ok\",\"result\":" + result + "}";
    }

    protected static String error(String message) {
        // The message goes in unescaped, so it must hold no quote or backslash.
        return "{\"code\":400,\"message\":\"" + message + "\"}";
    }

    /** The body of the next request to the path (in any order with other paths), while the main thread runs. */
    protected String body(String path) throws InterruptedException {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            try {
                // Drains every request queued so far, polling 20 ms at a time, keeping requests to
                // other paths for later calls.
                for (RecordedRequest r; (r = server.takeRequest(20, TimeUnit.MILLISECONDS)) != null; ) {
                    received.add(r);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            for (RecordedRequest r : received) {
                if (r.getPath().equals(path)) {
                    // The match is removed, so the next call for the same path waits for a new
                    // request.
                    received.remove(found[0] = r);
                    return true;
                }
            }
            return false;
        });
        return found[0].getBody().readUtf8();
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main thread (and its clock) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 8-second limit is wall-clock time; each round sleeps 20 ms and runs 100 ms of looper
        // time, so at most 400 rounds run and main-thread work delayed up to about 40 s can come
        // due. A condition already true returns without running the looper.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the screen the intent resolves to through the manifest, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        // Resolution follows the manifest's intent filters, as for deep links; an intent nothing
        // resolves leaves info null and the call fails. setup() takes the screen through create,
        // start and resume.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(String uri) throws Exception {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** The next screen the app started, or null. */
    protected Intent next() {
        Intent intent;
        do {
            // A runtime permission request shows up as a started intent with this action; such
            // intents are skipped so only app screens are returned, each once.
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Waits for the app to start a screen, and checks which. */
    protected Intent nextStarted(Class<?> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next()) != null);
        // The intent's toString is the failure message, so a wrong or implicit intent shows what
        // was started.
        assertTrue(started[0].toString(), started[0].getComponent() != null
                && started[0].getComponent().getClassName().equals(expected.getName()));
        return started[0];
    }

    /** Answers the permission screen the permission library opened: the user allows or denies all. */
    protected void answerPermissions(boolean allow) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next()) != null);
        Intent intent = started[0];
        // The results passed below are all zeros either way; allow only changes the granted state
        // the screen can check, by granting everything first.
        if (allow) {
            grantAll();
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // One second of looper time lets the screen's follow-up callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a button of the latest dialog (DialogInterface.BUTTON_POSITIVE / NEGATIVE). */
    protected static void clickDialog(int which) {
        // Throws ClassCastException if the latest dialog is not a support AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
