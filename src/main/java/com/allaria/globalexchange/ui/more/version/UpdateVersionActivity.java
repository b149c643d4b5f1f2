/*
 * Shows the installed version and, when the button is pressed, sends the user id and local version
 * code to the server to ask about updates. The reply can do one of several things: open a browser
 * screen, show a toast, or show an optional or forced update dialog. Confirming the dialog starts
 * a Downloader and shows the loading dialog. A download-complete receiver is registered in
 * initData and unregistered in onDestroy. It closes that loading dialog once the finished
 * download's id matches the one stored in SharedPreferences under downloadId.
 */
package com.allaria.globalexchange.ui.more.version;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.ActivityManager;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.stemdownloader.Downloader;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.utils.PhoneUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;

import java.util.HashMap;

public class UpdateVersionActivity extends BaseActivity
{

    private Button btn_update_version;
    /**
     * Held as a String so it can go straight into the request parameters.
     */
    private String versionCode;
    private TextView tv_version;
    private String versionName;
    /**
     * Kept so onDestroy unregisters the same instance that initData registered.
     */
    private DownLoadBroadcastReceiver downLoadBroadcastReceiver;


    @Override
    protected void findViewById()
    {
        versionCode = PhoneUtils.getVersionCode(context) + "";
        versionName = PhoneUtils.getVerName(context);

        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText("V" + versionName);
        btn_update_version = (Button) view.findViewById(R.id.btn_update_version);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_update_version;
    }

    @Override
    protected void initData()
    {
        setTitle(R.string.update_version);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downLoadBroadcastReceiver = new DownLoadBroadcastReceiver();
        // Every download-complete broadcast reaches this receiver while the activity lives, which
        // is why the receiver compares ids before acting.
        registerReceiver(downLoadBroadcastReceiver, intentFilter);
    }

    @Override
    protected void setListener()
    {
        btn_update_version.setOnClickListener(new myOnClick());
    }

    private class myOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_update_version:
                    updateVersion();
                    break;
            }

        }
    }

    /**
     * 更新版本接口
     */
    private void updateVersion()
    {
        String url = BuildConfig.URL + "/a/am";
        HashMap<String, String> params = new HashMap<>();
        params.put("a", app.getUserId() + "");
        params.put("b", versionCode);   //版本号

        doPost(url, params, VersionBean.class, new AllariaRequestCallBack<VersionBean>()
        {
            @Override
            public void onSuccess(VersionBean bean)
            {
                if (bean != null)
                {
                    // A D value of 1 takes priority over B. The hint is shown, and the browser
                    // screen opens with C as its url, finishing this activity.
                    if (bean.getD() == 1)
                    {
                        ToastUtils.showToast(context, bean.getHint());
                        Intent intent = new Intent(context, StoreBrowserActivity.class);
                        intent.putExtra("url", bean.getC());
                        startActivityAndFinishThis(intent);
                    } else
                    {
                        // B selects the outcome. 0 only shows the hint. 1 offers an optional
                        // update whose negative button just closes the dialog. 2 forces the
                        // update, and its negative button exits. Any other value does nothing. A
                        // is the download url handed to the dialog.
                        switch (bean.getB())
                        {
                            case 0:
                                ToastUtils.showToast(UpdateVersionActivity.this, bean.getHint());
                                break;
                            case 1:
                                showVerDialog(false, getString(R.string.updata_quxiao), bean.getHint(), bean.getA());
                                break;
                            case 2:
                                showVerDialog(true, getString(R.string.updata_tuichu), bean.getHint(), bean.getA());
                                break;
                        }
                    }
                }


            }

            @Override
            public void onGetErrorCode(Context context, VersionBean bean)
            {

            }

            @Override
            public void onFailure(int errorCode, String msg)
            {

            }

        });
    }


    /**
     * 是否更新版本
     */
    private void showVerDialog(final boolean enforce, String strNegativeButton, final String message, final String url)
    {
        // enforce controls two things: showAlertDialog receives !enforce as its last argument, and
        // the cancel handler closes every activity when enforce is true.
        final ToolAlertDialog alertDialog = new ToolAlertDialog(context);
        String title = context.getString(R.string.updata_soft);
        String confirmText = context.getString(R.string.updata_gengxin);
        View.OnClickListener confirmClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismissAlertDialog();
                // A download starts only for a non-empty url. The loading dialog shown here stays
                // up until the receiver sees the matching completion broadcast.
                if (!TextUtils.isEmpty(url))
                {
                    showLoadingDialog();
                    Downloader downloader = new Downloader(context, url);
                    downloader.start();
                } else
                {
                    ToastUtils.showToast(context, context.getString(R.string.updata_lianjie));
                }
            }
        };
        View.OnClickListener cancelClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismissAlertDialog();
                // In forced mode, declining finishes this screen and then all activities tracked
                // by ActivityManager, so the user leaves the app instead of continuing on the old
                // version.
                if (enforce)
                {
                    finish();
                    ActivityManager.getInstance().finishAllActivities();
                }
            }
        };
        alertDialog.showAlertDialog(title, message, confirmText, confirmClick, strNegativeButton, cancelClick, !enforce);
    }

    /**
     * An inner, non-static class so it can reach the activity's dialogLoad.
     */
    class DownLoadBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //与SharedPreferences中保存的downloadId比较，确认是本次下载完成
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for other downloads carry a different id and are ignored. The dialog is
            // cancelled only while it is still showing, so a repeated broadcast has no further
            // effect.
            long storedId = SharedPreferencesManager.getInstance(context).getLong("downloadId");
            if (storedId == downloadId)
            {
                if (dialogLoad != null && dialogLoad.isShowing())
                {
                    dialogLoad.cancelDialog();
                }
            }
        }
    }

    @Override
    protected void getDataAgain()
    {

    }

    @Override
    protected void onHeadRightButton(View v)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check skips unregistering when initData never created and registered the
        // receiver.
        if (downLoadBroadcastReceiver != null)
        {
            unregisterReceiver(downLoadBroadcastReceiver);
        }
    }
}
