/*
 * Shows the product list with a visible top-level category selector and reloads it whenever the
 * filter or the saved area changes. initData reads the saved area and, while no category data is
 * cached, requests the category list, stores it in bean and fills the selector. Picking a
 * category, or "all", writes classColumn and resets isRefresh and startPage before calling
 * requestProductList, all of which come from the base class. onResume compares the remembered area
 * with the stored preference and reloads from page 1 when they differ.
 */
package com.allaria.globalexchange.ui.store.product.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.ui.store.product.adapter.ProductListAdapter;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.view.ExpandSegementView;

import java.util.HashMap;

/**
 * 商品
 * 功能：展示所有的商品列表
 */
public class ProductFragment extends BaseProductFragment {
    /**
     * The area name as of the last load, kept so onResume can tell whether the area was changed
     * while this screen was away.
     */
    private String currentArea;
    /**
     * Category data from the last successful request; while it is null, initData asks for it
     * again, so a failed load is retried on the next initData.
     */
    private ProductClassBean bean;
    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        class_leve_1.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // 初始化当前地区
        currentArea = SharedPreferencesManager.getInstance(context).getString("AREA_NAME", "北京市");
        if (bean == null) {
            requestSortList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload needs both names to be non-empty and different, e.g. remembered "北京市" and
        // stored "上海市"; if the preference was never written, nothing reloads.
        if (!TextUtils.isEmpty(currentArea) && !TextUtils.isEmpty(SharedPreferencesManager.getInstance(context).getString("AREA_NAME"))
                && !SharedPreferencesManager.getInstance(context).getString("AREA_NAME").equals(currentArea)) {
            // 当前切换地区了，需要刷新列表
            currentArea = SharedPreferencesManager.getInstance(context).getString("AREA_NAME", "北京市");
            // Setting the refresh flag and page 1 together restarts paging from the first page for
            // the new area.
            isRefresh = true;
            startPage = 1;
            requestProductList();
        }
    }

    @Override
    protected BaseCommonAdapter registerAdapter() {
        return new ProductListAdapter(context);
    }

    @Override
    protected void setListener() {
        super.setListener();
        class_leve_1.setOnRightItemClickListener(new ExpandSegementView.OnRightItemClickListener() {
            @Override
            public void OnRightItemClick(int classId) {
                // The chosen class id stays in classColumn as the filter for this and later list
                // requests.
                classColumn = classId;
                isRefresh = true;
                startPage = 1;
                requestProductList();
            }

            @Override
            public void OnAllClick() {
                // Like a specific class pick, paging restarts from page 1 and replaces the list.
                classColumn = 0;
                isRefresh = true;
                startPage = 1;
                requestProductList();
            }
        });
    }

    /**
     * 获取商品分类列表
     */
    protected void requestSortList() {
        String url = BuildConfig.URL  + "/c/aq";
        HashMap<String, String> requestParams = new HashMap<>();
        // Only the user id is sent; the category list does not depend on area or current filter.
        requestParams.put("a", String.valueOf(app.getUserId()));
        doPost(url, requestParams, ProductClassBean.class,
                new AllariaRequestCallBack<ProductClassBean>() {
                    @Override
                    public void onSuccess(ProductClassBean bean) {
                        DebugLog.i(bean+"");
                        // Caching the result stops initData from requesting the categories again.
                        ProductFragment.this.bean = bean;
                        class_leve_1.setDropDownListsource(bean);
                    }

                    @Override
                    public void onGetErrorCode(Context context, ProductClassBean bean) {
                        // Both error paths only stop the pull-to-refresh indicator, and bean stays
                        // null, so the selector keeps no category data.
                        setPullToRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        setPullToRefreshComplete();
                    }
                });
    }
}
