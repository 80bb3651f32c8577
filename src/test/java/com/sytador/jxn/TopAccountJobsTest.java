/*
 * Covers the school-site account flow: a school code is checked against /school/check, a found
 * site becomes the base URL for the site login, and that login posts the account and password to
 * the site and opens the main screen. Screens open through their custom-scheme links or plain
 * intents, and open_type=2 in a link shows the way back to the app's own login. check() types a
 * code and presses the check button; info() and infoColor() read the result line.
 */
package com.sytador.jxn;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytador.jxn.app.SYTADORApplicatiion;
import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.ui.activity.topaccount.TopLoginActivity;
import com.sytador.jxn.ui.activity.topaccount.TopSchoolActivity;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.UrlConstant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** School check, school-site login. */
public class TopAccountJobsTest extends JobTest {

    private TopSchoolActivity check(String code) throws Exception {
        // open_type=2 here is what makes the way back visible in the check tests.
        TopSchoolActivity school = launch("opentopschool://com.sytador.jxn/jxn_school?open_type=2");
        ((TextView) school.findViewById(R.id.ed_input_school_code)).setText(code);
        click(school, R.id.ibtn_check_school_code);
        return school;
    }

    private static String info(TopSchoolActivity school) {
        return ((TextView) school.findViewById(R.id.tv_check_info)).getText().toString();
    }

    private static int infoColor(TopSchoolActivity school) {
        return ((TextView) school.findViewById(R.id.tv_check_info)).getCurrentTextColor();
    }

    @Test
    public void foundSchoolIsSavedAndConfirmedIntoTheSiteLogin() throws Exception {
        // The siteUrl comes without a trailing slash, to show that one is added.
        answers.put("/school/check", ok("[{\"siteName\":\"示范职业学校\",\"siteUrl\":\"" + url("/site/s1001")
                + "\",\"logo\":\"" + url("/site/s1001/logo.png") + "\"}]"));
        TopSchoolActivity school = check("1001");
        assertEquals(View.VISIBLE, school.findViewById(R.id.tv_back_jxn).getVisibility());
        // The check reply comes asynchronously; confirm is enabled only once a school is found.
        waitFor(() -> school.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals("{\"code\":\"1001\"}", body("/school/check"));
        assertEquals("验证学校：示范职业学校，请确认！", info(school));
        // The siteUrl with its added slash is stored in the preferences and in both base-URL
        // constants, so later requests go to the school's site.
        assertEquals(url("/site/s1001/"), PreferenceUtils.getPrefString("top_base_url", ""));
        assertEquals(url("/site/s1001/"), UrlConstant.BOSS_BASE_URL);
        assertEquals(url("/site/s1001/"), Constants.BASE_URL);
        assertEquals("127", PreferenceUtils.getPrefString("boss", ""));
        // Confirming passes open_type 2 on to the site login and stores the entered code, not
        // siteName, as school_name.
        click(school, R.id.btn_confirm);
        assertEquals(2, nextStarted(TopLoginActivity.class).getIntExtra("open_type", 0));
        assertEquals("1001", PreferenceUtils.getPrefString("school_name", ""));
        assertTrue(PreferenceUtils.getPrefBoolean("is_select_school", false));
    }

    @Test
    public void siteUrlWithItsSlashIsKeptAsItIs() throws Exception {
        // A siteUrl already ending in a slash gets no second one.
        answers.put("/school/check", ok("[{\"siteName\":\"A\",\"siteUrl\":\"" + url("/site/s1001/") + "\",\"logo\":\"\"}]"));
        TopSchoolActivity school = check("1001");
        waitFor(() -> school.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(url("/site/s1001/"), UrlConstant.BOSS_BASE_URL);
    }

    @Test
    public void emptyUnknownRefusedAndUnreachableCodesAreShownInRed() throws Exception {
        int red = app.getResources().getColor(R.color.red);
        // An empty code is refused before any request: a toast and a red info line with the same
        // text.
        TopSchoolActivity school = check("");
        assertEquals("请输入学校编码!", toast());
        assertEquals("请输入学校编码!", info(school));
        assertEquals(red, infoColor(school));
        assertEquals(0, server.getRequestCount());

        // An empty list means no school matched: a red failure text, and confirm stays disabled.
        answers.put("/school/check", ok("[]"));
        TopSchoolActivity unknown = check("9999");
        waitFor(() -> "验证失败，请重新输入学校编码！".equals(info(unknown)));
        assertEquals(red, infoColor(unknown));
        assertFalse(unknown.findViewById(R.id.btn_confirm).isEnabled());

        // The error message of the reply is shown as given, in the info line and as a toast.
        answers.put("/school/check", error("学校编码不能为空"));
        TopSchoolActivity refused = check("x");
        waitFor(() -> "学校编码不能为空".equals(info(refused)));
        assertEquals("学校编码不能为空", toast());

        // Points the check at port 1 on the local host, away from the test server, so the request
        // fails.
        UrlConstant.SCHOOL_BASE_URL = "http://127.0.0.1:1/";
        TopSchoolActivity unreachable = check("1001");
        waitFor(() -> "网络或服务器错误！".equals(toast()));
        assertFalse(info(unreachable).isEmpty());
        // After the failure the check button stays visible, so the check can be tried again.
        assertEquals(View.VISIBLE, unreachable.findViewById(R.id.ibtn_check_school_code).getVisibility());
    }

    @Test
    public void siteLoginInAFreshProcessUsesTheSavedSite() throws Exception {
        PreferenceUtils.setPrefString("top_base_url", url("/site/s1001/"));
        PreferenceUtils.setPrefString("top_account", "teacher01");
        ((SYTADORApplicatiion) app).onCreate();
        answers.put("/site/s1001/boss/login", ok("{\"type\":2,\"user_id\":2001}"));
        TopLoginActivity login = launch("opentoplogin://com.sytador.jxn/jxn_login?open_type=2");
        assertEquals("teacher01", ((TextView) login.findViewById(R.id.et_account)).getText().toString());
        // With the password empty, the login is refused with a toast.
        click(login, R.id.login_btn);
        assertEquals("请输入正确账号和密码！", toast());
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("654321");
        click(login, R.id.login_btn);
        assertEquals(2, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        assertEquals("{\"account\":\"teacher01\",\"passwd\":\"654321\"}", body("/site/s1001/boss/login"));
        // The password, the site-login flag with local login off, and user_id 2001 from the reply
        // are stored.
        assertEquals("654321", PreferenceUtils.getPrefString("top_passwd", ""));
        assertTrue(PreferenceUtils.getPrefBoolean("jxn_top_login", false));
        assertFalse(PreferenceUtils.getPrefBoolean("jxn_local_login", true));
        assertEquals(2001, PreferenceUtils.getPrefInt("jxn_user_id", 0));
    }

    @Test
    public void siteLoginLinksLeadToTheirScreens() throws Exception {
        answers.put("/site/s1001/boss/login", error("账号或密码错误"));
        // Set directly because this test skips the school check.
        UrlConstant.BOSS_BASE_URL = url("/site/s1001/");
        TopLoginActivity login = launch(new Intent(app, TopLoginActivity.class));
        // A plain intent has no open_type, so the way back is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.btn_back_jxn).getVisibility());
        ((TextView) login.findViewById(R.id.et_account)).setText("teacher01");
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("bad");
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(toast()));
        click(login, R.id.change_school);
        nextStarted(TopSchoolActivity.class);
        click(login, R.id.forgetPwd_btn);
        assertEquals(1, nextStarted(MainActivity.class).getIntExtra("page_view", 0));
        // Clicking the hidden back link still starts an intent with the topback scheme, which
        // opens LoginActivity.
        click(login, R.id.btn_back_jxn);
        Intent back = next();
        assertEquals("topback", back.getData().getScheme());
        assertTrue(launch(back) instanceof LoginActivity);
    }

    @Test
    public void linksWithoutAnOpenTypeOpenWithoutTheWayBack() throws Exception {
        // A non-numeric open_type and a missing one both leave the way back hidden.
        TopSchoolActivity school = launch("opentopschool://com.sytador.jxn/jxn_school?open_type=x");
        assertEquals(View.GONE, school.findViewById(R.id.tv_back_jxn).getVisibility());
        TopLoginActivity login = launch("opentoplogin://com.sytador.jxn/jxn_login");
        assertEquals(View.GONE, login.findViewById(R.id.btn_back_jxn).getVisibility());
    }
}
