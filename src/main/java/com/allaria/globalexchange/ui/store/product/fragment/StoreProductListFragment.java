/*
 * Lets the user set quantities for a store's products and submit an exchange order for them.
 * initData disables the submit button and sends two independent requests: one stores the user's
 * available amount in wealth, the other stores the store's limit in storeExcLimitBean. Quantity
 * changes made by the user recompute the total from the adapter, update the bottom text and enable
 * the button. A click checks the total against zero, the limit and wealth, then opens a password
 * dialog, and confirmChange posts the selected products with the encrypted password before opening
 * OrdersActivity.
 */
package com.allaria.globalexchange.ui.store.product.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.order.OrdersActivity;
import com.allaria.globalexchange.ui.store.product.StoreExcLimitBean;
import com.allaria.globalexchange.ui.store.product.adapter.StoreProductListAdapter;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.StepDeviceView;

import java.util.HashMap;

/**
 * 门店商品兑换列表
 */
public class StoreProductListFragment extends BaseProductFragment {

    // 可用于兑换的商品总额
    private TextView allPriceText;

    // 确定兑换布局
    private View exchangeLayout;

    // 确定兑换按钮
    private View exchangeBtn;

    /**
     * The same instance registerAdapter hands to the base class, kept typed so totals and selected
     * products can be read from it.
     */
    private StoreProductListAdapter storeProductListAdapter;

    /**
     * Created on the first confirmation, reused afterwards and dismissed in onDestroy.
     */
    private OrderDialogUtil orderDialogUtil;

    // 兑换上限
    private StoreExcLimitBean storeExcLimitBean;

    // 用户当前可用的金额，-1 表示尚未获取
    private int wealth = -1;

    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        exchangeLayout = view.findViewById(R.id.product_list_bottom_layout);
        allPriceText = (TextView) view.findViewById(R.id.view_store_product_text);
        exchangeBtn = view.findViewById(R.id.view_store_product_btn);
        // Only this subclass shows the bottom bar with the total and the submit button.
        exchangeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected BaseCommonAdapter registerAdapter() {
        storeProductListAdapter = new StoreProductListAdapter(context);
        return storeProductListAdapter;
    }

    @Override
    protected void initData() {
        super.initData();
        // The button stays off until the user picks a quantity, since nothing is selected yet.
        exchangeBtn.setEnabled(false);
        requestJfye();
        // Neither request waits for the other; until one succeeds, the click handler skips the
        // check that needs it.
        judgeStoreExcLimit();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 步进值改变回调方法
        storeProductListAdapter.setOnValueChangedListener(new StepDeviceView.OnValueChangedListener() {
            @Override
            public void onValueChangedListener(int value, boolean fromUser) {
                // Programmatic value changes are ignored, so only user edits recompute the total.
                if (fromUser) {
                    // 是否是手动修改
                    refreshExchangeLayout();
                }
            }
        });

        // 确定兑换点击事件
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int allExcPrice = storeProductListAdapter.getAllExchangeProductPrice();
                // The checks run in this order: nothing selected, over the store limit, over the
                // available amount. With total 500 and limit 300 the limit toast shows; with limit
                // 1000 and wealth 400 the amount warning shows.
                if (allExcPrice <= 0) {
                    ToastUtils.showToastLong(context, R.string.product_confirm_no_select);
                } else if (storeExcLimitBean != null  && allExcPrice > CommonUtil.formatStringToInt(storeExcLimitBean.getB())) {
                    ToastUtils.showToastLong(context, R.string.product_confirm_judge_limit);
                } else if (wealth >= 0 && wealth < allExcPrice) {
                    ToastUtils.showToastLong(context, R.string.product_confirm_warning);
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * 刷新底部可用兑换商品金额布局
     */
    private void refreshExchangeLayout() {
        int allExcPrice = storeProductListAdapter.getAllExchangeProductPrice();
        // A total of 0 disables the button; a total of 120 shows as 120 followed by the unit
        // string. A quantity change can turn the button back on after a limit of zero turned it
        // off, but the click check still rejects the order.
        exchangeBtn.setEnabled(allExcPrice > 0);
        allPriceText.setText(allExcPrice + context.getString(R.string.common_blue_ticket_unit)); // 蓝券
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderDialogUtil != null) {
            // Dismissed here so the password dialog is not left on screen after the fragment is
            // destroyed.
            orderDialogUtil.dismissDialog();
        }
    }

    /**
     * 查询当前门店的兑换上限
     */
    private void judgeStoreExcLimit() {
        String url = BuildConfig.URL + "/c/ln";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A null or empty storeID is sent as an empty string.
        requestParams.put("b", TextUtils.isEmpty(storeID) ? "" : storeID);
        doPost(url, requestParams, StoreExcLimitBean.class,
                new AllariaRequestCallBack<StoreExcLimitBean>() {
                    @Override
                    public void onSuccess(StoreExcLimitBean bean) {
                        // Replies with any other code are dropped, leaving storeExcLimitBean null
                        // and the limit unchecked.
                        if (bean != null && bean.getCode() == 0) {
                            storeExcLimitBean = bean;
                            // A limit of zero or less means nothing can be exchanged, so the user
                            // is told and the button is turned off.
                            if (CommonUtil.formatStringToInt(storeExcLimitBean.getB()) <= 0) {
                                ToastUtils.showToastLong(context, R.string.product_confirm_judge_limit);
                                exchangeBtn.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onGetErrorCode(Context context, StoreExcLimitBean storeExcLimitBean) {
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
    }

    /**
     * 获取用户当前的可用金额，当参与兑换的物品总价超过可用金额时，
     * 不再继续提交兑换
     */
    public void requestJfye() {
        String url = BuildConfig.URL  + "/b/aa"; // 个人财富
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("a", "" + app.getUserId());
        doPost(url, hashMap, WealthMainBean.class,
                new AllariaRequestCallBack<WealthMainBean>() {
                    @Override
                    public void onSuccess(WealthMainBean bean) {
                        try {
                            // Any exception while reading the nested value, such as a null bean,
                            // is swallowed, and wealth keeps its previous value, -1 at first.
                            if (!TextUtils.isEmpty(bean.getB().getB())) {
                                wealth = CommonUtil.formatStringToInt(bean.getB().getB());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onGetErrorCode(Context context, WealthMainBean bean) {

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
    }

    private void showConfirmDialog() {
        // Reusing one dialog helper lets onDestroy dismiss whichever dialog it last showed.
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {
                // An empty password only shows a prompt; nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    // 向服务器发送数据提交订单
                    confirmChange(content);
                }
            }
        });
    }

    /**
     * 确定兑换
     */
    private void confirmChange(String pas) {
        String url = BuildConfig.URL  + "/c/ap";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // The password is sent only in the form returned by RSAUtils.getRSA, never as entered.
        requestParams.put("c", RSAUtils.getRSA(context, pas));
        // The selected products are read from the adapter at submit time and sent as one JSON
        // string.
        requestParams.put("b", JsonTools.getInstance().toJSON(storeProductListAdapter.getAllExchangeProduct()));
        doPost(url, requestParams, BaseBean.class,
                new AllariaRequestCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // On success the server's hint is shown and the order list replaces this
                        // screen.
                        ToastUtils.showToast(context, bean.getHint());
                        startActivityAndFinishThis(OrdersActivity.class);
                    }

                    @Override
                    public void onGetErrorCode(Context context, BaseBean bean) {

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
    }
}
