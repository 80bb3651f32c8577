// Stand-in for the bilibili socialize share library: small stand-in sharing through system intents.
package com.bilibili.socialize.share.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

public final class ShareClient {
    private ShareClient() {
    }

    public static boolean share(Context context, SocializeMedia media, BaseShareParam param) {
        String title = param.getTitle();
        String content = param.getContent();
        if (media == SocializeMedia.COPY) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return false;
            cm.setPrimaryClip(ClipData.newPlainText(title, content));
            return true;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (media == SocializeMedia.GENERIC) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, content);
            Intent chooser = Intent.createChooser(send, title);
            addTaskFlag(context, chooser);
            context.startActivity(chooser);
            return true;
        }
        send.setPackage(media.getAppPackage());
        String text = content;
        if (media != SocializeMedia.SINA && !TextUtils.isEmpty(param.getTargetUrl())) {
            text = content + " " + param.getTargetUrl();
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (send.resolveActivity(context.getPackageManager()) == null) return false;
        addTaskFlag(context, send);
        context.startActivity(send);
        return true;
    }

    private static void addTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
