/*
 * Sets up process-wide state once at startup: preference storage, logging, the location service,
 * the saved push alias and school-site address, and push registration.
 */
package com.sytador.jxn.app;

import android.app.Application;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.service.LocationService;

public class SYTADORApplicatiion extends Application {
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because getPushAlias and getPrefString below read preferences, which
        // stay null until init.
        PreferenceUtils.init(this);
        XLog.init(LogLevel.ALL);
        locationService = new LocationService(getApplicationContext());
        // 进程重启后恢复已登录用户的推送别名与学校站点
        Constant.PUSH_ALIAS = AppUtils.getPushAlias(this);
        // Keeps the current value when no address is saved under this key.
        UrlConstant.BOSS_BASE_URL = PreferenceUtils.getPrefString("top_base_url", UrlConstant.BOSS_BASE_URL);
        HgsoftPush.init(this, false);
        // Registration is on by default and is skipped only when the flag was saved as false.
        if (PreferenceUtils.getPrefBoolean("is_register_push", true)) {
            HgsoftPush.register();
        }
    }

    public static ActivityStackManager getActivityStackManager() {
        return ActivityStackManager.getScreenManager();
    }

    /**
     * 推送多次注册失败后重新注册
     */
    public void pushRegister() {
        // Clears the failure counter before registering again, so counting starts over from zero.
        Constant.registerCount = 0;
        HgsoftPush.register();
    }
}
