/*
 * Handles push SDK callbacks for notifications, notification clicks, pass-through messages and
 * command results. Notifications and messages raise a stored unread counter and send a broadcast
 * so other components can refresh. Command results drive registration retries and alias binding
 * through static flags in Constant, which BasicActivity also writes. Each callback ends by
 * building a readable summary and toasting it when SDK log printing is on.
 */
package com.sytador.jxn.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.hgsoft.pushcore.HgsoftPush;
import cn.com.hgsoft.pushcore.entity.HgsoftPushCommand;
import cn.com.hgsoft.pushcore.entity.HgsoftPushMsg;
import cn.com.hgsoft.pushcore.log.HgsoftLog;
import cn.com.hgsoft.pushcore.receiver.BaseHgsoftPushReceiver;

import com.sytador.jxn.app.SYTADORApplicatiion;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;

public class PassMessageReceiver extends BaseHgsoftPushReceiver {
	private static final String TAG = "PassMessageReceiver";
	public static final String LOG_LINE = "-------%s-------";
	/**
	 * Action of the broadcast sent after each notification or pass-through message, so listeners
	 * can re-read the push_message_count preference.
	 */
	public static final String RECEIVER_PUSH = "hgsoftpush.broadcast.onreceivernotification";

	/**
	 * @param context 上下文
	 * @param push    消息体数据
	 */
	@Override
	public void onReceiveNotification(Context context, HgsoftPushMsg push) {
		Log.i(TAG, "onReceiveNotification: " + push.toString());
		//这里可以注册广播或事件总线，进行推送消息回调。
		messageCountAdd();
		context.sendBroadcast(new Intent(RECEIVER_PUSH));
		toast(context, generateLogByOnePushMsg("收到通知", push));
	}

	@Override
	public void onReceiveNotificationClick(Context context, HgsoftPushMsg push) {
		Log.i(TAG, "onReceiveNotificationClick: " + push.toString());
		//这里可以注册广播或事件总线，进行推送消息回调。
		//特殊的处理这里
		if (Constant.registerType == 104 && push.getKeyValue() != null && push.getKeyValue().get("intent_uri") != null) {
			// Runs only when registerType is 104 and the key-value map holds an intent_uri entry;
			// the value is cast to String before it is parsed as the URI to view.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) push.getKeyValue().get("intent_uri")));
			// NEW_TASK is required because a receiver's context is not an Activity and cannot
			// start one without it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		toast(context, generateLogByOnePushMsg("通知栏点击", push));
	}

	@Override
	public void onReceiveMessage(Context context, HgsoftPushMsg push) {
		Log.i(TAG, "onReceiveMessage: " + push.toString());
		//这里可以注册广播或事件总线，进行推送消息回调。
		messageCountAdd();
		//通知未读数增加
		context.sendBroadcast(new Intent(RECEIVER_PUSH));
		toast(context, generateLogByOnePushMsg("透传消息", push));
	}

	@Override
	public void onCommandResult(Context context, HgsoftPushCommand cmd) {
		//首先判断为注册操作
		if (cmd.getType() == 2021 && cmd.getResultCode() == 400) {
			// Type 2021 is labelled register push in generateLogByOnePushCommand, so this branch
			// handles a register result of 400; registerCount is static and keeps counting across
			// callbacks.
			Constant.registerCount++;
			// With registerType 103 the first two failures retry at once: registerCount 1 and 2
			// call register again, and the third failure (count 3) falls through to the next
			// branch instead.
			if (Constant.registerType == 103 && Constant.registerCount < 3) {
				//进行注册操作
				HgsoftPush.register();
			}
			// From the third failure on, push is unregistered and the application runs its own
			// pushRegister flow again.
			if (Constant.registerType == 103 && Constant.registerCount >= 3) {
				//注册超过三次,解除推送，重新请求注册名
				HgsoftPush.unRegister();
				//请求重新授权流程
				((SYTADORApplicatiion) context.getApplicationContext()).pushRegister();
			}
			// Other register types retry on every failure, whatever registerCount holds.
			if (Constant.registerType != 103) {
				//注册失败就进行注册操作
				HgsoftPush.register();
			}
		}
		//判断为注册成功(就可以进行绑定操作，绑定用户名称)
		if (cmd.getType() == 2021 && cmd.getResultCode() == 200) {
			// Binding needs both a successful registration and granted permissions, and
			// isBindAlias keeps an already bound alias from being bound twice.
			Constant.pushRegisterSucccess = true;
			if (!Constant.isBindAlias && Constant.isPermissionSuccess) {
				HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
			}
		}
		// A 400 result for type 2025 (bind alias) retries the bind with the same alias while
		// registration and permissions still hold.
		if (cmd.getType() == 2025 && cmd.getResultCode() == 400) {
			if (Constant.pushRegisterSucccess && Constant.isPermissionSuccess) {
				HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
			}
		}
		//判断为取消注册消息推送
		if (cmd.getType() == 2022 && cmd.getResultCode() == 200) {
			// Unregistering clears both flags, so the next successful registration binds the alias
			// again.
			Constant.pushRegisterSucccess = false;
			Constant.isBindAlias = false;
		}
		//绑定别名操作
		if (cmd.getType() == 2025 && cmd.getResultCode() == 200) {
			// Marks the alias as bound, so later register successes skip bindAlias.
			Constant.isBindAlias = true;
		}
		Log.i(TAG, "onCommandResult: " + cmd.toString());
		toast(context, generateLogByOnePushCommand(cmd));
	}

	/**
	 * Builds a header with the title between dashes, for example -------收到通知-------. Pass-through
	 * text follows if present, otherwise the title and content. Extra info and key-value pairs are
	 * added only when present.
	 */
	public String generateLogByOnePushMsg(String title, HgsoftPushMsg pushMsg) {
		StringBuilder builder = new StringBuilder();
		String format = String.format(LOG_LINE, title);
		builder.append(format + "\n");
		// A non-null getMsg marks a pass-through message. Otherwise the title and content are
		// appended even when null, which prints the text "null".
		if (pushMsg.getMsg() != null) {
			builder.append("消息内容：" + pushMsg.getMsg());
			builder.append("\n");
		} else {
			builder.append("通知标题：" + pushMsg.getTitle());
			builder.append("\n");
			builder.append("通知内容：" + pushMsg.getContent());
			builder.append("\n");
		}
		if (!TextUtils.isEmpty(pushMsg.getExtraMsg())) {
			builder.append("额外信息：" + pushMsg.getExtraMsg());
			builder.append("\n");
		}
		if (pushMsg.getKeyValue() != null && !pushMsg.getKeyValue().isEmpty()) {
			builder.append("键值对：");
			builder.append(pushMsg.getKeyValue().toString());
			builder.append("\n");
		}

		return builder.toString();
	}

	/**
	 * Labels the command type, then appends the token and the extra info when they are non-empty.
	 * The last line is the result: 200 prints success, and any other code prints the code, for
	 * example 400 gives "code: 400 msg:失败". No newline follows that last line.
	 */
	public String generateLogByOnePushCommand(HgsoftPushCommand pushCommand) {
		String type = null;
		StringBuilder builder = new StringBuilder();
		switch (pushCommand.getType()) {
			case 2021:
				type = "注册推送";
				break;
			case 2022:
				type = "取消注册推送";
				break;
			case 2023:
				type = "添加标签";
				break;
			case 2024:
				type = "删除标签";
				break;
			case 2027:
				type = "添加或删除标签";
				break;
			case 2025:
				type = "绑定别名";
				break;
			case 2026:
				type = "解绑别名";
				break;
			default:
				type = "未定义类型";
				break;
		}
		String format = String.format(LOG_LINE, type);
		builder.append(format + "\n");
		if (!TextUtils.isEmpty(pushCommand.getToken())) {
			// The token also goes to the debug log, not just the summary.
			Log.d(TAG, "TOKEN:" + pushCommand.getToken());
			builder.append("推送token：");
			builder.append(pushCommand.getToken());
			builder.append("\n");
		}
		if (!TextUtils.isEmpty(pushCommand.getExtraMsg())) {
			Log.d(TAG, "额外信息(tag/alias):" + pushCommand.getExtraMsg());
			builder.append("额外信息(tag/alias)：");
			builder.append(pushCommand.getExtraMsg());
			builder.append("\n");
		}
		builder.append("操作结果：");
		builder.append(pushCommand.getResultCode() == 200 ?
				"成功" : "code: " + pushCommand.getResultCode() + " msg:" + "失败");
		return builder.toString();
	}

	protected void toast(Context context, String message) {
		// The summary is toasted only while the SDK's log printing is enabled.
		if (HgsoftLog.isPrintLog()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void messageCountAdd() {
		// Starts from 0 when the preference is unset; a stored 4 becomes 5.
		int messageCount = PreferenceUtils.getPrefInt("push_message_count", 0);
		messageCount++;
		PreferenceUtils.setPrefInt("push_message_count", messageCount);
	}
}
