/*
 * Shows a list dialog of share targets. Once one is picked, it asks the Callback for that target's
 * content and hands it to ShareClient. Sharing and toasts use the activity passed in, while the
 * dialog is built from the clicked view's context.
 */
package com.sytador.jxn.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bilibili.socialize.share.core.ShareClient;
import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.sytador.sharelib.util.ToastUtil;

/**
 * 分享面板: 选择分享平台, 由 Callback 提供该平台的分享内容
 */
public class ShareHelper {
    /**
     * Parallel to LABELS: item i of the dialog shares to TARGETS[i], so both arrays must keep the
     * same length and order.
     */
    private static final SocializeMedia[] TARGETS = {SocializeMedia.WEIXIN, SocializeMedia.WEIXIN_MONMENT,
            SocializeMedia.QQ, SocializeMedia.QZONE, SocializeMedia.SINA, SocializeMedia.COPY, SocializeMedia.GENERIC};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "复制链接", "更多"};

    public interface Callback {
        BaseShareParam getShareContent(ShareHelper shareHelper, SocializeMedia socializeMedia);
    }

    private final Activity activity;
    private final Callback callback;

    public ShareHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void showSharePanel(View view, boolean cancelable) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("分享到")
                .setItems(LABELS, (dialog, which) -> shareTo(TARGETS[which]))
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .show();
    }

    public void shareTo(SocializeMedia media) {
        BaseShareParam param = callback.getShareContent(this, media);
        // A false result shows a not-installed toast. On success, only COPY shows a confirmation
        // toast.
        if (!ShareClient.share(activity, media, param)) {
            ToastUtil.showToast(activity, "没有安装该应用，无法分享");
        } else if (media == SocializeMedia.COPY) {
            ToastUtil.showToast(activity, "链接已复制");
        }
    }
}
