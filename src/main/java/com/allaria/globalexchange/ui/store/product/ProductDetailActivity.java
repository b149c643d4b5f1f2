/*
 * Shows one points-store product and lets the user pick a quantity to exchange. A parcelled
 * ProductBean and/or a product id are read from the intent. Any bean is drawn at once, and the
 * detail request then replaces it and redraws the views. The quantity stepper starts at 0 with its
 * maximum at 0, and the maximum becomes the parsed stock whenever a bean is drawn. The exchange
 * button starts disabled and is switched by the stepper click handlers. Its click checks the bean
 * again before opening ProductConfirmActivity. onNewIntent reruns the same flow, and a separate
 * request toggles the favourite state held in IsCollection.
 */
package com.allaria.globalexchange.ui.store.product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.product.adapter.ProductNetAdapter;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.WebUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.StepDeviceView;
import com.allaria.globalexchange.view.recyclerview.FullyLinearLayoutManager;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.allaria.globalexchange.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分商品详情页
 */
public class ProductDetailActivity extends BaseActivity {
    /**
     * When this extra is present, it is sent to the detail request in preference to the bean's
     * getH() value.
     */
    public static final String INTENT_PRODUCT_ID = "INTENT_PRODUCT_ID";// 积分商品ID

    private ScrollView scrollView;

    private TextView nameText;
    private TextView product_detail_price;
    private TextView product_detail_inventory;
    private LinearLayout appointment_product;
    private WebView webView;
    private ImageView product_collection;
    private StepDeviceView exchange_product_num; //积分商品的数量(1~n)自定义加减视图
    private NetImageView product_detail_logo; //积分商品详情页面的LOGO
    private LinearLayout Call_store;
    private RecyclerView recyclerView;

    /**
     * Id from the intent extra; it stays null when the intent carries only a parcelled bean.
     */
    private String productId;
    /**
     * Current product. It is cleared at the start of each intent, set from the parcelled extra,
     * and replaced by each non-null detail reply.
     */
    private ProductBean productBean;
    /**
     * Adapter for the image strip; it is created once and then reused for every later intent.
     */
    private ProductNetAdapter adapter;
    /**
     * Favourite state. refreshData sets it from getI(), and each successful toggle request flips
     * it locally so the icon matches without refetching.
     */
    private boolean IsCollection = false;
    private int productNum = 0; //商家兑换商品的数量

    private StoreExcLimitBean storeExcLimitBean;// 兑吧积分限额信息

    /**
     * Handles the stepper's plus button. It returns false in both branches; what that return value
     * means is decided by StepDeviceView.
     */
    public class ProductAddStepClickImpl implements StepDeviceView.AddStepClickImpl {
        @Override
        public boolean addStepOnclick(View view) {
            //判断库存，判断库存是否不足
            if (exchange_product_num.getValue() >= exchange_product_num.getMaxStep()) {
                ToastUtils.showToast(ProductDetailActivity.this, getString(R.string.order_kucunbuzu));
            }else{//只有数量大于等于1时，才激活兑换按钮
                appointment_product.setEnabled(true);
            }

            return false;
        }
    }

    /**
     * Handles the stepper's minus button and keeps the exchange button in step with the value read
     * from the stepper.
     */
    public class ProductSubStepClickImpl implements StepDeviceView.SubStepClickImpl {
        @Override
        public boolean subStepOnclick(View view) {
            DebugLog.e("num:" + exchange_product_num.getValue());
            // A value of 1 or less disables the button and 3 enables it, so the button follows
            // whether a positive quantity remains.
            if (exchange_product_num.getValue() <= 1) {
                //范围不能超出1和必须大于1且不能为空
                appointment_product.setEnabled(false);
            }else{//只有数量大于等于1时，才激活兑换按钮
                appointment_product.setEnabled(true);
            }
            return false;
        }
    }

    @Override
    protected void findViewById() {
        scrollView = (ScrollView) findViewById(R.id.product_detail_scrollview);
        nameText = (TextView) findViewById(R.id.product_detail_name);
        product_detail_price = (TextView) findViewById(R.id.product_detail_price);
        product_detail_inventory = (TextView) findViewById(R.id.product_detail_inventory);
        appointment_product = (LinearLayout) findViewById(R.id.appointment_product);
        webView = (WebView) findViewById(R.id.product_detail_web);
        exchange_product_num = (StepDeviceView) findViewById(R.id.exchange_product_num);
        product_detail_logo = (NetImageView) findViewById(R.id.product_detail_logo);
        product_collection = (ImageView) findViewById(R.id.product_collection);
        recyclerView = (RecyclerView) view.findViewById(R.id.detail_product_list);
        // Lays the product images out in a single horizontal row; a span count of 1 tells the
        // spacing decoration there is only that one row.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置RecyclerView子View的增删的动画
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen._3dp));
        decoration.setSpanCount(1);
        recyclerView.addItemDecoration(decoration);
        Call_store = (LinearLayout) findViewById(R.id.Call_store);//联系商家。
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initData() {
        // Handles the launching intent; onNewIntent calls the private overload again for later
        // intents on this instance.
        setTitle(R.string.product_detail);  //设置标题头部的字符串
        initData(getIntent());
    }

    /**
     * Resets and reloads the page for one intent. Either extra is enough, and with neither the
     * page shows an error toast and finishes. WebView settings and the adapter are bound again
     * each time.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            // Returns to the top, so a reused instance shows the new product from its start.
            scrollView.smoothScrollTo(0, 0);
            WebUtils.initWebSettings(webView); //初始化webView设置
            // A new intent keeps the adapter, so the image click listener set in setListener stays.
            if (adapter == null) {
                adapter = new ProductNetAdapter(context);
            }
            recyclerView.setAdapter(adapter);
            // The parcelled bean, if any, fills the page at once while the detail request is still
            // pending. Each intent names its own product, so an earlier intent's bean and id go.
            productBean = null;
            productId = null;
            if (intent.hasExtra(ProductBean.class.getSimpleName())) {
                productBean = intent.getParcelableExtra(ProductBean.class.getSimpleName());
            }
            if (intent.hasExtra(INTENT_PRODUCT_ID)) {
                productId = intent.getStringExtra(INTENT_PRODUCT_ID);
            }
            if (productBean == null && TextUtils.isEmpty(productId)) {
                ToastUtils.showToast(this, R.string.common_data_error);
                finish();
                return;
            }

            // Zero bounds and a disabled button clear the quantity left over from a previous
            // product; the real maximum arrives in refreshData.
            exchange_product_num.setMaxStep(0); //设置最大值为0
            exchange_product_num.setMinStep(0);//设置最小值为0
            exchange_product_num.setValue(0);//设置初始化值为0
            appointment_product.setEnabled(false);
            // The id extra wins when both are present; otherwise the bean's getH() is used, so a
            // bean with getH() 42 requests "42". productBean cannot be null on that path, because
            // the check above finishes the page when both extras are missing.
            requestProductDetail(TextUtils.isEmpty(productId) ? String.valueOf(productBean.getH()) : productId);
            // Draws a parcelled bean right away. With only an id, nothing is drawn until the
            // detail reply arrives.
            refreshData();
        }
    }

    @Override
    public void supportStartPostponedEnterTransition() {
        super.supportStartPostponedEnterTransition();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * Pushes productBean into the views: image list, stepper maximum and handlers, name, price,
     * stock, favourite icon and description. It does nothing while productBean is null. It runs
     * for the parcelled bean and again after each detail reply, so the stepper handlers are set
     * afresh each time.
     */
    private void refreshData() {
        if (productBean != null) {
            if (adapter == null) {
                adapter = new ProductNetAdapter(context);
                recyclerView.setAdapter(adapter);
            }
            adapter.setListSource(productBean.getD());
            // Only the maximum changes here, not the current value, so after the reset in initData
            // the quantity stays 0 until plus is pressed.
            exchange_product_num.setMaxStep(CommonUtil.formatStringToInt(productBean.getF()));  //设置最大值为库存
            exchange_product_num.setAddStepClicks(new ProductAddStepClickImpl());
            exchange_product_num.setSubStepClick(new ProductSubStepClickImpl());
            nameText.setText(productBean.getA() == null ? "" : productBean.getA());
            // The price text is the raw getB() string, or empty when it is null, followed by the
            // ticket unit string.
            product_detail_price.setText((productBean.getB() == null ? "" : productBean.getB()) + context.getString(R.string.common_blue_ticket_unit));
            // A null stock prints "0"; otherwise the parsed integer is printed, so "12" shows as
            // 12 followed by the count unit.
            product_detail_inventory.setText((productBean.getF() == null ? "0" : CommonUtil.formatStringToInt(productBean.getF()) + "") + context.getString(R.string.common_number));
            //判断是否收藏 并且显示出来
            if (productBean.getI().equals("0")) {
                IsCollection = false;
                product_collection.setImageResource(R.mipmap.icon_store_product_nocollect);
            } else {
                IsCollection = true;
                product_collection.setImageResource(R.mipmap.icon_store_product_collect);
            }
            loadWebData(productBean.getG());
        }
    }

    /**
     * 大于兑吧积分限额，兑换按钮不可点击
     */
    private void judgeExchangeBtnEnable() {
        // Not called anywhere. It compares the limit against unit price times quantity;
        // for example, a limit of 100 and a price of 30 with quantity 4 gives 100 - 120 < 0, so
        // the max shown is 100 / 30 = 3. A price of 0 would make the division throw.
        if ((storeExcLimitBean != null)&&(productBean != null)) {
            if ((CommonUtil.formatStringToInt(storeExcLimitBean.getB()) - (CommonUtil.formatStringToInt(productBean.getB()) * exchange_product_num.getValue())) < 0){
                int maxNum = CommonUtil.formatStringToInt(storeExcLimitBean.getB()) / CommonUtil.formatStringToInt(productBean.getB());
                // Clamps a negative quotient to 0; for example, a limit of -100 with a price of 30
                // gives -3 in Java integer division, which becomes 0.
                if(maxNum < 0){
                    maxNum = 0;
                }
                ToastUtils.showToastLong(context, context.getString(R.string.product_confirm_judge_limit2, maxNum));
                appointment_product.setEnabled(false);
            }else if(CommonUtil.formatStringToInt(productBean.getF()) > 0){
                appointment_product.setEnabled(true);
            }
        }
    }

    /**
     * 判断库存数量
     */
    private void judgeInventoryAmounts(){
        // Called only from the detail reply, just before refreshData. Stock of 0 or less pins the
        // stepper at 0, disables the button and shows a toast; refreshData then sets the same
        // non-positive maximum.
        if ((productBean != null)&&(CommonUtil.formatStringToInt(productBean.getF()) <= 0)) {
            exchange_product_num.setValue(0);
            exchange_product_num.setMaxStep(0);
            appointment_product.setEnabled(false);
            ToastUtils.showToast(context, getString(R.string.order_kucunbuzu));
        }
    }

    /**
     * Chooses how to show the description. Text starting with http or www is loaded as a URL.
     * Anything else is wrapped by WebUtils.getHtmlData and loaded as HTML with a null base URL and
     * the WebView's default text encoding. An empty or null description is first replaced by a
     * placeholder string, which then takes the HTML path.
     */
    private void loadWebData(String data) {
        if (webView != null) {
            if (TextUtils.isEmpty(data)) {
                data = getString(R.string.egd_buybacks_introduction_no);
            }
            if ((data.startsWith("http")) || (data.startsWith("https")) || (data.startsWith("www"))) {
                webView.loadUrl(data);
            } else {
                webView.loadDataWithBaseURL(null, WebUtils.getHtmlData(data), "text/html", webView.getSettings().getDefaultTextEncodingName(), null);
            }
        }
    }

    @Override
    protected void setListener() {
        product_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏商品
                CollectionsProduct();
            }
        });
        // Checks run in this order. A missing bean or code -1 shows the off-shelf toast, a nonzero
        // getO() shows the off-sale tip, and a quantity of 0 shows the purchase-limit toast.
        // Otherwise the confirm page opens with the bean and the quantity.
        appointment_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quantity at click time, so the stepper's current value is what gets
                // passed on.
                productNum = exchange_product_num.getValue();

                if (productBean == null ||productBean.getCode() == -1) {
                    ToastUtils.showToast(context, getString(R.string.chanpinyixiajia));
                } else {
                    // For example, getO() of "1" blocks the exchange and "0" lets it continue.
                    if (CommonUtil.formatStringToInt(productBean.getO()) != 0) {
                        ToastUtils.showToast(context, R.string.product_offsale_tips);
                    } else {
                        //检测积分商品购买数量
                        if (productNum > 0) {
                            Intent intent = new Intent(ProductDetailActivity.this, ProductConfirmActivity.class);
                            intent.putExtra(ProductBean.class.getSimpleName(), productBean);
                            intent.putExtra("productNum", productNum);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(ProductDetailActivity.this, getString(R.string.order_goumaixianzhi));
                        }
                    }

                }
            }
        });

        Call_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系商家，跳转到聊天界面
                if (productBean != null) {
                    // Opens the chat with the bean's getP() and getK(); nothing happens before a
                    // bean exists.
                    MessageChatActivity.jumpToChatActivity(context, productBean.getP(), productBean.getK(), null);
                }
            }
        });

        // Needs the adapter that initData creates, so initData has to have run before setListener.
        adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //处理列表点击事件
                Intent intent = new Intent(ProductDetailActivity.this, PhotoWallActivity.class);
                // Opens the photo wall at the tapped index with the whole image list. The cast
                // requires getD() to hold an ArrayList at runtime.
                intent.putStringArrayListExtra("IMAGE_URLS_INTENT",
                        (ArrayList<String>) productBean.getD());
                intent.putExtra("IMAGE_INDEX_INTENT", position);
                intent.putExtra("STORE_NAME_INTENT", productBean.getA());
                startActivity(intent);
            }
        });

        exchange_product_num.setOnValueChangedListener(new StepDeviceView.OnValueChangedListener() {
            @Override
            public void onValueChangedListener(int value, boolean isFromUser) {
            }
        });
    }

    /**
     * When a click on the store entry reaches here, it opens the store page with getJ() turned
     * into a string by concatenation.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.product_detail_store:
                // 跳转到详情
                if (productBean != null) {
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("INTENT_STORE_ID", "" + productBean.getJ());
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * 获取积分商品详情
     */
    private void requestProductDetail(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            String url = BuildConfig.URL + "/c/lm";
            HashMap<String, String> requestParams = new HashMap<String, String>();

            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", productId);

            doPost(url, requestParams, ProductBean.class, new AllariaRequestCallBack<ProductBean>() {

                @Override
                public void onSuccess(ProductBean result) {
                    if (result == null) {
                        ToastUtils.showToast(context, R.string.common_data_error);
                        return;
                    }
                    productBean = result;
                    judgeInventoryAmounts();//判断库存数量是不是为0
                    refreshData();
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onGetErrorCode(Context ctx, ProductBean myCouponBaseBean) {
                    // A server error code ends the page with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * 根据店铺ID查询该店铺的兑换积分限额
     */
    private void judgeStoreExcLimit(){
        if (productBean != null) {
            String url = BuildConfig.URL + "/c/ln";
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(productBean.getJ()));

            doPost(url, requestParams, StoreExcLimitBean.class, new AllariaRequestCallBack<StoreExcLimitBean>() {
                @Override
                public void onSuccess(StoreExcLimitBean result) {
                    if (result != null && result.getCode() == 0) {
                        storeExcLimitBean = result;

                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onGetErrorCode(Context ctx, StoreExcLimitBean baseBean) {

                }
            });
        }
    }

    /**
     * 积分商城-商品收藏
     */
    private void CollectionsProduct() {
        if (productBean != null) {
            String url = BuildConfig.URL + "/c/af";
            HashMap<String, String> requestParams = new HashMap<String, String>();

            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(productBean.getH()));

            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {

                @Override
                public void onSuccess(BaseBean result) {
                    if (result.getCode() == 0) {
                        setResult(100);
                        ToastUtils.showToast(ProductDetailActivity.this, result.getHint());
                        if (IsCollection) {
                            IsCollection = false;
                            product_collection.setImageResource(R.mipmap.icon_store_product_nocollect);
                        } else {
                            IsCollection = true;
                            product_collection.setImageResource(R.mipmap.icon_store_product_collect);
                        }

                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onGetErrorCode(Context ctx, BaseBean baseBean) {
                }
            });
        }
    }
}
