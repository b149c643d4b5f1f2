/*
 * Base fragment that inflates its layout once and keeps it for reuse, manages a loading dialog and
 * an alert dialog, and sends POST requests whose replies it sorts by result code. onCreateView
 * runs findViewById, initData and setListener, in that order, only on the first inflation; later
 * calls return the same view after detaching it from its old parent. doPost shows the loading
 * dialog, and its callback hides it, then either passes the reply on or, for certain negative
 * codes, shows an alert or opens a browser screen. The context field is set only in onCreateView,
 * so the navigation and request methods need the view to exist first.
 */
package com.allaria.globalexchange.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.DialogLoad;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

/**
 * fragment的基类.
 * 
 */

public abstract class BaseFragment extends Fragment {
    
    /** 上下文.*/
    protected Context          context;

    /** 防止fragmentview被重复创建.*/
    private View mView;

    private int mLayoutId;

    /** 表示是否显示进度框.*/
    private  boolean isNeedShowLoadingDialog = true;

    /**
     * False stops both doPost and showLoadingDialog from showing the loading dialog. The flag
     * starts as true.
     */
    public void setIsNeedShowLoadingDialog(boolean isNeedShow) {
        isNeedShowLoadingDialog = isNeedShow;
    }

    // 可以定制化的地方，子类可以直接改的部分
    /** BaseApplication应用程序全局变量.*/
    protected BaseApplication app;

    //DialogLoad
    protected DialogLoad      dialogLoad;

    //LayoutInflater
    protected LayoutInflater mInflater;

    protected ToolAlertDialog dialog;

    protected BaseFragment() {
        // The abstract getLayoutId runs from the base constructor, before subclass field
        // initializers, so it must return a value that does not depend on subclass instance
        // fields.
        mLayoutId = getLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window opens with the soft keyboard hidden and resizes when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.mInflater = inflater;
        // Set again on every onCreateView. The cast below needs the application object to be a
        // BaseApplication, or it throws ClassCastException.
        context = getActivity();
        //获取全局变量
        app = (BaseApplication) context.getApplicationContext();
        // mView outlives onDestroyView, so a later onCreateView returns the same view instead of
        // inflating a new one.
        if (mView == null) {
            mView = inflater.inflate(mLayoutId, container, false);
            findViewById(mView);
            initData();
            setListener();
        } else {
            // A view can have only one parent, and adding one still attached to its old container
            // throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    public View getCurrentView() {
        return mView;
    }

    public void setCurrentViewParams(FrameLayout.LayoutParams paramsFl) {
        if (mView != null) mView.setLayoutParams(paramsFl);
    }

    public FrameLayout.LayoutParams getCurrentViewParams() {
        if (mView == null) return null;
        // Throws ClassCastException if the view's parent gave it layout params of another type.
        return (FrameLayout.LayoutParams)mView.getLayoutParams();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Both dialogs are dismissed here so that neither stays on screen after the view is gone.
        dismissLoadingDialog();
        if (dialog != null) {
            dialog.dismissAlertDialog();
        }
    }
    
    /**
     * 得到layout布局id.
     * @return resId 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件.
     * @param view view
     */
    protected abstract void findViewById(View view);

    /**
     * 设置所有监听.
     */
    protected abstract void setListener();

    /**
     * 初始化数据.
     */
    protected abstract void initData();
    
    /**
     * 启动另一个activity，销毁当前activity.
     * @param clazz clazz
     */
    public void startActivityAndFinishThis(Class clazz){
        Intent intent = new Intent(context,clazz);
        startActivity(intent);
        getActivity().finish();
    }
    
    /**
     * 启动另一个activity，不销毁当前activity.
     * @param clazz clazz
     */
    public void startActivityAndDonotFinishThis(Class clazz){
        Intent intent = new Intent(context,clazz);
        startActivity(intent);
    }

    /**
     * 显示进度框.
     */
    protected void showLoadingDialog(){
        try {
            if (isNeedShowLoadingDialog) {
                // Created on first use and then reused. The isShowing check keeps a second call
                // from showing the dialog twice.
                if (dialogLoad == null) {
                    dialogLoad = new DialogLoad(context);
                }
                if (!dialogLoad.isShowing()) {
                    dialogLoad.showDialog();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and dropped, so a failed show never reaches the caller.
            DebugLog.e("showLoadingDialog error.");
        }
    }

    /**
     * 关闭进度框.
     */
    protected void dismissLoadingDialog(){
        try {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.cancelDialog();
            }
        } catch (Exception e) {
            DebugLog.e("dismissLoadingDialog error.");
        }
    }

    /***
     * @param action 方法名称
     * @param params 请求参数
     * @param clazz 解析类.
     * @param callBack 自定义的请求回调接口
     * @param files 文件
     * @param <T>
     */
    protected  <T extends BaseBean> void doPost(String action, HashMap<String,String> params, final Class<T> clazz, final AllariaRequestCallBack<T> callBack,File... files) {
        if (isNeedShowLoadingDialog) {
            showLoadingDialog();
        }
        // 整合成okhttprequest对象
        OkHttpRequest.Builder httpBuilder = new OkHttpRequest.Builder()
                .url(context.getApplicationContext(), action)
                .params(params)
                .tag(action);

        httpBuilder.post(new ResultCallback<T>(clazz) {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                ToastUtils.showToast(context, R.string.network_not_stable);
                if (callBack != null) {
                    // Network failures always reach onFailure with code 0 and the exception's
                    // message.
                    callBack.onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onResponse(T response) {
                dismissLoadingDialog();
                // A null reply still reaches onGetErrorCode, with null as the response, so that
                // callback must accept null.
                if (response == null) {
                    ToastUtils.showToast(context, R.string.network_not_stable);
                    if (callBack != null) {
                        callBack.onGetErrorCode(context, response);
                    }
                    return;
                }
                int code = response.getCode();
                // Zero and positive codes count as success. For example, code 0 goes to onSuccess,
                // while -1 falls to the last else, which shows its hint in a long toast and calls
                // onGetErrorCode.
                if (code >= 0) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else {
                    // For -5000, -10000, -3000 and -2000 the callback is never called. The first
                    // three show an alert, and -2000 opens BrowserActivity with the reply's URL.
                    if (code == -5000) {
                        // Passing what 1 makes the OK button only finish all activities. -10000
                        // passes 0, which also restarts the app.
                        showDialog(1, response.getHint());
                    } else if (code == -10000) {
                        showDialog(0, response.getHint());
                    } else if (code == -3000) {
                        showDialog(1, response.getHint());
                    } else if (code == -2000) {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("url", response.getUrl());
                        intent.putExtra("Tingji", 1);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showToastLong(context, response.getHint());
                        if (callBack != null) {
                            callBack.onGetErrorCode(context, response);
                        }
                    }
                }
            }
        });

    }

    /***
     * 显示对话框.
     * @param what 状态码
     * @param message 提示信息
     */
    public void showDialog(final int what, String message) {
        // Skips the alert when the fragment is detached or onCreateView never ran, since
        // getActivity or context would then be missing.
        if (isAdded() && context != null) {
            // An alert that is still showing is closed before the field is replaced.
            if (dialog != null && dialog.isAlertDialogShowing()) {
                dialog.dismissAlertDialog();
            }
            dialog = new ToolAlertDialog(context);
            String title = getActivity().getString(R.string.common_dialog_title);
            String okText = getActivity().getString(R.string.common_dialog_ok);
            View.OnClickListener onOkClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                    // With what 0, every activity is finished and the app is relaunched. Any other
                    // value only finishes them.
                    if (what == 0) {
                        // 关闭所有界面并重启应用
                        finishAllActivity();
                        restartApplication();
                    } else {
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            };
            dialog.showAlertDialog(title, message, okText, onOkClick, null, null, false);
        }
    }

    protected void finishAllActivity() {
        ActivityManager.getInstance().finishAllActivities();
    }

    protected void restartApplication() {
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
