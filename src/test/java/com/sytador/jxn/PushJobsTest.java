/*
 * Tests the app's push handling through broadcasts to its own package: push() sends one and idles
 * the main looper, command() injects a command result, and answered() lists the command replies
 * sent back since its last call. Flags in Constant and the preferences carry state between a push
 * and what the app does next.
 */
package com.sytador.jxn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sytador.jxn.receiver.PassMessageReceiver;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.hgsoft.pushcore.log.HgsoftLog;
import cn.com.hgsoft.pushcore.receiver.BaseHgsoftPushReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push receiver, push on/off and alias. */
public class PushJobsTest extends JobTest {

    private void push(String action, Bundle extras) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
        // Receivers run on the main looper, so without this idle nothing would have been handled
        // yet when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void command(int type, int code) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putInt("code", code);
        push(BaseHgsoftPushReceiver.ACTION_COMMAND, extras);
    }

    /** The push commands the stand-in answered since the last call: "type/code/extra" each. */
    private String answered() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder answers = new StringBuilder();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            // Results injected by command() carry no token and are skipped; register and bind
            // replies carry one, and the unregister reply, which has none, is kept by its type
            // 2022.
            if (intent.getExtras() != null && intent.getAction().equals(BaseHgsoftPushReceiver.ACTION_COMMAND)
                    && (intent.getStringExtra("token") != null || intent.getIntExtra("type", 0) == 2022)) {
                answers.append(intent.getIntExtra("type", 0)).append('/').append(intent.getIntExtra("code", 0))
                        .append(intent.getStringExtra("extra") != null ? "/" + intent.getStringExtra("extra") : "").append(' ');
            }
        }
        // Each call then reports only newer replies, which is why the tests call it once up front
        // to drop earlier ones.
        shadowOf(app).clearBroadcastIntents();
        return answers.toString().trim();
    }

    @Test
    public void notificationsAndMessagesAreCountedAndAnnounced() {
        HgsoftLog.setPrintLog(true);
        Bundle extras = new Bundle();
        extras.putString("title", "通知");
        extras.putString("content", "明天放假");
        push(BaseHgsoftPushReceiver.ACTION_NOTIFICATION, extras);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("明天放假"));
        push(BaseHgsoftPushReceiver.ACTION_MESSAGE, extras);
        // One notification plus one message give 2, so both kinds add to the same counter.
        assertEquals(2, PreferenceUtils.getPrefInt("push_message_count", 0));
        int announced = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced += PassMessageReceiver.RECEIVER_PUSH.equals(intent.getAction()) ? 1 : 0;
        }
        assertEquals(2, announced);
        Bundle keyValue = new Bundle();
        keyValue.putString("intent_uri", "https://mjxn.example/notice");
        extras.putBundle("key_value", keyValue);
        push(BaseHgsoftPushReceiver.ACTION_NOTIFICATION_CLICK, extras);
        // With registerType as the test found it, a click that carries an intent_uri opens
        // nothing.
        assertEquals(null, next());
        Constant.registerType = 104;
        // At registerType 104 the click opens intent_uri as the data of the next started intent.
        push(BaseHgsoftPushReceiver.ACTION_NOTIFICATION_CLICK, extras);
        assertEquals("https://mjxn.example/notice", next().getDataString());
        extras.remove("key_value");
        push(BaseHgsoftPushReceiver.ACTION_NOTIFICATION_CLICK, extras);
        assertEquals(null, next());
    }

    @Test
    public void pushOffAndOnBindsTheAliasOnceRegistered() throws Exception {
        LoginActivity screen = launch(new Intent(app, LoginActivity.class));
        Constant.isPermissionSuccess = true;
        Constant.PUSH_ALIAS = "jxn_1001";
        answered();
        screen.closePush();
        assertFalse(PreferenceUtils.getPrefBoolean("is_register_push", true));
        // Closing push unregisters, answered as 2022/200, and pushRegisterSucccess is cleared.
        assertEquals("2022/200", answered());
        assertFalse(Constant.pushRegisterSucccess);
        screen.openPush();
        // Opening push registers, and on the 2021/200 reply, with permission granted and an alias
        // set, the alias is bound, so it appears as the extra of the 2025 reply.
        assertEquals("2021/200 2025/200/jxn_1001", answered());
        assertTrue(Constant.pushRegisterSucccess);
        assertTrue(Constant.isBindAlias);
    }

    @Test
    public void failedCommandsAreRetriedAsTheRulesSay() {
        Constant.registerType = 103;
        answered();
        // At registerType 103, each of the first two register failures is answered by one new
        // registration.
        command(2021, 400);
        command(2021, 400);
        assertEquals("2021/200 2021/200", answered());
        // The third failure in a row unregisters before registering again and resets registerCount
        // to 0.
        command(2021, 400);
        assertEquals("2022/200 2021/200", answered());
        assertEquals(0, Constant.registerCount);
        Constant.isPermissionSuccess = true;
        Constant.PUSH_ALIAS = "jxn_7";
        // A failed alias bind is repeated with the current alias.
        command(2025, 400);
        assertEquals("2025/200/jxn_7", answered());
        assertTrue(Constant.isBindAlias);
    }
}
