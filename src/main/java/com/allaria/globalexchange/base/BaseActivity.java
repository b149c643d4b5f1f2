/*
 * Base screen that gives every subclass a shared frame from activity_base: a title bar, a network
 * tips bar and a body area. onCreate registers the activity with ActivityManager, builds the
 * frame, adds the subclass content to the body, and then calls the hooks findViewById, initData
 * and setListener in that order. It also keeps one loading dialog and one alert dialog. doPost
 * wraps OkHttpRequest and sorts server status codes into success callbacks, dialogs, the browser
 * or toasts before the caller's callback sees them.
 */
package com.allaria.globalexchange.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.KeyCodeActionManager;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.DialogLoad;
import com.allaria.globalexchange.view.EditInputBox;
import com.allaria.globalexchange.view.NetWorkTipsBarView;
import com.allaria.globalexchange.view.TitleBarView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * activity的基类：标题栏、网络提示栏和内容区，与 {@link BaseFragment} 相同的请求模板.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 上下文.*/
    protected Context context;

    /** BaseApplication应用程序全局变量.*/
    protected BaseApplication app;

    /** 内容区的布局.*/
    protected View view;

    //DialogLoad
    protected DialogLoad dialogLoad;

    /**
     * Alert dialog created by showDialog. It is kept so a newer dialog can replace one that is
     * showing, and so onDestroy can dismiss it.
     */
    protected ToolAlertDialog dialog;

    private TitleBarView titleBarView;

    private NetWorkTipsBarView netWorkTipsBarView;

    /**
     * Container below the two bars that receives the content view in onCreate and is the parent
     * used by inflate.
     */
    private ViewGroup bodyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous callbacks such as those in doPost can reach the activity.
        context = this;
        // The cast assumes the manifest's application class is BaseApplication; any other class
        // makes this line throw ClassCastException.
        app = (BaseApplication) getApplicationContext();
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        // setStatusBarColor exists only from API 21, hence the version check; a subclass can skip
        // tinting by returning false from setImmersionType or change the colour by overriding
        // getStatusBarTintColor.
        if (setImmersionType() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(getStatusBarTintColor()));
        }
        titleBarView = (TitleBarView) findViewById(R.id.base_title_bar);
        netWorkTipsBarView = (NetWorkTipsBarView) findViewById(R.id.base_network_tips_bar);
        bodyLayout = (ViewGroup) findViewById(R.id.base_body);
        // Left and right title-bar clicks go to overridable hooks, so the default left click
        // finishes the screen; title clicks are ignored.
        titleBarView.setOnTitleBarClickEvent(new TitleBarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftClick(View v) {
                onHeadLeftButton(v);
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                onHeadRightButton(v);
            }
        });
        // A non-zero layout id is inflated into the body; 0 falls back to setBodyView, which a
        // subclass must override because the default returns null.
        view = getLayoutId() != 0 ? inflate(getLayoutId()) : setBodyView();
        bodyLayout.addView(view);
        // The order matters: views are looked up before initData uses them, and listeners are
        // attached last, once the data is in place.
        findViewById();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tips bar reflects connectivity changes made while another
        // screen was in front.
        netWorkTipsBarView.checkNetInfo(this);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are tied to this activity's window, so they are closed before it is
        // destroyed and then the activity leaves ActivityManager's list.
        dismissLoadingDialog();
        if (dialog != null) {
            dialog.dismissAlertDialog();
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 得到layout布局id，返回0时使用 {@link #setBodyView()}.
     */
    protected abstract int getLayoutId();

    /** 初始化控件. */
    protected abstract void findViewById();

    /** 初始化数据. */
    protected abstract void initData();

    /** 设置所有监听. */
    protected abstract void setListener();

    /** 重新获取数据. */
    protected abstract void getDataAgain();

    /** 标题栏右按钮. */
    protected abstract void onHeadRightButton(View v);

    /** 标题栏左按钮，默认返回. */
    protected void onHeadLeftButton(View v) {
        finish();
    }

    /** getLayoutId 返回0时的内容区. */
    public View setBodyView() {
        return null;
    }

    /** 状态栏颜色. */
    protected int getStatusBarTintColor() {
        return R.color.title_bar_bg;
    }

    /** 是否设置状态栏颜色. */
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /** 按键先交给控件登记的处理（如搜索栏的返回键）. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are offered to KeyCodeActionManager first; if a registered handler
        // consumes one, super never sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyCodeActionManager.getInstance().onKeyCodeAction(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public View inflate(int layoutId) {
        // Passing bodyLayout as the parent gives the view the right layout params, while false
        // leaves adding it to onCreate.
        return LayoutInflater.from(this).inflate(layoutId, bodyLayout, false);
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

    @Override
    public void setTitle(int titleId) {
        titleBarView.setTitle(titleId);
    }

    public void setTitle(String title) {
        titleBarView.setTitle(title);
    }

    public void hideTitleBar() {
        titleBarView.setVisibility(View.GONE);
    }

    public void hideNetWorkTipsBar() {
        netWorkTipsBarView.setShowNetWorkTipsBar(false);
        netWorkTipsBarView.hideNetWorkTipsBar();
    }

    public String getEditTextContent(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getEditInputBoxContent(EditInputBox editInputBox) {
        return editInputBox.getInputContent().toString().trim();
    }

    /**
     * 启动另一个activity，销毁当前activity.
     */
    public void startActivityAndFinishThis(Class clazz) {
        startActivityAndFinishThis(new Intent(context, clazz));
    }

    public void startActivityAndFinishThis(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * 启动另一个activity，不销毁当前activity.
     */
    public void startActivityAndDonotFinishThis(Class clazz) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * 显示进度框.
     */
    protected void showLoadingDialog() {
        // Any exception from creating or showing the dialog is logged and swallowed, so a dialog
        // problem does not break the request that called this.
        try {
            // Created lazily and then reused; a call while it is already showing does nothing.
            if (dialogLoad == null) {
                dialogLoad = new DialogLoad(context);
            }
            if (!dialogLoad.isShowing()) {
                dialogLoad.showDialog();
            }
        } catch (Exception e) {
            DebugLog.e("showLoadingDialog error.");
        }
    }

    /**
     * 关闭进度框.
     */
    protected void dismissLoadingDialog() {
        try {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.cancelDialog();
            }
        } catch (Exception e) {
            DebugLog.e("dismissLoadingDialog error.");
        }
    }

    /***
     * 与 {@link BaseFragment} 的 doPost 相同的请求与状态码处理.
     * @param action 完整地址
     * @param params 请求参数
     * @param clazz 解析类.
     * @param callBack 自定义的请求回调接口
     */
    protected <T extends BaseBean> void doPost(String action, Map<String, String> params, final Class<T> clazz, final AllariaRequestCallBack<T> callBack) {
        // The loading dialog is shown before the request and dismissed in both onError and
        // onResponse.
        showLoadingDialog();
        OkHttpRequest.Builder httpBuilder = new OkHttpRequest.Builder()
                .url(context.getApplicationContext(), action)
                .params(params)
                .tag(action);
        httpBuilder.post(new ResultCallback<T>(clazz) {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                // Transport or HTTP failures show the unstable-network toast and reach the caller
                // as onFailure with code 0 and the exception message.
                ToastUtils.showToast(context, R.string.network_not_stable);
                if (callBack != null) {
                    callBack.onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onResponse(T response) {
                dismissLoadingDialog();
                // A null bean is what OkHttpRequest delivers when the JSON could not be parsed;
                // the caller then gets onGetErrorCode with null.
                if (response == null) {
                    ToastUtils.showToast(context, getString(R.string.network_not_stable));
                    if (callBack != null) {
                        callBack.onGetErrorCode(context, response);
                    }
                    return;
                }
                int code = response.getCode();
                // Example routing: code 3 calls onSuccess; -3000 or -5000 shows a dialog whose OK
                // closes all screens; -10000 does the same and also relaunches the app; -2000
                // opens the server's url in BrowserActivity flagged Tingji=1; any other negative
                // value, such as -1, shows the hint as a long toast and calls onGetErrorCode. The
                // four special codes never reach the caller's callback.
                if (code >= 0) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else if (code == -5000 || code == -3000) {
                    showDialog(1, response.getHint());
                } else if (code == -10000) {
                    showDialog(0, response.getHint());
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
        });
    }

    /***
     * 显示对话框：0 关闭所有界面并重启应用，其他只关闭所有界面.
     * @param what 状态码
     * @param message 提示信息
     */
    public void showDialog(final int what, String message) {
        // A finishing activity cannot host a new dialog, so the request is dropped.
        if (isFinishing()) {
            return;
        }
        // A dialog that is already showing is dismissed before a new one replaces it, so this
        // method leaves at most one alert open per activity.
        if (dialog != null && dialog.isAlertDialogShowing()) {
            dialog.dismissAlertDialog();
        }
        dialog = new ToolAlertDialog(context);
        View.OnClickListener onOkClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes every activity in ActivityManager, this one included; only what == 0
                // then relaunches the app.
                dialog.dismissAlertDialog();
                ActivityManager.getInstance().finishAllActivities();
                if (what == 0) {
                    restartApplication();
                }
            }
        };
        // The dialog has only an OK button, with no negative text or listener.
        dialog.showAlertDialog(getString(R.string.common_dialog_title), message,
                getString(R.string.common_dialog_ok), onOkClick, null, null, false);
    }

    protected void restartApplication() {
        // Uses this package's launcher intent with CLEAR_TOP to start the app's entry screen
        // again.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 请求积分余额，结果交给 {@link #showWealthView(WealthMainBean)}.
     */
    public void requestJfye() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent as text under the key "a".
        params.put("a", "" + app.getUserId());
        // Both error callbacks are empty, so only a successful reply reaches showWealthView;
        // doPost still shows its own toasts and dialogs for the failure cases.
        doPost(BuildConfig.URL + "/b/aa", params, WealthMainBean.class, new AllariaRequestCallBack<WealthMainBean>() {
            @Override
            public void onSuccess(WealthMainBean bean) {
                showWealthView(bean);
            }

            @Override
            public void onGetErrorCode(Context context, WealthMainBean bean) {
            }

            @Override
            public void onFailure(int responseCode, String resultMsg) {
            }
        });
    }

    /** 余额结果，子类显示. */
    public void showWealthView(WealthMainBean bean) {
    }
}
