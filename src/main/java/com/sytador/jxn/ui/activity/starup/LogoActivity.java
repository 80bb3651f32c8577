/*
 * Runs the startup screen. Unless another activity already sits below it in the task, it goes full
 * screen and plays welcome_anim on the logo layout, then requests the permissions in
 * allPermissionString when the animation ends. The permission callbacks start a version check
 * through RequestJxnManager, except when a storage permission was refused. A newer server version
 * opens a dialog that can send the download URL to a browser. Every other outcome, including the
 * return from the browser chooser, ends in updateEnd, which wipes stored preferences once and then
 * opens the guide, login or main screen and finishes this one.
 */
package com.sytador.jxn.ui.activity.starup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.elvishew.xlog.XLog;
import com.sytador.jxn.R;
import com.sytador.jxn.ui.activity.BasicActivity;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.HProgressDialogUtils;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.jxn.util.UpdateAppHttpUtil;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.data.bean.ApkVersion;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.http.manager.HttpCallback;
import com.sytador.sharelib.data.http.manager.RequestJxnManager;
import com.sytador.sharelib.data.http.manager.RequestUpdateShcoolManager;
import com.sytador.sharelib.data.http.model.DataList;
import com.sytador.sharelib.util.ToastUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;

/**
 * SplashActivity启动页面
 */
public class LogoActivity extends BasicActivity {
    /**
     * Request code for the browser chooser; onActivityResult does not check it and continues
     * startup for any code and result.
     */
    private static final int DOWN_CODE = 1222;
    @BindView(R.id.cl_logo)
    ConstraintLayout clLogo;
    private Animation animation;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it finishes at once so the startup flow
        // does not run again over screens that are already open.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
        setContentView(R.layout.activity_logo);
        // Binding must follow setContentView, because the binding looks up cl_logo in the decor
        // view and throws when it is missing.
        ButterKnife.bind(this);
        mContext = this;
        animation = AnimationUtils.loadAnimation(this, R.anim.welcome_anim);
        clLogo.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Permissions are requested only after the splash animation has finished;
                // permissionSuccess or permissionFailure carries the flow on from there.
                requestPermission(allPermissionString);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // nothing
            }
        });
        animation.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        RequestUpdateShcoolManager.getInstance().cancel(1);
    }

    @Override
    public void permissionSuccess() {
        super.permissionSuccess();
        checkUpdate();
    }

    @Override
    public void permissionFailure(String[] cancelPermissions) {
        super.permissionFailure(cancelPermissions);
        Constant.locationRestart = true;
        // Stays true unless a storage permission is among the refused ones. Refusing only a
        // location permission still runs checkUpdate, while refusing READ_EXTERNAL_STORAGE or
        // WRITE_EXTERNAL_STORAGE skips the check and goes straight to updateEnd; an empty array
        // also leaves it true.
        boolean storageGranted = true;
        for (String permission : cancelPermissions) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                storageGranted = false;
            }
        }
        if (storageGranted) {
            checkUpdate();
        } else {
            updateEnd();
        }

    }

    private void updateEnd() {
        //清除数据,只执行一次
        if (PreferenceUtils.getPrefBoolean("clean_data_101", true)) {
            SharedPreferences pref = PreferenceUtils.getSharedPreferences();
            SharedPreferences.Editor edit = pref.edit();
            edit.clear();
            // The flag write must come after the clear, or the clear would remove it again; the
            // block also runs before the is_first and jxn_is_login reads below, so those reads
            // happen only after any wipe.
            edit.commit();
            PreferenceUtils.setPrefBoolean("clean_data_101", false);
        }
        // is_first defaults to true, so a launch with no stored value opens the guide screen
        // instead of login.
        if (PreferenceUtils.getPrefBoolean("is_first", true)) {
            Intent intent = new Intent(LogoActivity.this, WelcomeActivity.class);//跳转引导界面。
            startActivity(intent);
            finish();
        } else {
            startLogin();
        }
    }
    /**
     * 判断进入登录、主界面
     */
    private void startLogin() {
        // jxn_is_login defaults to false, so without a stored login the login screen opens with
        // open_type 1; otherwise the main screen opens with page_view 2.
        if (!PreferenceUtils.getPrefBoolean("jxn_is_login", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("open_type", 1);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page_view", 2);
            // isBindAlias keeps the push alias from being bound again while the flag stays true;
            // TopLoginActivity also sets and clears it.
            if (!Constant.isBindAlias) {
                HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                Constant.isBindAlias = true;
            }
            startActivity(intent);
            finish();
        }
    }
    private void checkUpdate() {
        RequestJxnManager.getInstance().checkAppVersion(new HttpCallback<DataList<ApkVersion>>() {
            @Override
            public void doOnSuccess(Resource<DataList<ApkVersion>> response) {
                // When the first entry's system type is "android", that entry is compared.
                // Otherwise the second entry is compared without checking its type, so for a
                // result whose first entry has another type, entry 1 decides.
                ApkVersion apkVersion=response.data.getResult().get(0);
                if ("android".equals(apkVersion.getSystemType())) {
                    // A positive compareVersion result for the server version against the
                    // installed versionName shows the update dialog; zero or negative continues
                    // startup.
                    if(AppUtils.compareVersion(apkVersion.getVersion(), AppUtils.getVersionName(LogoActivity.this, getPackageName())) > 0) {
                        showUpdateDialog(apkVersion.getDownurl());
                    }else{
                        updateEnd();
                    }
                }else{
                    apkVersion=response.data.getResult().get(1);
                    if(AppUtils.compareVersion(apkVersion.getVersion(), AppUtils.getVersionName(LogoActivity.this, getPackageName())) > 0) {
                        showUpdateDialog(apkVersion.getDownurl());
                    }else {
                        updateEnd();
                    }
                }
            }

            @Override
            public void doOnError(Resource<DataList<ApkVersion>> response) {
                // A server error, like a failed request below, does not hold the splash: startup
                // continues without an update.
                updateEnd();
            }

            @Override
            public void doOnFailure(Resource<DataList<ApkVersion>> response) {
                updateEnd();
            }
        });
    }

    /**
     * Touching outside is disabled so the user has to pick download or cancel; cancel continues
     * startup at once, while download waits for onActivityResult.
     */
    private void showUpdateDialog(String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("有新的版本需要更新");
        builder.setTitle("APP更新");
        builder.setPositiveButton("下载", (dialog, which) -> {
            dialog.dismiss();
            downloadTop(url);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            updateEnd();
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * Opens url in an app picked from a chooser, with DOWN_CODE so that returning here continues
     * startup. resolveActivity is checked on the plain view intent, and when no app can show the
     * URL only a toast appears.
     */
    public void downloadTop(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "请选择浏览器"),DOWN_CODE);
        }else{
            ToastUtil.showToast(this, "没有匹配的浏览器");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged; updateEnd runs whatever the request code or result code.
        XLog.d("requestCode:"+requestCode+",resultCode:"+resultCode);
        updateEnd();
    }

    /**
     * Downloads the APK inside the app through UpdateAppManager instead of a browser, showing a
     * horizontal progress dialog while it runs.
     */
    public void onlyDownload(String uri) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(uri);
        String targetPath = "";
        // Internal cache is used only when external storage is not mounted and is removable;
        // otherwise the external cache is tried first and the public Downloads directory is the
        // fallback.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
            targetPath = getCacheDir().getAbsolutePath();
        } else {
            try {
                // getExternalCacheDir can return null; the resulting exception is caught,
                // targetPath stays empty and the Downloads directory is chosen below.
                targetPath = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }
        updateAppBean.setTargetPath(targetPath);
        updateAppBean.setHttpManager(new UpdateAppHttpUtil());

        UpdateAppManager.download(this, updateAppBean, new DownloadService.DownloadCallback() {

            @Override
            public void onStart() {
                HProgressDialogUtils.showHorizontalProgressDialog(LogoActivity.this, "下载进度", false);
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // progress is a fraction scaled to a whole percent: 0.456 becomes 45.6 and rounds
                // to 46.
                HProgressDialogUtils.setProgress(Math.round(progress * 100));
            }

            @Override
            public void setMax(long totalSize) {

            }

            @Override
            public boolean onFinish(File file) {
                HProgressDialogUtils.cancel();
                return true;
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }

            @Override
            public void onError(String msg) {
                HProgressDialogUtils.cancel();
            }
        });
    }
}
