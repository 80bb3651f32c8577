// Stand-in for the hgsoft push SDK (not public): small local stand-in that answers commands via a broadcast to the app's own receiver.
package cn.com.hgsoft.pushcore;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

import cn.com.hgsoft.pushcore.log.HgsoftLog;
import cn.com.hgsoft.pushcore.receiver.BaseHgsoftPushReceiver;

public final class HgsoftPush {
    private static final String TAG = "HgsoftPush";
    private static Context appContext;
    private static String token;
    private static boolean registered;

    private HgsoftPush() {
    }

    public static synchronized void init(Context context, boolean printLog) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HgsoftLog.setPrintLog(printLog);
    }

    public static synchronized void register() {
        if (!checkInit("register")) return;
        if (token == null) token = UUID.randomUUID().toString();
        registered = true;
        answer(2021, 200, token, null);
    }

    public static synchronized void unRegister() {
        if (!checkInit("unRegister")) return;
        registered = false;
        token = null;
        answer(2022, 200, null, null);
    }

    public static synchronized void bindAlias(String alias) {
        if (!checkInit("bindAlias")) return;
        answer(2025, registered ? 200 : 400, token, alias);
    }

    private static boolean checkInit(String call) {
        if (appContext == null) {
            Log.w(TAG, call + "() called before init(); ignored");
            return false;
        }
        return true;
    }

    private static void answer(int type, int code, String tok, String extra) {
        Intent intent = new Intent(BaseHgsoftPushReceiver.ACTION_COMMAND);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.putExtra("token", tok);
        intent.putExtra("extra", extra);
        if (HgsoftLog.isPrintLog()) Log.d(TAG, "command type=" + type + " code=" + code);
        appContext.sendBroadcast(intent);
    }
}
