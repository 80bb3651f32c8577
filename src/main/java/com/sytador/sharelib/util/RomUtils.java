/*
 * Tells whether the ro.build.version.emui system property is set, reading it by reflection through
 * SystemProperties.get.
 */
package com.sytador.sharelib.util;

import android.text.TextUtils;

public class RomUtils {

    /**
     * 是否华为 EMUI 系统
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    private static String getProp(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
