/*
 * Asks the school directory at UrlConstant.SCHOOL_BASE_URL for the site matching a school code,
 * through one shared instance.
 */
package com.sytador.sharelib.data.http.manager;

import com.google.gson.reflect.TypeToken;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.SchoolCode;
import com.sytador.sharelib.data.http.model.DataList;

/**
 * 学校目录的请求: 学校编码 -> 学校站点
 */
public class RequestUpdateShcoolManager extends BaseRequestManager {
    private static final RequestUpdateShcoolManager INSTANCE = new RequestUpdateShcoolManager();

    public static RequestUpdateShcoolManager getInstance() {
        return INSTANCE;
    }

    public void checkSchool(String params, HttpCallback<DataList<SchoolCode>> callback) {
        // Id 2 overlaps only with other checkSchool calls on this instance; each new call replaces
        // the stored one that cancel would stop.
        request(2, UrlConstant.SCHOOL_BASE_URL, "school/check", params,
                new TypeToken<DataList<SchoolCode>>() {
                }.getType(), callback);
    }
}
