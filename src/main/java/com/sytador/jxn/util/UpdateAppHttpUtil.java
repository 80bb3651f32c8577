/*
 * Downloads an update file for the update library. The request runs on a new thread and the body
 * is streamed into path/fileName. Each callback is posted to the main thread except onBefore,
 * which runs on the caller's thread before the worker starts. Any failure, including a non-2xx
 * status, ends in one onError, and success ends in onResponse with the saved file.
 */
package com.sytador.jxn.util;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新库的下载实现: 在后台线程下载文件, 在主线程回调进度
 */
public class UpdateAppHttpUtil implements HttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore();
        new Thread(() -> {
            File file = new File(path, fileName);
            // try-with-resources closes the response on every path, including the thrown status
            // error.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length; the progress line below
                // handles that case.
                long total = response.body().contentLength();
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("无法创建目录: " + dir);
                }
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // progress is a fraction from 0 to 1; for example, 4096 of 8192 bytes
                        // gives 0.5. With an unknown length it stays 0. Declaring it inside the
                        // loop gives each posted lambda its own value.
                        float progress = total > 0 ? (float) done / total : 0;
                        // One progress callback is posted for each chunk read, up to 8192 bytes
                        // per chunk.
                        main.post(() -> callback.onProgress(progress, total));
                    }
                }
                main.post(() -> callback.onResponse(file));
            } catch (Exception e) {
                // String.valueOf turns a null message into the text null instead of passing null
                // on.
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
