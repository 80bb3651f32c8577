/*
 * Hosts the app's main WebView screen, choosing which page to load and logging the user in again
 * before loading it when needed. initData reads the launch Intent's data URI or its "page_view"
 * extra into the static pageView, which sets the URL initWebView builds; a local or "top" login
 * request may run first and calls initWebView once it succeeds. The lifecycle callbacks share the
 * isFirst flag and the Constants.firstTime timestamp to start location tracking once and to log in
 * again after ten minutes away. It also answers the page's JavaScript calls, file-chooser photo
 * uploads from camera or gallery, download links and the back key.
 */
package com.sytador.jxn.ui.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.elvishew.xlog.XLog;
import com.sytador.jxn.R;
import com.sytador.jxn.app.ActivityStackManager;
import com.sytador.jxn.app.SYTADORApplicatiion;
import com.sytador.jxn.bean.HuaweiPush;
import com.sytador.jxn.bean.MobileModel;
import com.sytador.jxn.bean.StudentLocationInfo;
import com.sytador.jxn.bean.UserLogin;
import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.account.LoginActivity;
import com.sytador.jxn.ui.view.CustomDialog;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.CameraCanUseUtils;
import com.sytador.jxn.util.DialogUtil;
import com.sytador.jxn.util.ImageUtils;
import com.sytador.jxn.util.PopupWindowUtil;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.Login;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.http.manager.BossRequestManager;
import com.sytador.sharelib.data.http.manager.HttpCallback;
import com.sytador.sharelib.data.http.manager.RequestJxnManager;
import com.sytador.sharelib.data.http.model.BaseModel;
import com.sytador.sharelib.data.http.model.DataObjectModel;
import com.sytador.sharelib.util.FileUtil;
import com.sytador.sharelib.util.NotificationUtils;
import com.sytador.sharelib.util.RomUtils;
import com.sytador.sharelib.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends WebBasicActivity {

    private final static String TAG = "MainActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    private static final int REQUEST_SMAILL_IMAGE_CAPTURE = 1;
    private static final int SELECT_LOCAL_PHOTO = 2;
    /**
     * Static, so the page mode outlives this instance and is shared with any later one: 1 loads
     * FORGET_PWD_URL, 2 the auto-login URL, 3 and 4 the auto-login URL only while "jxn_is_login"
     * is set, and initData skips loading entirely for 4.
     */
    private static int pageView = 1;
    private static final String SHOW_URL = "show_url";
    private static final String PAGE_VIEW = "page_view";
    private PopupWindow photoPopupWindow;
    /**
     * Target of a push deep link, held until the first page finishes so it loads on top of the
     * auto-login page.
     */
    private String pushUrl = "";
    private boolean isRequestShowPushView = false;
    /**
     * True from onCreate until the first onResume, so onStart starts location only on the first
     * start and onResume checks the timeout only on later resumes.
     */
    private boolean isFirst = false;


    private CustomDialog customDialog;


    private List<String> indexAllUrl = new ArrayList<>();
    /**
     * Cleared in onDestroy; topLoginJxn's success handler reads it to decide whether to reload the
     * page.
     */
    private boolean isShow = true;
    /**
     * Set by the retry and timeout paths so that a successful top login always reloads the page,
     * even for the same user.
     */
    private boolean topLoginRequestRefresh = false;

    private boolean isOnCreate = false;
    CustomDialog dialog;
    private Notification notification;
    private NotificationUtils mNotificationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared loading dialog opened by loginIng and topLoginJxn. Cancelling it cancels
        // request 2 on BossRequestManager, and the back key dismisses it and logs out instead of
        // leaving a half-finished login on screen.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFirst = true;
        isOnCreate = true;
        isShow = true;
        // Starts the ten-minute window that timeOutJude measures against.
        Constants.firstTime = System.currentTimeMillis();
        customDialog = DialogUtil.showLoadingDialog(MainActivity.this,
                dialogInterface -> BossRequestManager.getInstance().cancel(2), (dialogInterface, keyCode, keyEvent) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss();
                        loginOut();
                        return true;
                    }
                    return false;
                });
        initData(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance keeps isFirst false, so only the page is reloaded here and location
        // setup in onStart is not repeated.
        Constants.firstTime = System.currentTimeMillis();
        initData(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current URL and page mode so a recreated activity can restore them.
        outState.putString(SHOW_URL, showUrl);
        outState.putInt(PAGE_VIEW, pageView);
        super.onSaveInstanceState(outState);
    }

    private void initInstanceState(Bundle savedInstanceState) {
        pageView = savedInstanceState.getInt(PAGE_VIEW);
        showUrl = savedInstanceState.getString(SHOW_URL);
        initWebView(showUrl);
    }


    private void initData(Intent data) {
        // A data URI means a deep link, either a push message or a launch from the other app;
        // without one, the mode comes from the "page_view" extra and defaults to 1.
        Uri uri = data.getData();
        if (uri != null) {
            //推送
            String typeValue = uri.getQueryParameter("type");
            if (typeValue != null && "push".equals(typeValue)) {
                pageView = 3;
                String targetUrl = uri.getQueryParameter("url");
                // Only URLs under JXN_WEB_URL are accepted as push targets; anything else falls
                // back to mode 2 with a toast, so a foreign URL is never loaded.
                if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith(Constants.JXN_WEB_URL)) {
                    pushUrl = targetUrl;
                    isRequestShowPushView = true;
                } else {
                    pageView = 2;
                    ToastUtil.showLongToast(this, "推送消息不符合规则!");
                }
            } else {

                pageView = AppUtils.parseInt(uri.getQueryParameter(
                        "page_view"), 1);
                // toptojxn=1 hands over credentials and a server address. The base URL must be
                // assigned before initApiService so the rebuilt client uses it, and all three
                // values are saved so later retries can repeat the login. The pageView dispatch
                // below still runs after this request is sent.
                if (AppUtils.parseInt(uri.getQueryParameter("toptojxn"), 0) == 1) {
                    String topAccount = uri.getQueryParameter("account");
                    String topPasswd = uri.getQueryParameter("passwd");
                    PreferenceUtils.setPrefString("top_account", topAccount);
                    PreferenceUtils.setPrefString("top_passwd", topPasswd);
                    UrlConstant.BOSS_BASE_URL = uri.getQueryParameter(
                            "base_url");
                    PreferenceUtils.setPrefString("top_base_url", UrlConstant.BOSS_BASE_URL);
                    BossRequestManager.getInstance().initApiService();
                    topLoginJxn(new Gson().toJson(new UserLogin(topAccount, topPasswd)));
                }

            }
        } else {
            pageView = data.getIntExtra("page_view", 1);
        }

        // Mode 1 loads straight away. Other modes log in again first when isRequestRetryLogin is
        // set, which onDestroy sets, so a recreated screen renews its session before loading. For
        // example, mode 2 after a destroy with top and login flags set runs topLoginJxn, and that
        // call then loads the page.
        if (pageView != 4) {
            if (pageView != 1) {
                if (Constants.isRequestRetryLogin) {
                    Constants.isRequestRetryLogin = false;
                    boolean is_top_login = PreferenceUtils.getPrefBoolean(
                            "jxn_top_login", false);
                    boolean is_local_login = PreferenceUtils.getPrefBoolean(
                            "jxn_local_login", false);
                    boolean is_login = PreferenceUtils.getPrefBoolean(
                            "jxn_is_login", false);

                    if (is_top_login && is_login) {
                        String topAccount = PreferenceUtils.getPrefString(
                                "top_account", "");
                        String topPasswd = PreferenceUtils.getPrefString(
                                "top_passwd", "");
                        UrlConstant.BOSS_BASE_URL = PreferenceUtils.getPrefString("top_base_url", "");
                        // A top session cannot be renewed without the saved server address, so the
                        // user is sent to the login screen and nothing is loaded here.
                        if (TextUtils.isEmpty(UrlConstant.BOSS_BASE_URL)) {
                            loginOut();
                            return;
                        } else {
                            BossRequestManager.getInstance().initApiService();
                            String loginparams =
                                    new Gson().toJson(new UserLogin(topAccount, topPasswd));
                            topLoginRequestRefresh = true;
                            topLoginJxn(loginparams);
                        }
                    } else {
                        if (is_local_login && is_login) {
                            loginIng();
                        } else {
                            initWebView();
                        }
                    }
                } else {
                    initWebView();
                }
            } else {
                initWebView();
            }
        }
    }


    @RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        if (pageView == 1) {
            showUrl = Constants.FORGET_PWD_URL;
        }
        if (pageView == 2) {
            showUrl = getAutoLoginUrl();
        }
        if (pageView == 3 || pageView == 4) {
            if (PreferenceUtils.getPrefBoolean("jxn_is_login", false)) {
                showUrl = getAutoLoginUrl();
            } else {
                loginOut();
            }
        }

        indexAllUrl.add(Constants.JXN_WEB_URL);
        loadUrl(showUrl);
    }

    private void initWebView(String showUrl) {
        XLog.d("SHOWURL:" + showUrl);
        loadUrl(showUrl);
    }

    @SuppressLint("JavascriptInterface")
    private void loadUrl(String showUrl) {
        webviewUser.addJavascriptInterface(new JsInterface(), "injs");
        webviewUser.setDownloadListener(new WebViewDownLoadListener());
        webviewUser.loadUrl(showUrl);
        isFirstLoadurl = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Builds the foreground notification before location permission is requested, so
        // startLocation has one to pass to enableLocInForeground.
        if (pageView == 2 && isFirst) {
            initLocation();
            permissionType = 1;
            requestPermission(locationPermissionString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the session timeout check only when returning to an existing screen, not on the
        // first resume after onCreate.
        if (pageView == 2 && !isFirst) {
            timeOutJude();
        }
        isFirst = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
        // Makes the next creation with a page mode other than 1 log in again before loading.
        Constants.isRequestRetryLogin = true;
    }

    /**
     * Renews the login once more than 600000 ms (10 * 60 * 1000) have passed since
     * Constants.firstTime. For example, a resume 12 minutes after launch runs a top or local
     * login. A resume after 5 minutes instead moves firstTime to now, so the window counts from
     * the last short absence. Mode 1 and sessions with neither login flag are left alone.
     */
    public void timeOutJude() {
        Constants.secondTime = System.currentTimeMillis();
        if (pageView != 1) {
            if (Constants.secondTime - Constants.firstTime > 10 * 60 * 1000) {
                boolean is_top_login = PreferenceUtils.getPrefBoolean(
                        "jxn_top_login", false);
                boolean is_local_login = PreferenceUtils.getPrefBoolean(
                        "jxn_local_login", false);
                boolean is_login = PreferenceUtils.getPrefBoolean(
                        "jxn_is_login", false);

                if (is_top_login && is_login) {
                    String topAccount = PreferenceUtils.getPrefString(
                            "top_account", "");
                    String topPasswd = PreferenceUtils.getPrefString(
                            "top_passwd", "");
                    UrlConstant.BOSS_BASE_URL = PreferenceUtils.getPrefString("top_base_url", "");
                    BossRequestManager.getInstance().initApiService();
                    String loginparams = new Gson().toJson(new UserLogin(topAccount, topPasswd));
                    topLoginRequestRefresh = true;
                    topLoginJxn(loginparams);

                } else {
                    if (is_local_login && is_login) {
                        loginIng();
                    }
                }

            } else {
                Constants.firstTime = Constants.secondTime;
            }

        }
    }

    /**
     * Logs in with the locally saved account and password. On success it stores the returned type
     * and user id, marks the session as local rather than top, sets up the push alias and loads
     * the page. An empty result, error or failure closes the dialog and logs out.
     */
    private void loginIng() {
        customDialog.show();
        String accountString = PreferenceUtils.getPrefString("jxn_account", "");
        String passwdString = PreferenceUtils.getPrefString("jxn_passwd", "");
        String params = new Gson().toJson(new UserLogin(accountString, passwdString));
        RequestJxnManager.getInstance().jxnLogin(params, new HttpCallback<DataObjectModel<Login>>() {
            @Override
            public void doOnSuccess(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                Login login = msg.data.getResult();
                if (login != null) {
                    PreferenceUtils.setPrefString("jxn_account", accountString);
                    PreferenceUtils.setPrefString("jxn_passwd", passwdString);
                    PreferenceUtils.setPrefBoolean("jxn_is_login", true);
                    PreferenceUtils.setPrefBoolean("jxn_local_login", true);
                    PreferenceUtils.setPrefBoolean("jxn_top_login", false);
                    PreferenceUtils.setPrefInt("jxn_type", login.getType());
                    PreferenceUtils.setPrefInt("jxn_user_id", login.getUser_id());

                    // The alias is bound only when push registration is enabled (default true),
                    // has succeeded and no alias is bound yet. In every other case the bound flag
                    // is reset and openPush is called instead.
                    Constant.PUSH_ALIAS = AppUtils.getPushAlias(MainActivity.this);
                    if (PreferenceUtils.getPrefBoolean("is_register_push",
                            true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
                        HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                        Constant.isBindAlias = true;
                    } else {
                        Constant.isBindAlias = false;
                        openPush();
                    }
                    Constants.isRequestRetryLogin = false;
                    initWebView();
                } else {
                    // The top_* ids are reset to 0 and the user is sent back to the login screen,
                    // because there is no user to load a page for.
                    PreferenceUtils.setPrefInt("top_type", 0);
                    PreferenceUtils.setPrefInt("top_user_id", 0);
                    ToastUtil.showToast(MainActivity.this, "登录失败，返回数据为空!");
                    loginOut();
                }


            }

            @Override
            public void doOnError(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                XLog.d(msg.message.getMessage());
                ToastUtil.showToast(MainActivity.this, msg.message.getMessage());
                loginOut();
            }

            @Override
            public void doOnFailure(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                XLog.d(msg.message.getMessage());
                ToastUtil.showToast(MainActivity.this, msg.message.getMessage());
                loginOut();
            }
        });
    }

    /**
     * Logs in with the top credentials in params through BossRequestManager and records the
     * session as a top login. The caller must have set BOSS_BASE_URL and called initApiService
     * first.
     */
    private void topLoginJxn(String params) {
        customDialog.show();
        BossRequestManager.getInstance().topLoginJxn(params, new HttpCallback<DataObjectModel<Login>>() {
            @Override
            public void doOnSuccess(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                Login login = msg.data.getResult();
                if (login != null) {
                    PreferenceUtils.setPrefBoolean("jxn_is_login", true);
                    // Read before being overwritten so the new id can be compared with the
                    // previous user's.
                    int lastUserId = PreferenceUtils.getPrefInt("jxn_user_id", 0);
                    PreferenceUtils.setPrefInt("jxn_type", login.getType());
                    PreferenceUtils.setPrefBoolean("jxn_top_login", true);
                    PreferenceUtils.setPrefBoolean("jxn_local_login", false);
                    PreferenceUtils.setPrefInt("jxn_user_id", login.getUser_id());


                    Constant.PUSH_ALIAS = AppUtils.getPushAlias(MainActivity.this);
                    if (PreferenceUtils.getPrefBoolean("is_register_push",
                            true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
                        HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                        Constant.isBindAlias = true;
                    } else {
                        Constant.isBindAlias = false;

                        openPush();
                    }

                    Constants.isRequestRetryLogin = false;

                    // While the screen is alive, the page is reloaded when the user changed, when
                    // nothing has been loaded yet, or when a retry or timeout asked for a refresh
                    // (this can load twice). After onDestroy, it always loads.
                    if (isShow) {
                        if (lastUserId != login.getUser_id()) {
                            initWebView();
                        } else {
                            if (TextUtils.isEmpty(showUrl)) {
                                initWebView();
                            }
                        }
                        if (topLoginRequestRefresh) {
                            topLoginRequestRefresh = false;
                            initWebView();
                        }
                    } else {
                        initWebView();
                    }

                } else {
                    PreferenceUtils.setPrefInt("top_type", 0);
                    PreferenceUtils.setPrefInt("top_user_id", 0);
                    ToastUtil.showToast(MainActivity.this, "登录失败，返回数据为空!");
                    loginOut();
                }
            }

            @Override
            public void doOnError(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                ToastUtil.showToast(MainActivity.this, msg.message.getMessage());
                loginOut();
            }

            @Override
            public void doOnFailure(Resource<DataObjectModel<Login>> msg) {
                customDialog.dismiss();
                ToastUtil.showToast(MainActivity.this, msg.message.getMessage());
                loginOut();
            }
        });
    }


    /**
     * Methods the page calls through the "injs" bridge registered in loadUrl.
     */
    private class JsInterface {

        @JavascriptInterface
        public void closeWindowForAndroid() {
            MainActivity.this.finish();
            ActivityStackManager.getScreenManager().popAllActivityExceptOne(null);
            System.exit(0);
        }

        @JavascriptInterface
        public void cleanUploadMessage() {
            XLog.d("eeeeee1");
            clearUploadCallBack();

        }

        @JavascriptInterface
        public void showSharedDialog(String title, String content, String targetUrl, String imageUrl) {
            XLog.d("title:" + title + ",content:" + content + ",url:" + targetUrl + ",imageUrl:" + imageUrl);
            TITLE = title;
            CONTENT = content;
            TARGET_URL = targetUrl;
            IMAGE_URL = imageUrl;
            startShare(rlBaseMain, true);
        }


    }

    @RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onWebViewPageFinished(String url) {
        super.onWebViewPageFinished(url);
        // Loads a pending push URL after the first page, normally the auto-login page, has
        // finished loading, so the session exists before the target opens.
        if (isRequestShowPushView) {
            isRequestShowPushView = false;
            webviewUser.loadUrl(pushUrl);
        }
        // In mode 2, only the first finished page after a loadUrl reports the push and device
        // details; later navigations skip this.
        if (pageView == 2 && isFirstLoadurl) {
            isFirstLoadurl = false;
            huaweipush();
            mobileModelAdd();
        }
    }

    @Override
    public void startLocation() {
        super.startLocation();
        // Runs location in the foreground with the notification built in initLocation; that
        // notification must be built before this runs.
        locationService.enableLocInForeground(1, notification);
    }

    @Override
    public void updateLocationState(int state) {
        super.updateLocationState(state);
    }

    @Override
    public void locationSuccessResultCallBack(double longitude, double latitude, String address) {
        super.locationSuccessResultCallBack(longitude, latitude, address);
        Gson gson = new Gson();
        int user_id = PreferenceUtils.getPrefInt("jxn_user_id", 0);
        // StudentLocationInfo takes latitude before longitude, the reverse of this callback's
        // parameter order. The server's replies are only logged.
        String params = gson.toJson(new StudentLocationInfo(user_id, String.valueOf(latitude),
                String.valueOf(longitude), address));
        RequestJxnManager.getInstance().studentLocationAdd(params, new HttpCallback<BaseModel>() {

            @Override
            public void doOnSuccess(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }

            @Override
            public void doOnError(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }
        });
    }

    @Override
    public void loginOut() {
        super.loginOut();
        XLog.d("logintout..................................");
        closePush();
        PreferenceUtils.setPrefBoolean("jxn_is_login", false);
        PreferenceUtils.setPrefInt("jxn_type", 0);
        PreferenceUtils.setPrefInt("jxn_user_id", 0);
        PreferenceUtils.setPrefString("jxn_passwd", "");
        PreferenceUtils.setPrefString("top_passwd", "");
        PreferenceUtils.setPrefBoolean("jxn_local_login", false);
        PreferenceUtils.setPrefBoolean("jxn_top_login", false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("open_type", 1);
        startActivity(intent);
        SYTADORApplicatiion.getActivityStackManager().popAllActivityExceptLogin(LoginActivity.class);

    }

    @Override
    public void openBrowser() {
        super.openBrowser();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webviewUser.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showToast(this, "没有匹配的浏览器");
        }
    }

    @Override
    public void downloadJXN() {
        super.downloadJXN();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webviewUser.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showToast(this, "没有匹配的浏览器");
        }
    }

    @Override
    public void startSelectPhoto() {
        super.startSelectPhoto();
        showSelectPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // isOnclick is reset for the next popup. Every path that yields no image clears the upload
        // callbacks, so the page's file chooser never waits forever.
        super.onActivityResult(requestCode, resultCode, data);
        isOnclick = false;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_SMAILL_IMAGE_CAPTURE) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    clearUploadCallBack();
                    ToastUtil.showToast(this, "没有获取到图片，请重新选择！");
                } else {
                    // ACTION_IMAGE_CAPTURE without an output file returns only a small thumbnail
                    // Bitmap under the "data" extra.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    if (bitmap == null) {
                        clearUploadCallBack();
                        ToastUtil.showToast(this, "没有获取到图片，请重新选择！");
                    } else {
                        saveBitmap(bitmap);
                    }
                }

            } else if (requestCode == SELECT_LOCAL_PHOTO) {
                Uri uri = data.getData();
                if (uri == null) {
                    clearUploadCallBack();
                    ToastUtil.showToast(this, "没有获取到图片，请重新选择！");
                } else {
                    // A gallery pick gives a URI, which is turned into a file path and shrunk off
                    // the main thread before saving.
                    String pathImg = getRealFilePath(uri);
                    compressImage(pathImg);
                }
            } else {
                clearUploadCallBack();
            }
        } else {
            clearUploadCallBack();
        }
    }


    /**
     * Writes the bitmap to Jxn/img/user.png on external storage, replacing the previous file, then
     * hands a URI for it to whichever upload callback is pending. The file is still written when
     * no callback is pending.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar +
                    "Jxn" + File.separatorChar + "img";
            FileUtil.saveBitmap(imagePath, "user.png", bitmap);
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            File file = new File(imagePath + File.separatorChar + "user.png");
            Uri imageUri;
            // From API 23 a FileProvider URI under the "com.sytador.jxn.fileProvider" authority is
            // handed over; older versions use a MediaStore content URI.
            if (Build.VERSION.SDK_INT >= 23) {
                imageUri = FileProvider.getUriForFile(this, "com.sytador.jxn.fileProvider",
                        file);
            } else {
                imageUri = getImageContentUri(this, file);
            }
            // The Uri[] callback is preferred over the single-Uri one. Each is nulled after use
            // because a file chooser callback must be answered only once.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(imageUri);
                mUploadMessage = null;
            } else {
                clearUploadCallBack();
            }
        } catch (IOException e) {
            clearUploadCallBack();
            e.printStackTrace();
        }
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Shows the photo-source popup only while the page is waiting on a file chooser, dimming the
     * window behind it.
     */
    private void showSelectPopupWindow() {
        isOnclick = false;
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_select_photo, null);
        photoPopupWindow = PopupWindowUtil.createPopupWindow(MainActivity.this, view);
        Button takePhotoBtn = $(view, R.id.btn_pick_photo);
        Button pickPhotoBtn = $(view, R.id.btn_take_photo);
        Button cancelBtn = $(view, R.id.btn_cancel);
        takePhotoBtn.setOnClickListener(onClickListener);
        pickPhotoBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(v -> photoPopupWindow.dismiss());
        setBackgroundAlpha(0.5f);
        // Any dismissal that did not come from choosing an option, such as cancel or an outside
        // tap, clears the upload callbacks so the page's chooser is released.
        photoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                if (!isOnclick) {
                    clearUploadCallBack();
                }
            }
        });
        PopupWindowUtil.showPopWindowByPosi(photoPopupWindow, vvLineShow, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Set by the popup's option listener before it dismisses the popup, so the dismiss listener
     * can tell a choice from a cancel.
     */
    boolean isOnclick = false;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Must be set before dismiss(), because the dismiss listener runs and reads it
            // immediately.
            isOnclick = true;
            photoPopupWindow.dismiss();
            if (id == R.id.btn_pick_photo) {
                selectLocalPhoto();
            } else {
                // On RomUtils.isEmui() below API 23, camera availability is probed first; if the
                // camera cannot be used, the callbacks are cleared and a settings dialog for the
                // camera permission is shown instead.
                if (RomUtils.isEmui() && Build.VERSION.SDK_INT < 23) {
                    boolean isCameraCanUse = CameraCanUseUtils.isCameraCanUse();
                    if (isCameraCanUse) {
                        selectCameraPhoto();
                    } else {
                        XLog.d("eeeeee10");
                        clearUploadCallBack();
                        showSettingDialog(MainActivity.this, Arrays.asList(cameraPermissionString));
                    }
                } else {
                    selectCameraPhoto();
                }

            }
        }
    };

    /**
     * Sets the window's alpha; exactly 1 clears FLAG_DIM_BEHIND and any other value sets it, so
     * passing 0.5f and then 1f dims and restores the screen.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Generic findViewById whose return type is inferred from the assignment, so no cast is
     * written.
     */
    public <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }

    private void selectCameraPhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePhotoIntent, REQUEST_SMAILL_IMAGE_CAPTURE);
    }

    private void selectLocalPhoto() {
        Intent takeLocalPhotoIntent = new Intent(Intent.ACTION_PICK, null);
        takeLocalPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(takeLocalPhotoIntent, SELECT_LOCAL_PHOTO);
    }

    /**
     * Turns a URI into a file path: a URI with no scheme or a file URI gives its path, and a
     * content URI is looked up in the image DATA column. Any other scheme, or a row or column that
     * is not found, gives null.
     */
    public String getRealFilePath(Uri uri) {
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Scales the picked image to a thumbnail within 250 by 250 on a background thread, then saves
     * it on the main thread. A null bitmap clears the callbacks and shows an error toast.
     */
    private void compressImage(String imgPath) {
        showDialog("压缩图片中");
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                String path = params[0];
                return ImageUtils.getImageThumbnail(path,
                        250,
                        250);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // dialog is the field set by showDialog just before the task starts.
                dialog.dismiss();
                if (bitmap != null) {
                    saveBitmap(bitmap);
                } else {
                    XLog.d("eeeeee11");
                    clearUploadCallBack();
                    ToastUtil.showToast(MainActivity.this, "设置头像失败, 请重新设置");
                }

            }
        }.execute(imgPath);
    }

    /**
     * Progress dialog that cannot be dismissed by an outside tap or the back key, because the key
     * listener consumes KEYCODE_BACK. It is only dismissed by compressImage's onPostExecute.
     */
    private void showDialog(String msg) {
        dialog = new CustomDialog(this, msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        dialog.show();
    }

    /**
     * Hands every download URL to an external ACTION_VIEW activity. The user agent, headers, MIME
     * type and length are ignored.
     */
    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Set by loadUrl and cleared by the first finished page in mode 2.
     */
    boolean isFirstLoadurl = false;

    private void huaweipush() {
        // Runs only when RomUtils.isEmui() is true on API 21 or above. It sends the user id with
        // the current push alias, and the replies are only logged.
        if (RomUtils.isEmui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int user_id = PreferenceUtils.getPrefInt("jxn_user_id", 0);
            HuaweiPush huaweiPush = new HuaweiPush(user_id, Constant.PUSH_ALIAS);
            String params = new Gson().toJson(huaweiPush);
            RequestJxnManager.getInstance().huaweiPush(params, new HttpCallback<BaseModel>() {
                @Override
                public void doOnSuccess(Resource<BaseModel> msg) {
                    Log.d(TAG, msg.message.getMessage());
                }

                @Override
                public void doOnError(Resource<BaseModel> msg) {
                    Log.d(TAG, msg.message.getMessage());
                }

                @Override
                public void doOnFailure(Resource<BaseModel> msg) {
                    Log.d(TAG, msg.message.getMessage());
                }
            });
        }
    }

    /**
     * Posts a MobileModel holding only the saved user id (0 if none is stored); the rest of its
     * contents come from the MobileModel class. Replies are only logged.
     */
    private void mobileModelAdd() {
        Gson gson = new Gson();
        int user_id = PreferenceUtils.getPrefInt("jxn_user_id", 0);
        XLog.d("user_id:---------------" + user_id);
        MobileModel mobileModel = new MobileModel();
        mobileModel.setUser_id(user_id);
        String params = gson.toJson(mobileModel);
        RequestJxnManager.getInstance().mobileModeAdd(params, new HttpCallback<BaseModel>() {

            @Override
            public void doOnSuccess(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }

            @Override
            public void doOnError(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<BaseModel> msg) {
                Log.d(TAG, msg.message.getMessage());
            }
        });

    }


    private void initLocation() {
        // From API 26 the notification is built through NotificationUtils' channel. Below that, a
        // tap on it reopens this activity with page_view 3.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationUtils = new NotificationUtils(MainActivity.this);
            Notification.Builder builder = mNotificationUtils.getAndroidChannelNotification
                    ("顶岗正在定位", "正在后台定位");
            notification = builder.build();
        } else {
            //创建一个通知，点击该通知可以再次跳转到该Activity
            Notification.Builder builder = new Notification.Builder(MainActivity.this);
            Intent nfIntent = new Intent(MainActivity.this, MainActivity.class);
            nfIntent.putExtra("page_view", 3);
            builder.setContentIntent(PendingIntent.getActivity(MainActivity.this, 0, nfIntent, 0))
                    .setContentTitle("顶岗正在定位")  // 设置下拉列表中的标题
                    .setSmallIcon(R.mipmap.ic_launcher)  // 设置状态栏内的小图标
                    .setContentText("正在后台定位") // 设置上下文内容
                    .setWhen(System.currentTimeMillis());  //设置通知的发生时间
            notification = builder.build();
        }
    }

    /**
     * Builds AUTO_LOGIN with the saved type and user id, each defaulting to 0. For example, type 2
     * and id 15 give AUTO_LOGIN + "?type=2&user_id=15".
     */
    private String getAutoLoginUrl() {
        String targetUrl = Constants.AUTO_LOGIN;
        int type = PreferenceUtils.getPrefInt("jxn_type", 0);
        targetUrl = targetUrl + "?type=" + type;
        int user_id = PreferenceUtils.getPrefInt("jxn_user_id", 0);
        targetUrl = targetUrl + "&user_id=" + user_id;
        return targetUrl;
    }

    /**
     * Time of the last back press that showed the exit toast, used for the two-second double
     * press.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key always clears a pending upload callback. On the forgot-password page it
            // does a normal back. Otherwise it goes back in WebView history, except on
            // JXN_WEB_URL. With no history, a first press at t shows a toast, and a second press
            // before t+2000 ms sends the user to the home screen rather than finishing; a press at
            // t+2500 only shows the toast again.
            case KeyEvent.KEYCODE_BACK:
                XLog.d("eeeeee12");
                clearUploadCallBack();
                if (showUrl.equalsIgnoreCase(Constants.FORGET_PWD_URL)) {
                    onBackPressed();
                } else {
                    if (webviewUser.canGoBack() && !showUrl.equalsIgnoreCase(
                            Constants.JXN_WEB_URL)) {
                        webviewUser.goBack();
                    } else {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - firstTime > 2000) {
                            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            firstTime = currentTime;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                        }
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
