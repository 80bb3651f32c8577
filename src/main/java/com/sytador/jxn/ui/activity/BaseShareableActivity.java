/*
 * Base for activities that can open the share panel. Each subclass supplies the content for each
 * target, and the activity serves as both the sharing host and the content callback.
 */
package com.sytador.jxn.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.sytador.jxn.helper.ShareHelper;

/**
 * 可分享的界面: 分享面板的内容由 getShareContent 提供
 */
public abstract class BaseShareableActivity extends AppCompatActivity implements ShareHelper.Callback {

    @Override
    public abstract BaseShareParam getShareContent(ShareHelper shareHelper, SocializeMedia socializeMedia);

    /**
     * 打开分享面板, 可在任意线程调用
     *
     * @param cancelable 点击面板外是否关闭
     */
    public void startShare(View view, boolean cancelable) {
        // A fresh ShareHelper is made on every call, with this activity passed as both host and
        // callback.
        runOnUiThread(() -> new ShareHelper(this, this).showSharePanel(view, cancelable));
    }
}
