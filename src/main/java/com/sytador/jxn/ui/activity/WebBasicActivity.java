/*
 * Base activity that shows a configured WebView inside a pull-to-refresh layout and swaps in an
 * error panel when a load fails while the device is offline. The WebViewClient sends special URLs
 * (cache clearing, dialing, downloads, document links, logout) to hook methods that subclasses
 * override. The WebChromeClient stores the page's upload callback and asks for camera permission.
 * permissionType is the shared switch that tells permissionSuccess and permissionFailure whether a
 * grant was for location (1) or photo selection (2). onStart registers the location listener,
 * onResume arms a one-time location report, and onDestroy unregisters the listener and stops the
 * service.
 */
package com.sytador.jxn.ui.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.elvishew.xlog.XLog;
import com.sytador.jxn.R;
import com.sytador.jxn.app.SYTADORApplicatiion;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.service.LocationService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.File;

public class WebBasicActivity extends BasicActivity {
    @BindView(R.id.rl_base_main)
    protected RelativeLayout rlBaseMain;
    @BindView(R.id.webview_user)
    protected WebView webviewUser;
    @BindView(R.id.pb_web_view_load)
    protected ContentLoadingProgressBar pbWebViewLoad;
    @BindView(R.id.refresh_web_view)
    protected SmartRefreshLayout refreshWebView;
    @BindView(R.id.rl_web_view)
    protected RelativeLayout rlWebView;
    @BindView(R.id.rl_error)
    protected RelativeLayout rlError;
    @BindView(R.id.btn_refresh)
    protected Button btnRefresh;
    @BindView(R.id.vv_line_show)
    protected View vvLineShow;

    /**
     * Pending upload callback for the openFileChooser path; while it is non-null, further requests
     * on that path are ignored.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Pending upload callback for onShowFileChooser; set back to null once a result, or a null
     * result, has been delivered.
     */
    protected ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * When true, the next location fix is reported even if its coordinates match the previous one;
     * set in onResume and cleared by getLocationResult.
     */
    boolean isLocationRequest = false;
    /**
     * Coordinates of the previous fix, compared exactly in getLocationResult to suppress repeated
     * reports.
     */
    double last_latitude = 0;
    double last_longtitude = 0;
    /**
     * URL of the page whose load most recently started; pull-to-refresh and the error panel's
     * button reload it.
     */
    protected String showUrl = "";
    /**
     * 1 marks the pending permission request as location, 2 as camera before photo selection;
     * permissionSuccess and permissionFailure branch on it.
     */
    protected int permissionType = 1;

    // 定位服务
    protected LocationService locationService;// 定位相关
    /**
     * Set in initBasicWebView and read by getIsConnected, so getIsConnected needs initBasicWebView
     * to have run first.
     */
    private ConnectivityManager updateCm;
    private NetworkInfo updateActiveNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_basic);
        // Binding must happen before initBasicWebView, which dereferences every bound view.
        ButterKnife.bind(this);

        initBasicWebView();
    }

    private void initBasicWebView() {
        //判断当前是否有网
        updateCm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //加载webview数据
        webviewUser.setDrawingCacheEnabled(false);
        webviewUser.setHorizontalScrollBarEnabled(false);//水平不显示
        webviewUser.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings webSettings = webviewUser.getSettings();
        setWebSetting(webSettings);
        //WebViewClient设置
        webviewUser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load resets the screen to the web view with the progress bar shown,
                // undoing any earlier error panel.
                pbWebViewLoad.setVisibility(View.VISIBLE);
                rlWebView.setVisibility(View.VISIBLE);
                rlError.setVisibility(View.GONE);

                showUrl = url;
                XLog.d("URL:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbWebViewLoad.setVisibility(View.INVISIBLE);
                // Ends any pull-to-refresh animation that triggered this load, then hands the URL
                // to the subclass hook.
                refreshWebView.finishRefresh();
                onWebViewPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // All three error callbacks funnel into onPageError.
                onPageError();

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                onPageError();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                onPageError();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of proceeding, so the page is
                // not shown.
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order and the first match wins; returning true stops the WebView
                // from loading the URL itself, while false lets it load. Example: a URL that
                // contains '.zip' and ends in 'login' goes to openBrowser, not loginOut. A URL
                // containing 'ClearCache' clears the caches and then still loads.
                XLog.d("urlloading:" + url);
                //url中包含了ClearCache,单独处理
                if (url.contains("ClearCache")) {
                    clearCacheFolder();
                    return false;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url.toLowerCase().endsWith("app")) {
                    downloadJXN();
                    return true;
                } else if (url.contains(".apk") || url.contains(".zip")
                        || url.contains(".rar") || url.contains(".doc")
                        || url.contains(".ppt") || url.contains(".xls")) {
                    openBrowser();
                    return true;
                } else if (url.toLowerCase().contains("logout") || url.toLowerCase().endsWith("login")) {
                    loginOut();
                    return true;
                }
                return false;
            }
        });
        //加载进度条
        webviewUser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Drives the same bar that onPageStarted shows and onPageFinished hides.
                pbWebViewLoad.setProgress(newProgress);
            }

            // Stores the callback and requests camera permission; permissionSuccess then calls
            // startSelectPhoto because permissionType is 2.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (null != mUploadMessage) {
                    return;
                }
                mUploadMessage = uploadMsg;
                permissionType = 2;
                requestPermission(cameraPermissionString); // camera
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // If a previous callback is still pending, it is answered with null and this
                // request is declined by returning false.
                if (null != mUploadCallbackAboveL) {
                    clearUploadCallBack();
                    return false;
                }
                mUploadCallbackAboveL = filePathCallback;
                permissionType = 2;
                requestPermission(cameraPermissionString); // camera
                // Returning true commits to answering filePathCallback later, through
                // onActivityResultAboveL or clearUploadCallBack.
                return true;
            }

        });

        refreshWebView.setRefreshHeader(new ClassicsHeader(this));
        refreshWebView.setRefreshFooter(new ClassicsFooter(this));
        refreshWebView.setEnableRefresh(true);
        refreshWebView.setEnableLoadMore(false);
        refreshWebView.setEnableOverScrollBounce(true);
        // Pull-to-refresh and the error button both reload showUrl, the last started URL.
        refreshWebView.setOnRefreshListener((refreshlayout) -> {
            webviewUser.loadUrl(showUrl);
        });
        btnRefresh.setOnClickListener((v) -> {
            webviewUser.loadUrl(showUrl);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取地理位置
        locationService = ((SYTADORApplicatiion) getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces the next fix to be reported even if it is unchanged, so each return to the screen
        // produces a result.
        isLocationRequest = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // locationService is null if onStart never ran.
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onDestroy();
    }

    /**
     * 页面加载出错
     */
    public void onPageError() {
        // The progress bar and refresh animation stop on any error, but the content is hidden only
        // when getIsConnected reports no network; an HTTP error while online leaves the page
        // visible.
        pbWebViewLoad.setVisibility(View.INVISIBLE);
        refreshWebView.finishRefresh();
        if (!getIsConnected()) {
            rlWebView.setVisibility(View.GONE);
            rlError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclass hook called after each finished page; does nothing here.
     */
    public void onWebViewPageFinished(String url) {

    }

    /**
     * A network that is connected or still connecting counts as online; no active network gives
     * false.
     */
    public boolean getIsConnected() {
        updateActiveNetwork = updateCm.getActiveNetworkInfo();
        return updateActiveNetwork != null && updateActiveNetwork.isConnectedOrConnecting();
    }

    private void setWebSetting(WebSettings webSettings) {
        //WebSettings设置
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用缓存
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDatabaseEnabled(true);//启用数据库
        webSettings.setBuiltInZoomControls(true);//设置支持缩放
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 19) {
            // TEXT_AUTOSIZING exists only from API 19, so older versions fall back to NORMAL.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

    }

    /**
     * Three failure types report a failure code, stop the service and ask for location permission
     * again. Three success types pass the fix to getLocationResult. A null location or any other
     * type is ignored.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {

                if (bdLocation.getLocType() == BDLocation.TypeServerError) {//服务端网络定位失败,授权失败
                    XLog.d("服务端网络定位失败,授权失败");
                    // Codes passed to updateLocationState: 1 for server or criteria failures, 2
                    // for no network; locationSuccessResultCallBack uses 3 for success.
                    locationFailResult(1);
                    locationService.stop(); //停止定位服务
                    // Set before the request so that permissionSuccess starts location rather than
                    // the photo picker.
                    permissionType = 1;
                    requestPermission(locationPermissionString);
                    return;
                }
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {//网络不通导致定位失败,
                    XLog.d("网络不通导致定位失败");
                    locationFailResult(2);
                    locationService.stop(); //停止定位服务
                    permissionType = 1;
                    requestPermission(locationPermissionString);
                    return;
                }
                if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {//无法获取有效定位依据导致定位失败,
                    XLog.d("无法获取有效定位依据导致定位失败");
                    locationFailResult(1);
                    locationService.stop(); //停止定位服务
                    permissionType = 1;
                    requestPermission(locationPermissionString);
                    return;
                }
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {//GPS定位成功
                    XLog.d("gps定位成功");
                    getLocationResult(bdLocation);
                    return;
                }
                if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {//网络定位成功
                    XLog.d("网络定位成功");
                    getLocationResult(bdLocation);
                    return;
                }

                if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {//离线定位成功
                    XLog.d("离线定位成功");
                    getLocationResult(bdLocation);
                    return;
                }
            }
        }
    };

    /**
     * Reports only when the position changed or a report was forced. Example: after onResume, two
     * fixes at 30.0, 120.0 give one report; the second is suppressed because the coordinates match
     * and isLocationRequest is already cleared.
     */
    private void getLocationResult(BDLocation bdLocation) {
        double latitude = bdLocation.getLatitude();
        double lontitude = bdLocation.getLongitude();
        String address = bdLocation.getAddrStr();

        if (last_latitude != latitude || last_longtitude != lontitude || isLocationRequest) {
            isLocationRequest = false;
            locationSuccessResult(latitude, lontitude, address);
        }
        // Stored whether or not this fix was reported.
        last_latitude = latitude;
        last_longtitude = lontitude;

    }

    private void locationSuccessResult(final double latitude, final double lontitude, final String address) {
        // Moves the call to the UI thread so subclass overrides can update views, whatever thread
        // the location callback arrives on.
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                locationSuccessResultCallBack(latitude, lontitude, address);
            }
        });
    }

    private void locationFailResult(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLocationState(type);
            }
        });

    }

    @Override
    public void permissionSuccess() {
        super.permissionSuccess();
        // For location, the service is restarted only if Constant.locationRestart is set, and the
        // flag is cleared so this happens once; location then starts either way. Any other type
        // means the grant was for the camera.
        if (permissionType == 1) {
            if (Constant.locationRestart) {
                Constant.locationRestart = false;
                locationService.restart();
            }
            startLocation();
        } else {
            startSelectPhoto();
        }
    }

    @Override
    public void permissionFailure(String[] perms) {
        super.permissionFailure(perms);
        // Location still starts after a refusal and state 1 is reported. For a refused camera, the
        // pending upload callback is answered with null so the page's file input is released.
        if (permissionType == 1) {
            Constant.locationRestart = false;
            startLocation();
            updateLocationState(1);
        } else {
            // Debug log line for the refused-camera path.
            XLog.d("eeeeee13");
            clearUploadCallBack();
        }
    }

    public void startLocation() {
        locationService.start();
    }

    public void updateLocationState(int type) {

    }

    /**
     * Leaves the WebView on LOAD_NO_CACHE afterwards, deletes its databases, clears its cache and
     * form data, then recursively deletes the app cache directory.
     */
    protected void clearCacheFolder() {
        webviewUser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        webviewUser.clearCache(true);
        webviewUser.clearFormData();
        File oldfile = getCacheDir();
        deleteFiles(oldfile);
    }

    /**
     * Depth-first: children are deleted before their directory because a directory must be empty
     * to be deleted. listFiles returns null for plain files, which ends the recursion. Failed
     * deletes are not reported.
     */
    private void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * Hook for document and archive links; does nothing here, but the WebView has already been
     * told not to load the URL.
     */
    public void openBrowser() {

    }

    public void startSelectPhoto() {

    }

    /**
     * Default success hook reports state 3; an override that skips super also skips that update.
     */
    public void locationSuccessResultCallBack(double latitude, double longitude, String address) {
        updateLocationState(3);
    }

    public void loginOut() {

    }

    public void downloadJXN() {

    }

    /**
     * Answers the callback that matches the running API level with null, telling the page no file
     * was chosen, and clears it so a new chooser can open. Only one of the two fields is checked,
     * chosen by SDK level.
     */
    public void clearUploadCallBack() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Builds the result from the picker Intent. A multi-select ClipData gives one Uri per item,
     * but a non-null data string then replaces it with that single Uri; for example, three clip
     * items plus a data string yield an array of one. A cancelled result or no data delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mUploadCallbackAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


}
