/*
 * Wraps one LocationClient built on the application context. The constructor applies a cached
 * default option, and getOption hands out a separate copy that callers can change and must pass to
 * setLocationOption to take effect. start, stop and restart share one lock so concurrent calls do
 * not interleave, and start and stop do nothing when the client is already in the requested state.
 */
package com.sytador.sharelib.service;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: 对定位 SDK 的 LocationClient 的封装
 */
public class LocationService {
    /**
     * In milliseconds: 10 * 1000 is a ten-second interval.
     */
    private static final int SCAN_SPAN = 10 * 1000;
    private final LocationClient client;
    private LocationClientOption mOption;
    private LocationClientOption diyOption;
    private final Object objLock = new Object();

    public LocationService(Context context) {
        // Using the application context means the long-lived client holds no activity.
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        // A null listener is refused with false and never reaches the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认参数: 打开 GPS, 需要地址, 每 10 秒定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Created on first use and then reused, so every caller shares, and can change, the same
        // instance.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(SCAN_SPAN);
            mOption.setOpenGps(true);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    /**
     * 自定义参数, 初始为默认参数的副本
     */
    public LocationClientOption getOption() {
        if (diyOption == null) {
            // Built with the copy constructor, so edits to this option leave the default
            // untouched.
            diyOption = new LocationClientOption(getDefaultLocationClientOption());
        }
        return diyOption;
    }

    public void start() {
        synchronized (objLock) {
            // Checking isStarted under the lock makes repeated start calls harmless.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    public void restart() {
        synchronized (objLock) {
            // Unlike start and stop, restart runs without checking whether the client is running.
            client.restart();
        }
    }

    public void enableLocInForeground(int id, Notification notification) {
        client.enableLocInForeground(id, notification);
    }
}
