/*
 * Static helpers that build the push alias from the saved user id, check whether a package is
 * installed, read its version name, compare dotted version strings and parse integers with a
 * fallback.
 */
package com.sytador.jxn.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 推送别名: 由当前登录用户的 id 生成
     */
    public static String getPushAlias(Context context) {
        // With no saved user id the id defaults to 0, giving jxn_0; an id of 15 gives jxn_15.
        return "jxn_" + PreferenceUtils.getPrefInt("jxn_user_id", 0);
    }

    /**
     * 应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // The package manager throws NameNotFoundException for an absent package, and that is
            // the only path to false.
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

    /**
     * 按段比较版本名 (如 3.1.6.7), 缺少的段按 0 计; 大于 0 表示 version 较新
     */
    public static int compareVersion(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = (i < parts.length ? Integer.parseInt(parts[i]) : 0)
                    - (i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * 链接中的数字参数, 缺少或不是数字时取默认值
     */
    public static int parseInt(String value, int defValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so a missing value
            // also yields defValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
