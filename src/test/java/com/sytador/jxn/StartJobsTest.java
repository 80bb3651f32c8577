/*
 * Runs the start flow from the launcher activity: permission requests and their dialogs, the
 * version check against /app/version, the update dialog and download, the one-time clearing of old
 * data, and the choice between the first-run guide and the main screen. Server replies are set per
 * path in answers before start(), and each test follows the flow through dialogs, toasts and the
 * next started activity.
 */
package com.sytador.jxn;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.ui.activity.starup.LogoActivity;
import com.sytador.jxn.ui.activity.starup.WelcomeActivity;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start and version check, first-run guide, download, permission dialogs. */
public class StartJobsTest extends JobTest {
    private static final String ANDROID_NEWER = "{\"systemType\":\"android\",\"version\":\"1.0.2\",\"downurl\":\"https://dl.example/jxn.apk\"}";

    private void start() throws Exception {
        // Launches the activity the manifest marks as launcher, as a tap on the app icon would.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private String dialogTitle() {
        // Works only for appcompat alert dialogs; any other dialog has no view with this id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle))
                .getText().toString();
    }

    @Test
    public void newerVersionAsksToUpdateAndCancelGoesToTheGuide() throws Exception {
        grantAll();
        answers.put("/app/version", ok("[" + ANDROID_NEWER + "]"));
        start();
        // The version reply comes asynchronously, so the test waits for the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("授权成功", toast());
        assertEquals("APP更新", dialogTitle());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        nextStarted(WelcomeActivity.class);
    }

    @Test
    public void secondEntryIsUsedWhenTheFirstIsNotAndroid() throws Exception {
        grantAll();
        // Only the entry whose systemType is android counts: the ios entry is skipped despite
        // 9.9.9, and 1.0.1 is not newer, so no dialog shows.
        answers.put("/app/version", ok("[{\"systemType\":\"ios\",\"version\":\"9.9.9\"},"
                + "{\"systemType\":\"android\",\"version\":\"1.0.1\"}]"));
        start();
        nextStarted(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionsAreComparedPartByPartWithTheInstalledOne() throws Exception {
        grantAll();
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        // 1.0.9 against 1.1.0: the first parts are equal and 0 < 1 at the second, so it is older
        // and start goes on without a dialog.
        answers.put("/app/version", ok("[{\"systemType\":\"android\",\"version\":\"1.0.9\"}]"));
        start();
        nextStarted(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // 2.0 against 1.1.0: 2 > 1 at the first part decides it, even with fewer parts.
        answers.put("/app/version", ok("[{\"systemType\":\"android\",\"version\":\"2.0\"}]"));
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void downloadOpensTheBrowserAndGoesOnOnReturn() throws Exception {
        grantAll();
        answers.put("/app/version", ok("[" + ANDROID_NEWER + "]"));
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://dl.example/jxn.apk"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The update button starts a chooser that wraps a VIEW intent for the downurl of the
        // reply.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://dl.example/jxn.apk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void loggedInUserGoesToTheWebShellAndBindsTheAlias() throws Exception {
        grantAll();
        // clean_data_101 false marks the old-data clearing as done, and is_first false skips the
        // guide.
        PreferenceUtils.setPrefBoolean("clean_data_101", false);
        PreferenceUtils.setPrefBoolean("is_first", false);
        PreferenceUtils.setPrefBoolean("jxn_is_login", true);
        start();
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        assertTrue(Constant.isBindAlias);
    }

    @Test
    public void oldDataIsClearedOnce() throws Exception {
        grantAll();
        PreferenceUtils.setPrefBoolean("is_first", false);
        PreferenceUtils.setPrefBoolean("jxn_is_login", true);
        // Without clean_data_101 stored, start clears the old data: the login flag is gone and the
        // guide opens although is_first was set false.
        start();
        nextStarted(WelcomeActivity.class);
        assertFalse(PreferenceUtils.getPrefBoolean("jxn_is_login", false));
        // Reading with default true proves false was stored, so the clearing does not run again.
        assertFalse(PreferenceUtils.getPrefBoolean("clean_data_101", true));
    }

    @Test
    public void storageDeniedSkipsTheVersionCheck() throws Exception {
        start();
        answerPermissions(false);
        assertEquals("授权失败", toast());
        assertTrue(dialogTitle().equals("权限申请"));
        // Cancelling the permission dialog after a storage denial skips the version check, so the
        // server gets no request.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("权限授予失败!", toast());
        nextStarted(WelcomeActivity.class);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void otherDenialsStillCheckTheVersion() throws Exception {
        // Storage is among the granted permissions, so the denial below only covers the rest and
        // the version check still runs.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        start();
        answerPermissions(false);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        nextStarted(WelcomeActivity.class);
        assertEquals("/app/version", server.takeRequest().getPath());
    }

    @Test
    public void rationaleGoesOnAndSettingsReturnRechecks() throws Exception {
        for (String permission : new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE}) {
            org.robolectric.Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("权限申请", dialogTitle());
        // Accepting the explanation leads to the request, which is denied, then to a second dialog
        // whose positive button opens a settings page.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        answerPermissions(false);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settingsPage = next();
        android.app.Activity page = Robolectric.buildActivity(Class.forName(settingsPage.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), settingsPage).setup().get();
        grantAll();
        // Coming back from the settings screen, even with RESULT_CANCELED, rechecks the
        // permissions; all are granted now, so start goes on to the guide and the version check.
        org.robolectric.Shadows.shadowOf(page).receiveResult(next(), android.app.Activity.RESULT_CANCELED, null);
        nextStarted(WelcomeActivity.class);
        assertEquals("/app/version", server.takeRequest().getPath());
    }

    @Test
    public void guideButtonEndsTheFirstRun() throws Exception {
        WelcomeActivity welcome = launch(new Intent(app, WelcomeActivity.class));
        assertEquals(3, ((android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewpage)).getAdapter().getCount());
        click(welcome, R.id.button);
        // The guide button opens LoginActivity with open_type 1, stores is_first false and
        // finishes the guide.
        assertEquals(1, nextStarted(LoginActivity.class).getIntExtra("open_type", 0));
        assertFalse(PreferenceUtils.getPrefBoolean("is_first", true));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void onlyDownloadSavesTheFileInTheCache() throws Exception {
        StringBuilder apk = new StringBuilder();
        // 20000 repeats of the four-character "apk-" give a body of exactly 80000 bytes.
        for (int i = 0; i < 20000; i++) {
            apk.append("apk-");
        }
        answers.put("/download/jxn.apk", apk.toString());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.onlyDownload(url("/download/jxn.apk"));
        File file = new File(logo.getExternalCacheDir(), "jxn.apk");
        // The download counts as done once the file holds all 80000 bytes and the latest dialog is
        // no longer showing.
        waitFor(() -> file.length() == 80000 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }
}
