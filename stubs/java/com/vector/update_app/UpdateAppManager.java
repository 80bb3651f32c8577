// Stand-in for the vector update_app library: small stand-in that drives a download through HttpManager.
package com.vector.update_app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public final class UpdateAppManager {
    private UpdateAppManager() {
    }

    public static void download(Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        if (bean == null || bean.getHttpManager() == null || TextUtils.isEmpty(bean.getApkFileUrl())) {
            if (callback != null) callback.onError("update info, http manager or apk url missing");
            return;
        }
        String url = bean.getApkFileUrl();
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) fileName = "download.apk";
        bean.getHttpManager().download(url, bean.getTargetPath(), fileName, new HttpManager.FileCallback() {
            private boolean maxSent;

            @Override
            public void onBefore() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback == null) return;
                if (!maxSent) {
                    maxSent = true;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(File file) {
                if (callback != null) callback.onFinish(file);
            }

            @Override
            public void onError(String error) {
                if (callback != null) callback.onError(error);
            }
        });
    }
}
