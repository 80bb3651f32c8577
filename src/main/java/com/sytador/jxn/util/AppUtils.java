package com.sytador.jxn.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 推送别名: 由当前登录用户的 id 生成
     */
    public static String getPushAlias(Context context) {
        return "jxn_" + PreferenceUtils.getPrefInt("jxn_user_id", 0);
    }

    /**
     * 应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的版本名, 未安装时为空
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
