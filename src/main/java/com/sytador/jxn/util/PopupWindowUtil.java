package com.sytador.jxn.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Creates full-width, content-height popups and shows them at a given gravity and offset.
 */
public class PopupWindowUtil {

    public static PopupWindow createPopupWindow(Context context, View contentView) {
        // Passing true makes the popup focusable, so it takes key input such as back while it is
        // shown.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An opaque white background together with outside touchability lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public static void showPopWindowByPosi(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        // x and y are offsets from the position that gravity picks within parent's window.
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
