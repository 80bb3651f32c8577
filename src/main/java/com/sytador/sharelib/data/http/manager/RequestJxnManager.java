/*
 * Sends each request to the app's own server at UrlConstant.JXN_BASE_URL, read at call time, so
 * changing that setting affects the next request. Each endpoint has its own id from 1 to 5, so
 * cancel(id) on this instance stops the current call of one endpoint.
 */
package com.sytador.sharelib.data.http.manager;

import com.google.gson.reflect.TypeToken;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.ApkVersion;
import com.sytador.sharelib.data.bean.Login;
import com.sytador.sharelib.data.http.model.BaseModel;
import com.sytador.sharelib.data.http.model.DataList;
import com.sytador.sharelib.data.http.model.DataObjectModel;

/**
 * 冀信鸟服务器的请求: 登录、版本检查、定位、机型与华为推送上报
 */
public class RequestJxnManager extends BaseRequestManager {
    private static final RequestJxnManager INSTANCE = new RequestJxnManager();

    public static RequestJxnManager getInstance() {
        return INSTANCE;
    }

    public void checkAppVersion(HttpCallback<DataList<ApkVersion>> callback) {
        // With no body, the version check goes out as GET; every other method here posts params as
        // JSON.
        request(1, UrlConstant.JXN_BASE_URL, "app/version", null,
                new TypeToken<DataList<ApkVersion>>() {
                }.getType(), callback);
    }

    public void jxnLogin(String params, HttpCallback<DataObjectModel<Login>> callback) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill the Login
        // inside result.
        request(2, UrlConstant.JXN_BASE_URL, "app/login", params,
                new TypeToken<DataObjectModel<Login>>() {
                }.getType(), callback);
    }

    public void studentLocationAdd(String params, HttpCallback<BaseModel> callback) {
        // Plain BaseModel answers carry only code and message, and these decide between success
        // and error.
        request(3, UrlConstant.JXN_BASE_URL, "app/location/add", params, BaseModel.class, callback);
    }

    public void mobileModeAdd(String params, HttpCallback<BaseModel> callback) {
        request(4, UrlConstant.JXN_BASE_URL, "app/mobile/add", params, BaseModel.class, callback);
    }

    public void huaweiPush(String params, HttpCallback<BaseModel> callback) {
        request(5, UrlConstant.JXN_BASE_URL, "app/huawei/push", params, BaseModel.class, callback);
    }
}
