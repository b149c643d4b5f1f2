/*
 * Confirmation screen for exchanging a product for blue tickets. initData reads the product and
 * quantity from the launching intent, computes the total cost and requests the user's balance. The
 * balance reply arrives in showWealthView, which shows it and sets isBalanceEnough. The exchange
 * button consults that flag before asking for a password, and the password is encrypted and posted
 * together with the product and quantity. Other taps open chat, the store map route or the dialer,
 * using fields of the same product bean.
 */
package com.allaria.globalexchange.ui.store.product;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.order.OrdersActivity;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.SlideShowView;

import java.math.BigDecimal;
import java.util.HashMap;

public class ProductConfirmActivity extends BaseActivity {
    private TextView product_confirm_Inf;
    private TextView product_confirm_price;
    private NetImageView product_confirm_logo;
    private SlideShowView product_confirm_ad_view;
    private TextView confirm_store_call;
    private TextView confirm_store_addr;
    private ProductBean productBean;
    /**
     * Quantity kept as text because it is sent unchanged as the "c" request parameter and parsed
     * into BigDecimal for the total.
     */
    private String ProductNum = "";
    /**
     * Product of quantity and unit price, exact in BigDecimal; only set when a product bean
     * arrived.
     */
    private BigDecimal totalCost;
    private OrderDialogUtil orderDialogUtil;
    /**
     * Starts true, so before the balance reply arrives the exchange button goes straight to the
     * password dialog.
     */
    private boolean isBalanceEnough = true;//true表示钱够了 false表示不够


    @Override
    protected void findViewById() {
        product_confirm_ad_view = (SlideShowView) findViewById(R.id.product_confirm_ad_view);
        product_confirm_Inf = (TextView) findViewById(R.id.product_confirm_Inf);
        product_confirm_price = (TextView) findViewById(R.id.product_confirm_price);
        product_confirm_logo = (NetImageView) findViewById(R.id.product_confirm_logo);
        confirm_store_addr = (TextView) findViewById(R.id.confirm_store_addr);
        confirm_store_call = (TextView) findViewById(R.id.confirm_store_call);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_exchange;
    }


    @Override
    protected void initData() {

        this.setTitle(R.string.confirm_change_title);
        productBean = getIntent().getParcelableExtra(ProductBean.class.getSimpleName());
        //购买商品的数量
        ProductNum = getIntent().hasExtra("productNum") ? getIntent().getExtras().get("productNum") + "" : "";

        if (productBean != null) {
            if (TextUtils.isEmpty(ProductNum)) {
                ProductNum = "1";
            }

            // A missing extra leaves the text empty, so the count defaults to 1. A count of 3 at a
            // unit price of 2.5 gives a total of 7.5.
            BigDecimal count = new BigDecimal(ProductNum);

            // The unit price comes from the bean as text, and BigDecimal keeps it exact instead of
            // going through a double.
            BigDecimal unitPrice = new BigDecimal(productBean.getB());

            totalCost = count.multiply(unitPrice);

            // Started before the views are filled; its result reaches showWealthView and sets
            // isBalanceEnough.
            requestJfye();

            confirm_store_call.setText(getString(R.string.shangjiadianhua) +
                    (productBean.getL() == null ? "" : productBean.getL()));
            confirm_store_addr.setText(getString(R.string.shangjiadizhi) +
                    (productBean.getQ() == null ? "" : productBean.getQ()));
            product_confirm_price.setText(totalCost.toString() + getString(R.string.common_blue_ticket_unit));


            // The bean's image URIs feed the slideshow; the null second argument passes no extra
            // data for the images.
            product_confirm_ad_view.setImageUris(productBean.getD(), null);

        }


    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void onHeadRightButton(View v) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.product_confirm_message:
                MessageChatActivity.jumpToChatActivity(this, productBean.getP(), productBean.getK(), null);
                break;
            case R.id.confirm_store_addr:
                Intent mapIntent = new Intent(context, StoreMapRouteActivity.class);
                mapIntent.putExtra("INTENT_STORE_ADDRESS", productBean.getQ());
                // Latitude comes from getN and longitude from getM, each turned from text into a
                // double.
                mapIntent.putExtra("INTENT_STORE_LAT", CommonUtil.formatStringToDouble(productBean.getN()));
                mapIntent.putExtra("INTENT_STORE_LON", CommonUtil.formatStringToDouble(productBean.getM()));
                startActivity(mapIntent);
                break;
            case R.id.confirm_store_call:
                JumpActivityUtils.jumpToTellDial(this, productBean.getL());
                break;
            case R.id.product_confirm_exchange:
                // The flag reflects the last balance reply; a reply with an empty or unreadable
                // balance leaves it as it was.
                if (isBalanceEnough){
                    showConfirmDialog();
                }else {
                    ToastUtils.showToast(this, getString(R.string.product_confirm_warning));
                }

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open password dialog so it does not outlive the activity window.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }

    /**
     * 弹出确认框并且支付
     */
    private void showConfirmDialog() {
        // Created on first use and reused by later taps, so onDestroy has a single dialog to
        // close.
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {

                // An empty password shows a hint and sends nothing to the server.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                    return;
                }
                confirmChange(content);
            }
        });
    }

    private void confirmChange(String pwd) {
        // Posts user id, product id (getH), quantity, getJ and the RSA-encrypted password as
        // fields "a" to "e". On success it shows the server's hint and replaces this screen with
        // the order list; the failure callbacks leave the screen as it is.
        String url = BuildConfig.URL + "/c/ag";
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", String.valueOf(productBean.getH()));
        requestParams.put("c", ProductNum);
        requestParams.put("d", String.valueOf(productBean.getJ()));
        requestParams.put("e", RSAUtils.getRSA(context, pwd));
        doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                ToastUtils.showToast(ProductConfirmActivity.this, data.getHint());

                //跳转到用户的订单列表
                startActivityAndFinishThis(OrdersActivity.class);

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onGetErrorCode(Context context, BaseBean errorData) {

            }
        });
    }

    @Override
    public void showWealthView(WealthMainBean bean) {
        if (bean != null) {
            try {
                if (!TextUtils.isEmpty(bean.getB().getB())) {
                    // Parsed to double and compared with totalCost, also converted to double. A
                    // balance of "10.5" against a total of 7.5 sets the flag true, and "5" against
                    // 7.5 sets it false.
                    double wealth = CommonUtil.formatStringToDouble(bean.getB().getB());


                    product_confirm_Inf.setText(bean.getB().getB() + getString(R.string.common_blue_ticket_unit));
                    if (wealth >= Double.valueOf(totalCost.toString()))
                        isBalanceEnough = true;
                    else isBalanceEnough = false;
                } else {
                    product_confirm_Inf.setText("--");
                }
            } catch (Exception e) {
                // Any exception while reading or comparing the balance shows "--" and leaves
                // isBalanceEnough unchanged.
                product_confirm_Inf.setText("--");
            }
        }
    }
}
