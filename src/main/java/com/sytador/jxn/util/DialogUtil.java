package com.sytador.jxn.util;

import android.content.Context;
import android.content.DialogInterface;

import com.sytador.jxn.ui.view.CustomDialog;

/**
 * Builds loading dialogs on CustomDialog with a fixed loading hint; callers must call show on the
 * result themselves.
 */
public class DialogUtil {

    /**
     * 创建加载对话框(尚未显示), 取消时回调 cancelListener
     */
    public static CustomDialog showLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        CustomDialog dialog = new CustomDialog(context, "加载中...");
        // Touches outside do not cancel, so the cancel listener fires only from the back key or an
        // explicit cancel call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public static CustomDialog showLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener,
                                                 DialogInterface.OnKeyListener keyListener) {
        CustomDialog dialog = showLoadingDialog(context, cancelListener);
        // A key listener that returns true for the back key consumes it, so the dialog is then not
        // cancelled and cancelListener does not run.
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }
}
