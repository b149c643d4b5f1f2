/*
 * Wraps a Dialog whose whole content is a progress spinner, shown with showDialog and dismissed
 * with cancelDialog around network requests.
 */
package com.allaria.globalexchange.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.allaria.globalexchange.R;

/**
 * 网络请求时的加载框.
 */
public class DialogLoad {

    private final Dialog dialog;

    public DialogLoad(Context context) {
        dialog = new Dialog(context, R.style.base_dialog_style);
        dialog.setContentView(new ProgressBar(context));
        // The back key can dismiss it, but touches outside the dialog do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        dialog.show();
    }

    public void cancelDialog() {
        dialog.cancel();
    }
}
