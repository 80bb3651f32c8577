/*
 * Manages at most one horizontal progress dialog, held in a static field. Showing a new one
 * dismisses the previous one, setProgress updates whichever is open, and cancel dismisses and
 * clears it.
 */
package com.sytador.jxn.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 水平进度条对话框
 */
public class HProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void showHorizontalProgressDialog(Context context, String message, boolean cancelable) {
        // Dismisses any dialog still open, so an earlier one is not left behind on screen.
        cancel();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // With a maximum of 100, progress values are percentages; setProgress(45) fills 45%.
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public static void setProgress(int progress) {
        // Calls made before show or after cancel are ignored.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
