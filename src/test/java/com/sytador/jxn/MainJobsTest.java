/*
 * Tests MainActivity as a logged-in user: before each test the login preferences, permissions and
 * an enabled GPS provider are set and the application's onCreate runs again. Since the shadow
 * WebView loads nothing, helpers call the app's WebView hooks directly: page start and finish, a
 * GPS fix after the scan interval, the page's file chooser, and script calls into the injs
 * interface. Tests then check server requests, started intents, toasts, dialogs and stored
 * preferences.
 */
package com.sytador.jxn;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web shell, location, re-login, deep links, log out, photo, share, JS calls. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest extends JobTest {
    /**
     * The first URL the shell loads for the user set up below, type 1 and user ID 1001.
     */
    private static final String AUTO_LOGIN = Constants.AUTO_LOGIN + "?type=1&user_id=1001";
    private MainActivity main;
    private WebView web;
    /**
     * Slot of the latest file chooser; its element stays null until the page is answered, and an
     * empty array means the choice was cancelled.
     */
    private Uri[][] uploaded;

    @Before
    public void loggedIn() throws Exception {
        // FileProvider keeps the first test's storage folder
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache makes the provider rebuild its roots for this test's storage folder.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        grantAll();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Written before onCreate runs again, so start-up code sees the logged-in state.
        PreferenceUtils.setPrefBoolean("jxn_is_login", true);
        PreferenceUtils.setPrefInt("jxn_type", 1);
        PreferenceUtils.setPrefInt("jxn_user_id", 1001);
        ((com.sytador.jxn.app.SYTADORApplicatiion) app).onCreate(); // the process of a logged-in user
    }

    private ActivityController<MainActivity> open(Intent intent) {
        // main and web are kept for the helpers; the controller is returned so tests can pause and
        // resume the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        web = main.findViewById(R.id.webview_user);
        return controller;
    }

    private ActivityController<MainActivity> open() {
        return open(new Intent(app, MainActivity.class).putExtra("page_view", 2));
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private void pageLoads(String url) {
        // Calls the app's client directly, start then finish, in the order a real page load would.
        client().onPageStarted(web, url, null);
        client().onPageFinished(web, url);
    }

    private void locationFix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11)); // the scan span
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the elapsed-realtime clock read after the 11 seconds have run.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void chooseFile() {
        // A new slot per call leaves earlier slots holding their own answers, which the cancel
        // test reads; a null answer is stored as an empty array so a cancel is visible.
        Uri[][] slot = new Uri[1][];
        uploaded = slot;
        ValueCallback<Uri[]> callback = value -> slot[0] = value == null ? new Uri[0] : value;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void js(String method, Object... args) throws Exception {
        Object injs = shadowOf(web).getJavascriptInterface("injs");
        // Each public method with the name is called with the same arguments on a separate thread,
        // joined before going on, because script calls reach the interface off the main thread;
        // idle then runs what they posted.
        for (Method m : injs.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                Thread page = new Thread(() -> {
                    try {
                        m.invoke(injs, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                page.start();
                page.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webShellLoadsAutoLoginAndReportsThePhoneModel() throws Exception {
        // With ro.build.version.emui overridden, the finished auto-login page leads to the
        // push-alias request with alias jxn_1001, beside the phone-model report.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        open();
        assertEquals(AUTO_LOGIN, shadowOf(web).getLastLoadedUrl());
        pageLoads(AUTO_LOGIN);
        assertEquals("{\"user_id\":1001,\"alias\":\"jxn_1001\"}", body("/app/huawei/push"));
        assertTrue(body("/app/mobile/add").contains("\"user_id\":1001"));
        client().onPageStarted(web, "https://mjxn.example/second", null);
        // Refresh reloads the URL of the last page started, not the first one loaded.
        click(main, R.id.btn_refresh);
        assertEquals("https://mjxn.example/second", shadowOf(web).getLastLoadedUrl());
        // The error view appears only with no active network; with one, error -2 leaves it hidden.
        client().onReceivedError(web, -2, "down", "https://mjxn.example/second");
        assertEquals(View.GONE, main.findViewById(R.id.rl_error).getVisibility());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client().onReceivedError(web, -2, "down", "https://mjxn.example/second");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_error).getVisibility());
        // The first back only warns; a second one right after leaves for the home screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", toast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void linksAreRoutedByKind() throws Exception {
        open();
        // Ordinary pages stay in the WebView; a ClearCache URL stays too but switches the cache
        // mode to LOAD_NO_CACHE. tel links, spreadsheet files and getApp are taken over, a tel
        // link starting a dial intent.
        assertFalse(client().shouldOverrideUrlLoading(web, "https://mjxn.example/list"));
        assertFalse(client().shouldOverrideUrlLoading(web, "https://mjxn.example/ClearCache"));
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(client().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        assertTrue(client().shouldOverrideUrlLoading(web, "https://mjxn.example/file.xls"));
        assertTrue(client().shouldOverrideUrlLoading(web, "https://mjxn.example/getApp"));
        // A download opens a view intent for the file URL; logout opens LoginActivity with
        // open_type 1.
        shadowOf(web).getDownloadListener().onDownloadStart("https://mjxn.example/a.pdf", "", "", "", 1);
        assertEquals("https://mjxn.example/a.pdf", next().getDataString());
        assertTrue(client().shouldOverrideUrlLoading(web, "https://mjxn.example/user/logout"));
        assertEquals(1, nextStarted(LoginActivity.class).getIntExtra("open_type", 0));
    }

    @Test
    public void changedFixesAreReportedWithTheirFields() throws Exception {
        ActivityController<MainActivity> controller = open();
        // Opening the screen posts one notification.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        locationFix(30.1, 120.2);
        String first = body("/app/location/add");
        assertTrue(first, first.startsWith("{\"user_id\":1001,\"longitude\":\"120.2\",\"latitude\":\"30.1\""));
        // body returns the oldest unclaimed location request, so had the repeated 30.1 fix been
        // sent, the 30.5 check would fail; only a changed fix is reported.
        locationFix(30.1, 120.2);
        locationFix(30.5, 120.2);
        assertTrue(body("/app/location/add").contains("\"latitude\":\"30.5\""));
        // After a pause and resume, a fix equal to the last reported one is sent again.
        controller.pause().resume();
        locationFix(30.5, 120.2);
        assertTrue(body("/app/location/add").contains("\"latitude\":\"30.5\""));
    }

    @Test
    public void deniedLocationFailsAndAsksForPermissionAgain() throws Exception {
        // With location denied and the permission screen answered without granting, the dialog's
        // negative button leads to the permission library's screen starting again, and nothing
        // reaches the server.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        answerPermissions(false);
        clickDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> {
            Intent intent = next();
            return intent != null && intent.getComponent().getClassName().startsWith("com.yanzhenjie.permission");
        });
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void reLoginAfterTenMinutesAwayOrLogOut() throws Exception {
        PreferenceUtils.setPrefBoolean("jxn_local_login", true);
        PreferenceUtils.setPrefString("jxn_account", "student01");
        PreferenceUtils.setPrefString("jxn_passwd", "123456");
        ActivityController<MainActivity> controller = open();
        // Time away is compared with 10 minutes: 9 minutes passes without a dialog, 11 minutes
        // replays the stored account and password.
        Constants.firstTime = System.currentTimeMillis() - 9 * 60 * 1000;
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog()); // no re-login within 10 minutes
        answers.put("/app/login", error("密码已修改"));
        Constants.firstTime = System.currentTimeMillis() - 11 * 60 * 1000;
        controller.pause().resume();
        // The refused replay sends the user to login with the server's message, finishes
        // MainActivity and clears jxn_is_login, jxn_passwd and is_register_push.
        assertEquals("{\"account\":\"student01\",\"passwd\":\"123456\"}", body("/app/login"));
        assertEquals(1, nextStarted(LoginActivity.class).getIntExtra("open_type", 0));
        assertEquals("密码已修改", toast());
        assertTrue(main.isFinishing());
        assertFalse(PreferenceUtils.getPrefBoolean("jxn_is_login", true));
        assertEquals("", PreferenceUtils.getPrefString("jxn_passwd", null));
        assertFalse(PreferenceUtils.getPrefBoolean("is_register_push", true));
    }

    @Test
    public void pushLinkLoadsItsPageAfterAutoLogin() throws Exception {
        // A push link's url loads only after the auto-login page finishes; a push link without
        // url, or with a url outside the accepted site, shows the rule toast, the latter staying
        // on auto-login. A non-numeric page_view loads the forgot-password page.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("openjxn://com.sytador.jxn/jxn_main?type=push&url=https://mjxn.example/notice")));
        assertEquals(AUTO_LOGIN, shadowOf(web).getLastLoadedUrl());
        pageLoads(AUTO_LOGIN);
        assertEquals("https://mjxn.example/notice", shadowOf(web).getLastLoadedUrl());
        launch("openjxn://com.sytador.jxn/jxn_main?type=push");
        assertTrue(ShadowToast.showedToast("推送消息不符合规则!"));
        // Reset so the next showedToast check sees only toasts from the next link.
        ShadowToast.reset();
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("openjxn://com.sytador.jxn/jxn_main?type=push&url=https://other.example/page")));
        pageLoads(AUTO_LOGIN);
        assertTrue(ShadowToast.showedToast("推送消息不符合规则!"));
        assertEquals(AUTO_LOGIN, shadowOf(web).getLastLoadedUrl());
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("openjxn://com.sytador.jxn/jxn_main?page_view=x")));
        assertEquals(Constants.FORGET_PWD_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void siteLinkLogsInWithItsAccount() throws Exception {
        answers.put("/site/s1001/boss/login", ok("{\"type\":2,\"user_id\":2001}"));
        // The link's account and passwd are posted to base_url plus boss/login; the user ID,
        // top-login flag and base_url are stored after the answer arrives, hence waitFor.
        launch("openjxn://com.sytador.jxn/jxn_main?page_view=2&toptojxn=1&account=teacher01&passwd=654321&base_url="
                + url("/site/s1001/"));
        assertEquals("{\"account\":\"teacher01\",\"passwd\":\"654321\"}", body("/site/s1001/boss/login"));
        waitFor(() -> PreferenceUtils.getPrefInt("jxn_user_id", 0) == 2001);
        assertTrue(PreferenceUtils.getPrefBoolean("jxn_top_login", false));
        assertEquals(url("/site/s1001/"), PreferenceUtils.getPrefString("top_base_url", ""));
    }

    @Test
    public void takenPhotoIsSavedAndHandedToThePage() throws Exception {
        open();
        chooseFile();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = next();
        // The camera result carries a 40 by 30 bitmap in data, written to Jxn/img/user.png on
        // external storage and handed to the page as a URI from the app's FileProvider.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, data);
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Jxn/img/user.png");
        assertTrue(saved.length() > 0);
        assertEquals("com.sytador.jxn.fileProvider", uploaded[0][0].getAuthority());
    }

    @Test
    public void pickedPhotoIsCutToAThumbnail() throws Exception {
        // A 1000 by 800 picture is picked and saved as a 250 by 250 thumbnail; the work ends
        // asynchronously, so the test waits for the page's answer first.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        chooseFile();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(main).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> uploaded[0] != null);
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Jxn/img/user.png");
        Bitmap thumbnail = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(250, thumbnail.getWidth());
        assertEquals(250, thumbnail.getHeight());
    }

    @Test
    public void cancelSecondRequestOrPageCallAnswersNull() throws Exception {
        open();
        chooseFile();
        // Dismissing the popup answers empty; a second chooser answers the pending one empty;
        // cleanUploadMessage from the page answers the current one empty.
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals(0, uploaded[0].length);
        chooseFile();
        Uri[][] pending = uploaded;
        chooseFile();
        assertEquals(0, pending[0].length);
        chooseFile();
        js("cleanUploadMessage");
        assertEquals(0, uploaded[0].length);
    }

    @Test
    public void pageShareOpensThePanelAndSharesTheChosenWay() throws Exception {
        open();
        js("showSharedDialog", "标题", "内容", "https://mjxn.example/s", "https://mjxn.example/i.png");
        android.support.v7.app.AlertDialog panel = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Panel item 5 copies content and URL, joined by a space, to the clipboard; item 6 starts
        // a chooser whose wrapped send intent has the same text, and nothing else is started.
        panel.getListView().performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("内容 https://mjxn.example/s", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js("showSharedDialog", "标题", "内容", "https://mjxn.example/s", "https://mjxn.example/i.png");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("内容 https://mjxn.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(next());
    }
}
