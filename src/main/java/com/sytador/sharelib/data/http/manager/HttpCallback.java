package com.sytador.sharelib.data.http.manager;

import com.sytador.sharelib.data.bean.Resource;

/**
 * 请求结果回调，均在主线程执行。
 */
public interface HttpCallback<T> {
    /** 服务器返回成功 */
    void doOnSuccess(Resource<T> resource);

    /** 服务器返回错误，message 为服务器的消息 */
    void doOnError(Resource<T> resource);

    /** 没有应答或应答无法解析，message 为失败原因 */
    void doOnFailure(Resource<T> resource);
}
