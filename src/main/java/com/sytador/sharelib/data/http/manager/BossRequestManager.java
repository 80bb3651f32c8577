/*
 * Sends requests to the school site through one shared instance. The base address is copied from
 * UrlConstant.BOSS_BASE_URL only when initApiService runs, so later changes to that setting apply
 * only after another call to it. Before the first call baseUrl is null, and requests end in
 * doOnFailure.
 */
package com.sytador.sharelib.data.http.manager;

import com.google.gson.reflect.TypeToken;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.Login;
import com.sytador.sharelib.data.http.model.DataObjectModel;

/**
 * 学校站点(顶岗)的请求, 地址为 initApiService 时的 UrlConstant.BOSS_BASE_URL
 */
public class BossRequestManager extends BaseRequestManager {
    private static final BossRequestManager INSTANCE = new BossRequestManager();
    private String baseUrl;

    public static BossRequestManager getInstance() {
        return INSTANCE;
    }

    public void initApiService() {
        baseUrl = UrlConstant.BOSS_BASE_URL;
        Constant.APISERVICE_INIT = true;
    }

    public void topLoginJxn(String params, HttpCallback<DataObjectModel<Login>> callback) {
        // Posts params as the JSON body to boss/login under id 2. This id is separate from id 2 in
        // the other managers, because each instance has its own call map.
        request(2, baseUrl, "boss/login", params,
                new TypeToken<DataObjectModel<Login>>() {
                }.getType(), callback);
    }
}
