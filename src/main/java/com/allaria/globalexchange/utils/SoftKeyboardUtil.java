/*
 * Hides or shows the soft keyboard through InputMethodManager, for a single View or for whatever
 * is focused in an Activity.
 */
package com.allaria.globalexchange.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class SoftKeyboardUtil {

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // hideSoftInputFromWindow acts through the window token, so any view attached to the
            // window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏界面的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still provides a window token for hiding.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    /**
     * 让 view 获得焦点并显示软键盘
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method shows only for the focused view, so focus is requested first.
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
