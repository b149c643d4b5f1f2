/*
 * Shows one merchant's details and lets the user favourite, like, call, message or navigate to it.
 * The intent supplies either a StoreBean parcelable or a store id string. Whatever the bean
 * already holds is drawn at once, and a detail request then replaces storeBean and redraws the
 * views. The collect, praise and detail success paths set result code 101 so the caller can tell
 * something changed. onNewIntent reuses the same loading path, so an existing instance can switch
 * to another merchant.
 */
package com.allaria.globalexchange.ui.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.store.util.MapPickUtils;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CircleImageView;

import java.util.HashMap;

/**
 * 商家个人信息
 */
public class StoreDetailActivity extends BaseActivity {
    /**
     * Links the call-permission prompt started through jumpToTellDial to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 0x12;

    //数据
    private StoreBean storeBean;
    private boolean isCollect;
    //View
    private CircleImageView bgImageView;
    private TextView addressText;
    private ScrollView scrollView_store;
    private TextView praiseText;
    private ImageView collectView;

    @Override
    protected void findViewById() {
        bgImageView = (CircleImageView) view.findViewById(R.id.store_detail_logo);
        addressText = (TextView) view.findViewById(R.id.store_detail_address);
        scrollView_store = (ScrollView) view.findViewById(R.id.scrollView_store);
        praiseText = (TextView) view.findViewById(R.id.store_detail_praise);
        collectView = (ImageView) view.findViewById(R.id.store_detail_collect);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on in the next line.
        addressText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        addressText.getPaint().setAntiAlias(true);//抗锯齿

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    @Override
    protected void initData() {
        setTitle(R.string.storemap_detail);
        initData(getIntent());
    }

    private void initData(Intent intent) {
        if (intent != null) {
            // Scrolling to the top keeps a reused instance, reached through onNewIntent, from
            // keeping the previous merchant's scroll position.
            scrollView_store.smoothScrollTo(0, 0);
            storeBean = intent.getParcelableExtra(StoreBean.class.getSimpleName());
            String storeId = intent.getStringExtra("INTENT_STORE_ID");
            // With neither a bean nor an id there is nothing to load, so the screen reports a data
            // error and closes.
            if (storeBean == null && TextUtils.isEmpty(storeId)) {
                ToastUtils.showToast(context, R.string.common_data_error);
                finish();
            } else {
                // The address is reset to its empty label first, so an address from a previous
                // intent is not left showing while the request runs.
                addressText.setText(getString(R.string.storemap_detail_address, ""));
                // The request is sent first, then refreshStoreData draws the intent's bean right
                // away. The response later overwrites it. When storeBean is null, refreshStoreData
                // does nothing and the screen waits for the response.
                requestStoreDetail(storeId);
                refreshStoreData();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    private void refreshStoreData() {
        if (storeBean != null) {
            String shopName;
            if (storeBean.getB() == null) {
                shopName = "";
            } else {
                shopName = storeBean.getB();
            }
            setTitle(shopName);
            addressText.setText(getString(R.string.storemap_detail_address, storeBean.getF() == null ? "" : storeBean.getF()));
            if (storeBean.getI() == 0) {
                isCollect = false;
                collectView.setImageResource(R.mipmap.icon_store_nocollect);
            } else {
                isCollect = true;
                collectView.setImageResource(R.mipmap.icon_store_collect);
            }
            // Concatenating with an empty string makes a String, so setText uses its text
            // overload.
            praiseText.setText("" + storeBean.getJ());
            bgImageView.setDefaultImage(R.mipmap.default_store_logo);
            bgImageView.setImageUrl(storeBean.getD());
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
            case R.id.store_detail_collect: //收藏和取消收藏
                requestCollect();
                break;
            case R.id.store_detail_praise: //点赞
                requestPraise();
                break;

            case R.id.store_detail_call:    // 打电话 获取电话权限
                if (storeBean != null) {
                    // The request code is passed so a permission grant comes back to
                    // onRequestPermissionsResult, which then dials.
                    JumpActivityUtils.jumpToTellDial(StoreDetailActivity.this, storeBean.getE(), REQUEST_CODE_ASK_CALL_PHONE);
                }
                break;
            case R.id.store_detail_address:  //跳转到地图路线规划
                JumpActivityUtils.jumpToStoreMapRoute(context, storeBean);
                break;
            case R.id.store_detail_product_list_blue:  //跳转到商品列表
                JumpActivityUtils.jumpToStoreProductList(StoreDetailActivity.this, storeBean);
                break;
            case R.id.store_detail_notice:   //跳转到广告页
                Intent intent = new Intent(context, StoreBrowserActivity.class);
                // Falls back to an empty url when the bean or its L field is missing.
                intent.putExtra("url", storeBean != null && storeBean.getL() != null ? storeBean.getL() : "");
                intent.putExtra("title", getString(R.string.storemap_detail_notice));
                startActivity(intent);
                break;
            case R.id.store_detail_cost_record:  //跳转到消费记录
                JumpActivityUtils.jumpToStoreCostList(StoreDetailActivity.this, storeBean);
                break;
            case R.id.store_detail_im:  //跳转到个人IM页面
                if (storeBean != null) {
                    MessageChatActivity.jumpToChatActivity(context, storeBean.getC(), storeBean.getB(), storeBean.getD());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求授权结果的回调函数(当用户点击权限赋予操作时在回调方法中处理操作结果)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grant array means the prompt ended without an answer, so only an
                // explicit first-entry grant dials. This time the dial is made without a request
                // code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) // 判断授权结果
                {
                    JumpActivityUtils.jumpToTellDial(StoreDetailActivity.this, storeBean.getE());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any map chooser still held by the MapPickUtils singleton before the activity
        // is destroyed.
        MapPickUtils.getInstance().dismissPickMaps();
        super.onDestroy();
    }

    /**
     * 收藏/取消收藏商家
     */
    private void requestCollect() {
        // The same request is sent for both collect and uncollect, with the user id and the
        // store's A field. On success the client just flips isCollect and swaps the icon.
        if (storeBean != null) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(storeBean.getA()));
            String url = BuildConfig.URL + "/c/ab";
            doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
                @Override
                public void onSuccess(StoreBeanList bean) {
                    setResult(101);
                    ToastUtils.showToast(context, bean.getHint());
                    isCollect = !isCollect;
                    if (isCollect) {
                        collectView.setImageResource(R.mipmap.icon_store_collect);
                    } else {
                        collectView.setImageResource(R.mipmap.icon_store_nocollect);
                    }
                }

                @Override
                public void onGetErrorCode(Context context, StoreBeanList bean) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    /**
     * 商家点赞
     */
    private void requestPraise() {
        if (storeBean != null) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(storeBean.getA()));
            String url = BuildConfig.URL + "/c/ac";
            doPost(url, requestParams, PraiseBean.class, new AllariaRequestCallBack<PraiseBean>() {
                @Override
                public void onSuccess(PraiseBean bean) {
                    setResult(101);
                    ToastUtils.showToast(context, bean.getHint());
                    // The displayed count is taken from the response's A field rather than
                    // increased locally.
                    praiseText.setText(String.valueOf(bean.getA()));
                }

                @Override
                public void onGetErrorCode(Context context, PraiseBean bean) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }


    /**
     * 商家详情
     */
    private void requestStoreDetail(String storeId) {
        // A non-empty id from the intent wins; otherwise the bean's A field is used. initData only
        // calls this when at least one of the two is present.
        String id = TextUtils.isEmpty(storeId) ? storeBean.getA() + "" : storeId;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", id);
        String url = BuildConfig.URL + "/c/ak";
        doPost(url, requestParams, StoreBean.class, new AllariaRequestCallBack<StoreBean>() {
            @Override
            public void onSuccess(StoreBean bean) {
                if (bean != null) {
                    setResult(101);
                    storeBean = bean;
                    refreshStoreData();
                }
            }

            @Override
            public void onGetErrorCode(Context context, StoreBean bean) {
                // A server error code sets RESULT_OK and closes the screen.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });

    }
}
