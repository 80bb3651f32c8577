/*
 * Describes the device. Every field except user_id is read from android.os.Build when the object
 * is created, and only user_id can be set afterwards.
 */
package com.sytador.jxn.bean;

import android.os.Build;

/**
 * 上报的手机机型
 */
public class MobileModel {
    private int user_id;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private String manufacturer = Build.MANUFACTURER;
    private String system_version = Build.VERSION.RELEASE;
    private int sdk_int = Build.VERSION.SDK_INT;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
