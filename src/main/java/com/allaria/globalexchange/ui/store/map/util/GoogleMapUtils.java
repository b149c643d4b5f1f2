/*
 * Checks whether Google Play services are usable before a map is shown, and when they are not,
 * opens a dialog whose confirm button runs the caller's listener and whose cancel button closes
 * the activity. A single shared instance keeps at most one dialog open at a time: showing a new
 * dialog first dismisses the old one, and dismissAlertDialog clears the reference. It can also
 * build a Play Store link, using the market scheme when an installed app handles it and the web
 * page otherwise.
 */
package com.allaria.globalexchange.ui.store.map.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;

public class GoogleMapUtils {

    /**
     * Created on the first getInstance call; because the constructor is also public, separately
     * constructed instances each track their own dialog.
     */
    private static GoogleMapUtils instance;

    public GoogleMapUtils() {

    }

    /**
     * The dialog this instance is showing, or null once it has been dismissed; keeping the
     * reference lets a later show or dismiss close it.
     */
    private ToolAlertDialog dialog;

    public static GoogleMapUtils getInstance() {
        if (instance == null) {
            instance = new GoogleMapUtils();
        }

        return instance;
    }

    /**
     * 这个方法在使用地图时必须首先调用
     *
     * @param context
     * @return 返回true时表示地图可用。
     */
    public boolean isGooglePlayServicesAvailable(Activity context, View.OnClickListener onClickListener) {
        boolean result = false;
        // Returns false without showing anything when there is no activity or it is finishing,
        // since a dialog could not be attached to it.
        if (null == context || context.isFinishing())
            return result;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Every result code other than SUCCESS is handled the same way: the dialog is shown and
        // the method returns false.
        if (resultCode != ConnectionResult.SUCCESS) {
            showGooglePlayServicesErrorDialog(context, onClickListener);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 如果地图不可用，则弹出Dialog
     *
     * @param context
     */
    private void showGooglePlayServicesErrorDialog(final Activity context, View.OnClickListener onClickListener) {
        // Dismissing first keeps only one dialog open when the check runs repeatedly.
        dismissAlertDialog();
        dialog = new ToolAlertDialog(context);

        String title = context.getString(R.string.common_dialog_title);
        String message = context.getString(R.string.map_prompt);
        String cancel = context.getString(R.string.common_dialog_cancel);
        String switchMap = context.getString(R.string.map_switch);

        // The cancel button dismisses the dialog and finishes the activity, so declining to switch
        // maps leaves the screen.
        dialog.showAlertDialog(title, message, switchMap, onClickListener, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                context.finish();
            }
        }, false);
    }


    private void openMarket(Activity context) {
        try {
            Uri uri = Uri.parse(getGooglePlayStoreUrl(context, "com.google.android.gms"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            // If starting the activity throws, for example when nothing can open the URI, a toast
            // is shown instead.
            ToastUtils.showToast(context, R.string.map_error);
        }
    }

    private String getGooglePlayStoreUrl(Activity context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        // The market URI is returned only when some installed app resolves it; otherwise the https
        // page is returned so a browser can open it.
        if (intent.resolveActivity(pm) != null) {
            return "market://details?id=" + packageName;
        }
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }


    /**
     * 关闭弹出框。
     */
    public void dismissAlertDialog() {
        try {
            if (dialog != null) {
                dialog.dismissAlertDialog();
                // Clearing the field makes later calls do nothing until a new dialog is shown.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
