// Stand-in for the hgsoft push SDK (not public): small stand-in receiver dispatching push intents.
package cn.com.hgsoft.pushcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import cn.com.hgsoft.pushcore.entity.HgsoftPushCommand;
import cn.com.hgsoft.pushcore.entity.HgsoftPushMsg;

public abstract class BaseHgsoftPushReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "cn.com.hgsoft.pushcore.action.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_CLICK = "cn.com.hgsoft.pushcore.action.NOTIFICATION_CLICK";
    public static final String ACTION_MESSAGE = "cn.com.hgsoft.pushcore.action.MESSAGE";
    public static final String ACTION_COMMAND = "cn.com.hgsoft.pushcore.action.COMMAND";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION:
                onReceiveNotification(context, toMsg(intent));
                break;
            case ACTION_NOTIFICATION_CLICK:
                onReceiveNotificationClick(context, toMsg(intent));
                break;
            case ACTION_MESSAGE:
                onReceiveMessage(context, toMsg(intent));
                break;
            case ACTION_COMMAND:
                onCommandResult(context, new HgsoftPushCommand(intent.getIntExtra("type", 0),
                        intent.getIntExtra("code", 0), intent.getStringExtra("token"),
                        intent.getStringExtra("extra")));
                break;
            default:
                break;
        }
    }

    private static HgsoftPushMsg toMsg(Intent intent) {
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = intent.getBundleExtra("key_value");
        if (bundle != null) {
            for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        }
        return new HgsoftPushMsg(intent.getStringExtra("msg"), intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("extra"), map);
    }

    public abstract void onReceiveNotification(Context context, HgsoftPushMsg msg);

    public abstract void onReceiveNotificationClick(Context context, HgsoftPushMsg msg);

    public abstract void onReceiveMessage(Context context, HgsoftPushMsg msg);

    public abstract void onCommandResult(Context context, HgsoftPushCommand command);
}
