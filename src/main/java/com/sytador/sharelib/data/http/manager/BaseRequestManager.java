/*
 * Sends JSON requests through one shared OkHttp client, parses each answer with Gson into the
 * caller's type, and reports it on the main thread through at most one HttpCallback method. Each
 * subclass instance keeps its own map from request id to running call, so cancel reaches only
 * calls started through that instance. A body whose code equals BaseModel.CODE_OK counts as
 * success, any other parsed code as an error, and a missing or unparsable answer as a failure.
 */
package com.sytador.sharelib.data.http.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.http.model.BaseModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求管理的公共部分: 发送 JSON 请求, 解析应答, 在主线程回调, 按编号取消。
 */
abstract class BaseRequestManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    /**
     * Written by the caller and by OkHttp's callback threads, hence a concurrent map.
     */
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();

    /**
     * 取消该编号正在进行的请求
     */
    public void cancel(int id) {
        // A cancelled call gets no callback, because finish checks isCanceled before posting.
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * @param json 请求体, 为空时发送 GET
     */
    protected <T extends BaseModel> void request(int id, String baseUrl, String path, String json,
                                                 Type type, HttpCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // A null or unparsable baseUrl fails before any network work and is still reported on the
        // main thread through doOnFailure.
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base == null) {
            main.post(() -> callback.doOnFailure(new Resource<>(null,
                    new BaseModel(-1, "服务器地址无效: " + baseUrl))));
            return;
        }
        // resolve follows URL reference rules: base .../api/ with path boss/login gives
        // .../api/boss/login, while base .../api without the trailing slash gives .../boss/login.
        Request.Builder builder = new Request.Builder().url(base.resolve(path));
        if (json != null) {
            // Only a non-null body switches the method to POST; otherwise the builder's default
            // GET is sent.
            builder.post(RequestBody.create(JSON, json));
        }
        Call call = CLIENT.newCall(builder.build());
        // Registering under an id replaces any earlier call stored under it, so cancel(id) reaches
        // only the latest call with that id.
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, () -> callback.doOnFailure(new Resource<>(null, failure(e))));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T model = null;
                Exception error = null;
                try {
                    // Reads the whole body as a string. Gson returns null for an empty body, which
                    // is reported below as an empty answer rather than an exception. The HTTP
                    // status is not checked, so an error status with a JSON body is judged by its
                    // code field.
                    model = gson.fromJson(response.body().string(), type);
                } catch (Exception e) {
                    error = e;
                } finally {
                    // Closing in finally frees the connection even when reading or parsing throws.
                    response.close();
                }
                if (model == null) {
                    // Example: an empty body with status 500 gives HTTP 500 followed by the
                    // empty-answer text, while a malformed body gives the parser's exception
                    // message.
                    BaseModel message = error == null
                            ? new BaseModel(-1, "HTTP " + response.code() + ": 应答为空")
                            : failure(error);
                    finish(call, () -> callback.doOnFailure(new Resource<>(null, message)));
                    return;
                }
                T data = model;
                BaseModel message = new BaseModel(model.getCode(),
                        model.getMessage() == null ? "" : model.getMessage());
                Resource<T> resource = new Resource<>(data, message);
                finish(call, () -> {
                    // code is the field in the body, not the HTTP status: a body with code 200
                    // succeeds, while code 401 goes to doOnError with the parsed data.
                    if (data.getCode() == BaseModel.CODE_OK) {
                        callback.doOnSuccess(resource);
                    } else {
                        callback.doOnError(resource);
                    }
                });
            }

            private void finish(Call call, Runnable answer) {
                // Removes by value, so a newer call already stored under the same id stays
                // registered.
                calls.values().remove(call);
                // OkHttp also reports a cancelled call through onFailure; this check keeps that
                // report from reaching the caller.
                if (!call.isCanceled()) {
                    main.post(answer);
                }
            }
        });
    }

    private static BaseModel failure(Exception e) {
        // When there is no message it falls back to toString, which includes the exception class,
        // so the text is never null.
        return new BaseModel(-1, e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
