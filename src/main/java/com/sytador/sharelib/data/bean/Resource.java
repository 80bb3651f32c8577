/*
 * Pairs a parsed answer with a message; both fields are final and set once in the constructor.
 */
package com.sytador.sharelib.data.bean;

import com.sytador.sharelib.data.http.model.BaseModel;

/**
 * 一次请求的结果: data 为解析后的应答(失败时为空), message 为服务器的消息或失败原因, 不为空。
 */
public class Resource<T> {
    public final T data;
    public final BaseModel message;

    public Resource(T data, BaseModel message) {
        this.data = data;
        this.message = message;
    }
}
