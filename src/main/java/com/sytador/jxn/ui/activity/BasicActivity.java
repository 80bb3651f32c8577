/*
 * Base activity that wraps each screen's layout in a shared frame with a hidden app bar. It
 * registers itself with the application's activity stack for its whole lifetime and handles
 * runtime permissions, turning push on and off, and share content. Permission requests go through
 * the permission library with RuntimeRationale; a denial opens a dialog that leads to system
 * settings, and the denied set is checked again on return. A grant sets
 * Constant.isPermissionSuccess, which PassMessageReceiver reads before binding the push alias, so
 * overrides of permissionSuccess must call super to keep that flag.
 */
package com.sytador.jxn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareImage;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.elvishew.xlog.XLog;
import com.sytador.jxn.R;
import com.sytador.jxn.app.SYTADORApplicatiion;
import com.sytador.jxn.helper.ShareHelper;
import com.sytador.jxn.impl.RuntimeRationale;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;
import java.util.Locale;

public class BasicActivity extends BaseShareableActivity {
    protected TextView view_title;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    protected FrameLayout contentContainer;
    private Context mContext;

    /**
     * Permission groups meant for requestPermission. locationPermissionString also includes
     * storage and phone-state permissions, not only location.
     */
    protected String[] allPermissionString = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    protected String[] cameraPermissionString = new String[]{
            Manifest.permission.CAMERA,
    };

    protected String[] locationPermissionString = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the lambdas and dialogs below can use the activity as their Context.
        this.mContext = this;
        // Pushed here and popped in onDestroy, so the stack holds this activity from creation to
        // destruction.
        SYTADORApplicatiion.getActivityStackManager().pushActivity(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setContentView(int layout) {

        // Every screen that goes through this setContentView is locked to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_basic, null, false);
        contentContainer = view.findViewById(R.id.content_basic);
        // Inflated without a parent, so the child root's XML layout attributes are dropped and
        // FrameLayout default params apply when it is added.
        View childView = LayoutInflater.from(this).inflate(layout, null);
        contentContainer.addView(childView);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run after super.setContentView, because the bar views are looked up through the
        // activity's window.
        initBarLayout(view);
    }


    /**
     * The toolbar is still installed as the support action bar, but all three bar views start
     * hidden, so subclasses that want a bar must make them visible again.
     */
    private void initBarLayout(View view) {
        appBarLayout = findViewById(R.id.abl_layout);
        toolbar = findViewById(R.id.toolbar);
        view_title = findViewById(R.id.view_title);
        setSupportActionBar(toolbar);
        appBarLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        view_title.setVisibility(View.GONE);
    }

    public void requestPermission(String... permissions) {
        // Below API 23 permissions are granted at install time, so success is reported at once
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .runtime()
                    // 直接使用String[]作为参数：
                    .permission(permissions)
                    // 使用配置类RuntimeRationale作为参数：
                    .rationale(new RuntimeRationale())
                    .onGranted(data -> {
                        toast(R.string.successfully);
                        XLog.d("授权成功");
                        permissionSuccess();
                    })
                    .onDenied(data -> {
                        // On denial the setting dialog gives the user a second route through the
                        // system settings page.
                        toast(R.string.failure);
                        //权限授予失败回调
                        showSettingDialog(mContext, data);
                    })
                    .start();
        } else {
            permissionSuccess();
        }

    }

    /**
     * 用来操作再次提起权限授予的提醒对话框
     *
     * @param context
     * @param permissions
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        // The denied list is copied into an array, so both buttons can recheck or report exactly
        // these permissions.
        String[] deniedPermission = new String[permissions.size()];
        permissions.toArray(deniedPermission);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, (dialog, which) -> {
                    dialog.dismiss();
                    setPermission(deniedPermission);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Cancel reports failure with the permissions that are still denied.
                    permissionFailure(deniedPermission);
                })
                .show();
    }

    /**
     * 跳转强制设置权限页面
     *
     * @param deniedPermission
     */
    public void setPermission(final String[] deniedPermission) {
        // Opens the app's system settings page. onComeback runs when the user returns and checks
        // only the previously denied permissions, calling permissionSuccess only if every one of
        // them is now granted.
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(() -> {
                    if (AndPermission.hasPermissions(mContext, deniedPermission)) {
                        XLog.d("授权成功");
                        permissionSuccess();
                    } else {
                        permissionFailure(deniedPermission);
                    }
                }).start();
    }

    /**
     * 权限授予成功的回调
     */
    public void permissionSuccess() {
        // Shared static flag that PassMessageReceiver checks before binding the push alias.
        Constant.isPermissionSuccess = true;
    }

    /**
     * 权限授予失败的回调
     */
    public void permissionFailure(String[] permissions) {
        ToastUtil.showToast(mContext, "权限授予失败!");
    }

    /**
     * Stores is_register_push as true before registering; the outcome arrives in
     * PassMessageReceiver.onCommandResult.
     */
    public void openPush() {
//注册推送服务
        PreferenceUtils.setPrefBoolean("is_register_push", true);
        HgsoftPush.register();
    }

    public void closePush() {
        // Both flags are cleared before unregistering, so the receiver will not bind the alias
        // again until a new registration succeeds.
        Constant.isBindAlias = false;
        Constant.pushRegisterSucccess = false;
        PreferenceUtils.setPrefBoolean("is_register_push", false);
        HgsoftPush.unRegister();
    }

    private void toast(@StringRes int messageRes) {
        ToastUtil.showToast(mContext, getString(messageRes));
    }

    /**
     * The share fields are static and non-final, so assigning them changes what getShareContent
     * returns for every activity.
     */
    public static  String TITLE = "我的简历";
    public static  String CONTENT = "我的简历";
    public static String IMAGE_URL = "https://images.share-host.example/thumb.png";
    public static String TARGET_URL = "https://m.share-host.example/share/resume?id=00000000000000000000000000000000";

    /**
     * Builds a web page share with the static title, content, link and thumbnail, then adjusts the
     * content per platform. SINA gets CONTENT alone, while GENERIC and COPY get CONTENT followed
     * by a space and the link, so the link travels inside the text.
     */
    @Override
    public BaseShareParam getShareContent(ShareHelper shareHelper, SocializeMedia socializeMedia) {
        BaseShareParam param;
        //### 1.1 分享网页类型
        param = new ShareParamWebPage(TITLE, CONTENT, TARGET_URL);//分享标题、内容、网页链接
        ((ShareParamWebPage) param).setThumb(generateImage());
        //### 1.2 不同平台的不同内容差异化设置
        if (socializeMedia == SocializeMedia.SINA) {
            //新浪微博只使用content字段
            param.setContent(String.format(Locale.CHINA, "%s", CONTENT));
        } else if (socializeMedia == SocializeMedia.GENERIC || socializeMedia == SocializeMedia.COPY) {
            //复制链接或系统默认分享，将链接合并到content字段里面
            param.setContent(CONTENT + " " + TARGET_URL);
        }
        return param;
    }

    private ShareImage generateImage() {
        return new ShareImage(IMAGE_URL);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popped after super.onDestroy, matching the push in onCreate.
        SYTADORApplicatiion.getActivityStackManager().popActivity(this);
    }
}
