/*
 * Drives LoginActivity through its flows against the test server: validation and a successful
 * own-account login with the preferences it stores, refused or empty answers, the forgot-password
 * page, routing between school app, school picker and site login, the school app's version check
 * and credential hand-over through its content provider, and the back link that saves or ignores a
 * login.
 */
package com.sytador.jxn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.ui.activity.topaccount.TopLoginActivity;
import com.sytador.jxn.ui.activity.topaccount.TopSchoolActivity;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own-account login, forgot password, login through the school app or site, the back link. */
public class LoginJobsTest extends JobTest {

    /** The school app's provider, as the school app would answer. */
    public static class SchoolAppProvider extends ContentProvider {
        /**
         * Set by each test before the provider is registered; each query returns it as the single
         * row under school, login, account, pass_wd and boss_url, in that order.
         */
        static String[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection and selection, building a fresh one-row cursor on each call.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"school", "login", "account", "pass_wd", "boss_url"});
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The tests only query, so insert, delete and update change nothing and report no change.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private LoginActivity login(String account, String password) throws Exception {
        // Opens the login screen directly with open_type 1 and fills both fields without tapping
        // anything.
        LoginActivity login = launch(new Intent(app, LoginActivity.class).putExtra("open_type", 1));
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        return login;
    }

    private void installSchoolApp(String version) {
        // Installing again under the same package name replaces the earlier version, which the
        // version test relies on.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.sytador.boss";
        info.versionName = version;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.sytador.boss";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void ownAccountLoginFromTheStart() throws Exception {
        // Permissions and preferences are set before launch; with them the launcher screen is
        // expected to start LoginActivity with the saved account filled in.
        grantAll();
        PreferenceUtils.setPrefBoolean("clean_data_101", false);
        PreferenceUtils.setPrefBoolean("is_first", false);
        PreferenceUtils.setPrefString("jxn_account", "student01");
        answers.put("/app/login", ok("{\"type\":1,\"user_id\":1001}"));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher screen only records the intent it starts, so the test builds LoginActivity
        // from it.
        LoginActivity login = launch(nextStarted(LoginActivity.class));
        assertEquals("student01", ((TextView) login.findViewById(R.id.et_account)).getText().toString());
        click(login, R.id.login_btn);
        // The empty-password check answers within the tap itself, so the toast is read without
        // waiting.
        assertEquals("请输入正确账号和密码！", toast());
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
        click(login, R.id.login_btn);
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        assertEquals("{\"account\":\"student01\",\"passwd\":\"123456\"}", body("/app/login"));
        assertTrue(login.isFinishing());
        assertEquals("123456", PreferenceUtils.getPrefString("jxn_passwd", ""));
        assertTrue(PreferenceUtils.getPrefBoolean("jxn_local_login", false));
        assertEquals(1001, PreferenceUtils.getPrefInt("jxn_user_id", 0));
        // The alias is jxn_ followed by the user ID from the answer, 1001 here, giving jxn_1001.
        assertEquals("jxn_1001", Constant.PUSH_ALIAS);
        assertTrue(Constant.isBindAlias);
    }

    @Test
    public void refusedOrEmptyLoginStaysAndBackGoesHome() throws Exception {
        // A refusal shows the server's message and a null result shows the empty-data toast; both
        // arrive asynchronously, hence waitFor, and neither starts a screen or sets jxn_is_login.
        answers.put("/app/login", error("账号或密码错误"));
        LoginActivity login = login("student01", "bad");
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(toast()));
        answers.put("/app/login", ok("null"));
        click(login, R.id.login_btn);
        waitFor(() -> "登录失败，返回数据为空!".equals(toast()));
        assertNull(next());
        assertFalse(PreferenceUtils.getPrefBoolean("jxn_is_login", false));
        // Back on this screen starts the home screen instead of finishing it.
        login.onBackPressed();
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsPageAndBackClosesIt() throws Exception {
        LoginActivity login = login("", "");
        // The forgot-password link opens MainActivity with page_view 1, which loads FORGET_PWD_URL
        // in its WebView; back then finishes that screen.
        click(login, R.id.tv_forget_pwd);
        Intent intent = nextStarted(MainActivity.class);
        assertEquals(1, intent.getIntExtra("page_view", 0));
        MainActivity main = launch(intent);
        assertEquals(Constants.FORGET_PWD_URL, shadowOf((android.webkit.WebView) main.findViewById(R.id.webview_user)).getLastLoadedUrl());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutTheSchoolAppTheSchoolOrSiteLoginScreenOpens() throws Exception {
        LoginActivity login = login("", "");
        // With no school app installed, the tap starts the school-picker deep link; once
        // is_select_school is true, the same tap resolves to the site login screen.
        click(login, R.id.tv_top_login);
        Intent school = next();
        assertEquals("opentopschool://com.sytador.jxn/jxn_school?open_type=2", school.getDataString());
        assertTrue(launch(school) instanceof TopSchoolActivity);
        PreferenceUtils.setPrefBoolean("is_select_school", true);
        click(login, R.id.tv_top_login);
        assertTrue(launch(next()) instanceof TopLoginActivity);
    }

    @Test
    public void schoolAppLoginIsReplayedOnTheSite() throws Exception {
        installSchoolApp("3.1.6.7");
        SchoolAppProvider.row = new String[]{"true", "true", "teacher01", "654321", url("/site/s1001/")};
        Robolectric.setupContentProvider(SchoolAppProvider.class, Constants.CONTENT_URI.getAuthority());
        answers.put("/site/s1001/boss/login", ok("{\"type\":2,\"user_id\":2001}"));
        LoginActivity login = login("", "");
        click(login, R.id.tv_top_login);
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        assertEquals("{\"account\":\"teacher01\",\"passwd\":\"654321\"}", body("/site/s1001/boss/login"));
        assertTrue(PreferenceUtils.getPrefBoolean("jxn_top_login", false));
        assertEquals(2001, PreferenceUtils.getPrefInt("jxn_user_id", 0));
    }

    @Test
    public void schoolAppVersionIsComparedPartByPart() throws Exception {
        installSchoolApp("3.1.6.6");
        LoginActivity login = login("", "");
        click(login, R.id.tv_top_login);
        assertEquals("请下载顶岗最新版本!", toast());
        assertEquals("opentopschool", next().getData().getScheme());
        installSchoolApp("3.2");
        // The row now has login set to false; its intent comes asynchronously, so the test waits
        // for it instead of reading next() once.
        SchoolAppProvider.row = new String[]{"true", "false", "", "", ""};
        Robolectric.setupContentProvider(SchoolAppProvider.class, Constants.CONTENT_URI.getAuthority());
        click(login, R.id.tv_top_login);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = next()) != null);
        assertEquals("openlogin", opened[0].getData().getScheme());
    }

    @Test
    public void backLinkSavesTheLoginOrStays() throws Exception {
        // is_login=2, a non-numeric open_type and an empty is_login all leave the screen open and
        // start nothing; only is_login=1 stores type and user_id and opens MainActivity on
        // page_view 2.
        LoginActivity stays = launch("topback://com.sytador.jxn/back_login?open_type=2&is_login=2&type=0&user_id=0");
        assertNull(next());
        assertFalse(stays.isFinishing());
        assertFalse(((LoginActivity) launch("topback://com.sytador.jxn/back_login?open_type=x")).isFinishing());
        assertFalse(((LoginActivity) launch("topback://com.sytador.jxn/back_login?open_type=2&is_login=")).isFinishing());
        assertNull(next());
        LoginActivity login = launch("topback://com.sytador.jxn/back_login?open_type=2&is_login=1&type=2&user_id=2001");
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        assertTrue(login.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean("jxn_is_login", false));
        assertEquals(2001, PreferenceUtils.getPrefInt("jxn_user_id", 0));
    }
}
