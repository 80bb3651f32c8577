/*
 * A dialog showing the loading layout with a text line whose hint can be changed while it is open.
 */
package com.sytador.jxn.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sytador.jxn.R;

/**
 * 带提示文字的加载对话框
 */
public class CustomDialog extends Dialog {
    private final TextView tvHint;

    public CustomDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.dialog_loading);
        // Looked up only after setContentView, since the view lives in that layout; setHint relies
        // on this field being set.
        tvHint = findViewById(R.id.tv_loading_hint);
        setHint(message);
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }
}
