package com.sytador.jxn.constant;

import android.net.Uri;

public class Constants {
    /** 冀信鸟网页地址 */
    public static final String JXN_WEB_URL = "https://mjxn.example/";
    /** 找回密码页面 */
    public static String FORGET_PWD_URL = JXN_WEB_URL + "forgetPwd";
    /** 自动登录页面, 参数 type 与 user_id */
    public static String AUTO_LOGIN = JXN_WEB_URL + "autoLogin";
    /** 顶岗APP 提供登录信息的 ContentProvider */
    public static final Uri CONTENT_URI = Uri.parse("content://com.sytador.boss.provider/jxn_login");
    /** 学校站点地址 */
    public static String BASE_URL = "";
    /** 学校 logo 地址 */
    public static String LOGO_URL = "";
    /** 进入主界面或返回主界面的时间 */
    public static long firstTime = 0;
    public static long secondTime = 0;
    /** 主界面重建时是否重新登录 */
    public static boolean isRequestRetryLogin = false;
}
