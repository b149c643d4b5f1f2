/*
 * Builds the home screen: a three-column product grid whose header holds an ad slideshow, a search
 * bar, a horizontal store strip and a balance line. initData creates the adapters and calls
 * loadData, which sends the store, ad and product requests; each callback fills its own view.
 * Pull-down refresh reloads all of these plus the balance, and pull-up asks for the next product
 * page. isRefresh and startPage are shared by the listeners, onResume, onActivityResult and
 * requestHomeProducts to choose between replacing and appending products. setListener reads the
 * adapters that initData creates, so it depends on initData having run first.
 */
package com.allaria.globalexchange.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.home.adapter.HomeProductListAdapter;
import com.allaria.globalexchange.ui.home.adapter.HomeStoreListAdapter;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBeanList;
import com.allaria.globalexchange.ui.store.StoreBrowserActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductBeanList;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.product.ProductListActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainBean;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.SearchBarView;
import com.allaria.globalexchange.view.SlideShowView;
import com.allaria.globalexchange.view.recyclerview.FullyLinearLayoutManager;
import com.allaria.globalexchange.view.recyclerview.OnRecyclerItemClickListener;
import com.allaria.globalexchange.view.recyclerview.RefreshRecyclerView;
import com.allaria.globalexchange.view.recyclerview.SpacesItemDecoration;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:HomeFragment
 * <p>
 * Description:首页
 */
public class HomeFragment extends BaseFragment {

    private RefreshRecyclerView recyclerView;
    private RecyclerView storeList;
    private HomeProductListAdapter productListAdapter;
    private HomeStoreListAdapter storeListAdapter;
    private AbPullToRefreshView pullToRefreshView;
    private SlideShowView slideShowView;
    private SearchBarView searchBarView;
    private TextView blueText;
    private View ticketLayout;

    /**
     * Area name the data was last loaded for; onResume compares it with the stored "AREA_NAME" to
     * decide whether to reload.
     */
    private String currentArea;
    /**
     * 请求第几页
     */
    private int startPage = 1;
    /**
     * 每页条数
     */
    private int pageSize = 15;
    /**
     * True while the next product response should replace the list; the footer listener sets it
     * false so the response is appended.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void findViewById(View view) {
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.home_product_list);

        // The decoration is given the same span count so its spacing is worked out per column of
        // this three-column grid.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        SpacesItemDecoration decoration = new SpacesItemDecoration(context.getResources()
                .getDimensionPixelSize(R.dimen._1dp));
        decoration.setSpanCount(staggeredGridLayoutManager.getSpanCount());
        recyclerView.addItemDecoration(decoration);

        View headerView = LayoutInflater.from(context).inflate(R.layout.view_home_header, null);
        // The store strip, slideshow, search bar and balance text live inside this header, so
        // their fields are set only through initHeaderView here.
        recyclerView.addHeaderView(headerView);
        initHeaderView(headerView);

        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id
                .home_pull_refresh_view);
        // Enables the pull-up gesture that triggers onFooterRefresh.
        pullToRefreshView.setLoadMoreEnable(true);
    }

    private void initHeaderView(View view) {
        storeList = (RecyclerView) view.findViewById(R.id.home_store_list);
        // Horizontal layout manager for the store strip inside the header.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity
                ());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeList.setLayoutManager(linearLayoutManager);
        storeList.setItemAnimator(new DefaultItemAnimator());

        slideShowView = (SlideShowView) view.findViewById(R.id.home_ad_view);
        searchBarView = (SearchBarView) view.findViewById(R.id.home_search_bar);
        searchBarView.setSearchHint(getString(R.string.home_search_hint));
        blueText = (TextView) view.findViewById(R.id.home_text_red);
        ticketLayout = view.findViewById(R.id.home_ticket_layout);

        // Slideshow takes full screen width and a quarter of the height; on a 1080x1920 screen
        // that is 1080x480.
        ViewGroup.LayoutParams lp = slideShowView.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(getActivity());
        lp.height = DisplayUtils.getScreenHeight(getActivity()) / 4;
        slideShowView.setLayoutParams(lp);
    }

    @Override
    protected void setListener() {
        searchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Only IME_ACTION_SEARCH is handled and returns true to consume the action; other
                // actions return false and keep their default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyWord = searchBarView.getSearchKeyWord();
                        Intent intent = new Intent(getActivity(), ProductListActivity.class);
                        intent.putExtra("INTENT_SEARCH_KEYWORD", keyWord);
                        intent.putExtra("INTENT_SEARCH_FROM_HOME", true);
                        // The same two keys and values are written again through a Bundle;
                        // putExtras merges them into the extras set just above.
                        Bundle bundle = new Bundle();
                        bundle.putString("INTENT_SEARCH_KEYWORD", keyWord);
                        bundle.putBoolean("INTENT_SEARCH_FROM_HOME", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        storeListAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StoreBean storeBean = storeListAdapter.getItem(position);
                // Placeholder stores carry the xuxiyidai string as their B value; tapping one
                // shows that string as a toast instead of opening the detail screen.
                if (storeBean != null) {
                    if(!storeBean.getB().equals(context.getString(R.string.xuxiyidai))) {
                        Intent intent = new Intent(context, StoreDetailActivity.class);
                        intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
                        // Request code 100 is one of the codes handled in onActivityResult below.
                        getActivity().startActivityForResult(intent, 100);
                    }else {
                        ToastUtils.showToast(context,context.getString(R.string.xuxiyidai));
                    }
                }
            }
        });

        productListAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductBean productBean = productListAdapter.getItem(position);
                if (productBean != null) {
                    // A product whose A value equals the dengdaishanghcuan string only shows that
                    // text as a toast instead of opening its detail screen.
                    if(!productBean.getA().equals(context.getString(R.string.dengdaishanghcuan))) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra(ProductBean.class.getSimpleName(), productBean);
                    getActivity().startActivityForResult(intent, 100);
                    }else {
                        ToastUtils.showToast(context,context.getString(R.string.dengdaishanghcuan));
                    }
                }
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView
                .OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A pull-down refresh skips the loading dialog, marks the product request as a
                // replacement, and refreshes the balance along with the three lists.
                setIsNeedShowLoadingDialog(false);
                isRefresh = true;
                requestJfye();
                loadData();
            }
        });

        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView
                .OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                // The response is applied as the kind of request it answers; a refresh started
                // meanwhile drops it (see requestHomeProducts).
                isRefresh = false;
                requestHomeProducts();
            }
        });

        ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the balance screen while keeping this one.
                startActivityAndDonotFinishThis(WealthMainActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Adapters are created here, after findViewById set up the views they are attached to.
        productListAdapter = new HomeProductListAdapter(context);
        recyclerView.setAdapter(productListAdapter);
        storeListAdapter = new HomeStoreListAdapter(getActivity());
        storeList.setAdapter(storeListAdapter);
        searchBarView.setShowCancelBtn(false);
        // Remembered area falls back to the default city string when none is stored.
        currentArea = SharedPreferencesManager.getInstance(context).getString("AREA_NAME", context
                .getString(R.string.common_default_city));

        // The first load shows the loading dialog; later refreshes turn it off.
        setIsNeedShowLoadingDialog(true);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slideshow is resumed and paused together with the fragment.
        if (slideShowView != null) slideShowView.onResume();
        setIsNeedShowLoadingDialog(false);
        // The balance is requested every time the fragment resumes.
        requestJfye();
        // Reloads only when both the remembered and the stored area are non-empty and differ; with
        // remembered "X" and stored "Y" it reloads, while an empty stored value keeps the current
        // data.
        if (!TextUtils.isEmpty(currentArea) && !TextUtils.isEmpty(SharedPreferencesManager
                .getInstance(context).getString("AREA_NAME")) && !SharedPreferencesManager
                .getInstance(context).getString("AREA_NAME")
                .equals(currentArea)) {
            currentArea = SharedPreferencesManager.getInstance(context).getString("AREA_NAME",
                    context.getString(R.string.common_default_city));
            setIsNeedShowLoadingDialog(false);
            isRefresh = true;
            // Resetting to 1 makes the refresh request ask for just 1 × 15 items instead of every
            // page loaded before.
            startPage = 1;
            loadData();
            if (recyclerView != null) {
                // Jumps back to the top because the list is replaced with the new area's products.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (slideShowView != null) slideShowView.onPause();
    }

    /**
     * Only the product request's callbacks finish the pull indicators, so the store and ad
     * responses do not affect them.
     */
    private void loadData() {
        requestStoreList();
        requestHomeAds();
        requestHomeProducts();
    }


    /**
     * 我的吉分易资产
     */
    public void requestJfye() {
        String url = BuildConfig.URL + "/b/aa";
        HashMap<String, String> hashMap = new HashMap<>();
        // The user id is sent as parameter "a", turned into text by the string concatenation.
        hashMap.put("a", "" + app.getUserId());

        doPost(url, hashMap, WealthMainBean.class, new AllariaRequestCallBack<WealthMainBean>() {
            @Override
            public void onSuccess(WealthMainBean wealthMainBean) {
                if (wealthMainBean != null) {
                    // Any exception while reading the nested value or building the text shows
                    // "--"; a null result, an error code or a failure leave the previous text as
                    // it is.
                    try {
                        blueText.setText(wealthMainBean.getB().getB() + context.getString(R
                                .string.common_blue_ticket_unit));
                    } catch (Exception e) {
                        blueText.setText("--");
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, WealthMainBean wealthMainBean) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    private void requestStoreList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        String url = BuildConfig.URL + "/c/ao";
        doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
            @Override
            public void onSuccess(StoreBeanList storeBeanList) {
                List<StoreBean> storeBeans = storeBeanList.getA();
                // All store updates are skipped when context is null.
                if (context != null) {
                    if (storeBeans != null && !storeBeans.isEmpty()) {
                        if (storeListAdapter != null) {
                            storeList.scrollToPosition(0);
                            // More than three stores are shown as returned; otherwise the list is
                            // padded to four entries.
                            if(storeBeans.size() >3) {
                                storeListAdapter.setListSource(storeBeans);
                                storeListAdapter.notifyItemRangeChanged(0,storeListAdapter
                                        .getItemCount());
                                storeListAdapter.notifyDataSetChanged();
                            }else {
                                // 不足4个时用占位店铺补齐
                                StoreBean storeBean = new StoreBean();
                                // With 2 stores the loop runs for i = 2 and 3, adding two
                                // placeholders for four entries; the one StoreBean instance is
                                // added for every missing slot.
                                for(int i = storeBeans.size();i < 4;i++) {
                                    storeBean.setB(context.getString(R.string.xuxiyidai));
                                    // The padding goes into the list taken from the response
                                    // itself.
                                    storeBeans.add(storeBean);
                                }
                                storeListAdapter.setListSource(storeBeans);
                                storeListAdapter.notifyItemRangeChanged(0,storeListAdapter
                                        .getItemCount());
                                storeListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A null or empty response fills the strip with four placeholders.
                        List<StoreBean> placeholders = new ArrayList<>();
                        StoreBean placeholder = new StoreBean();
                        for(int i = 0;i < 4;i++) {
                            placeholder.setB(context.getString(R.string.xuxiyidai));
                            placeholders.add(placeholder);
                        }
                            storeList.scrollToPosition(0);
                            storeListAdapter.setListSource(placeholders);
                            storeListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, StoreBeanList baseBean) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Ads from the last non-empty response, kept so a slideshow click position can be mapped back
     * to its ad; an empty response keeps the previous ads and images.
     */
    private List<HomeAdsBean> homeAdsBeans;

    private void requestHomeAds() {
        HashMap<String, String> requestParams = new HashMap<>();
        String url = BuildConfig.URL + "/d/aa";

        doPost(url, requestParams, HomeAdsBeanList.class, new AllariaRequestCallBack<HomeAdsBeanList>() {
            @Override
            public void onSuccess(HomeAdsBeanList homeAdsBeanList) {
                List<HomeAdsBean> ads = homeAdsBeanList.getA();
                if (ads != null && !ads.isEmpty()) {
                    homeAdsBeans = ads;
                    List<String> adList = new ArrayList<>();
                    for (HomeAdsBean adsBean : ads) {
                        // Each ad's A value becomes a slideshow image, while its B value is the
                        // link opened on click.
                        adList.add(adsBean.getA());
                    }
                    slideShowView.setImageUris(adList, imageCycleViewListener);

                }
            }

            @Override
            public void onGetErrorCode(Context context, HomeAdsBeanList homeAdsBeanList) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    private SlideShowView.ImageCycleViewListener imageCycleViewListener = new
            SlideShowView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position, View imageView) {
                    // Clicks beyond the stored ads are ignored.
                    if (homeAdsBeans != null && position < homeAdsBeans.size()) {
                        Intent intent = new Intent(context, StoreBrowserActivity.class);
                        // The ad's B value is passed to the browser screen under the "url" key.
                        intent.putExtra("url", homeAdsBeans.get(position).getB());
                        startActivity(intent);

                    }
                }
            };

    /**
     * 请求完成后设置下拉刷新状态
     */
    private void setPullToRefreshComplete() {
        // Both the header and footer states are finished, whichever gesture started the request.
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 200 with RESULT_OK reload every list from page 1 with the loading dialog
        // and scroll back to the top; other results change nothing.
        switch (requestCode) {
            case 100:
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    isRefresh = true;
                    startPage = 1;
                    setIsNeedShowLoadingDialog(true);
                    loadData();
                    recyclerView.scrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }

    public void requestHomeProducts() {
        HashMap<String, String> requestParams = new HashMap<>();
        String url = BuildConfig.URL + "/c/ah";
        requestParams.put("a", "" + app.getUserId());
        if (isRefresh) {
            // A refresh asks for page 1 holding every item loaded so far: after two successful
            // loads-more startPage is 3, so c is 3 × 15 = 45.
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            //上拉加载下一页
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }

        // Snapshot of the mode at send time, so the response is applied as the kind of request
        // that produced it even if isRefresh changes meanwhile.
        final boolean refresh = isRefresh;
        doPost(url, requestParams, ProductBeanList.class, new
                AllariaRequestCallBack<ProductBeanList>() {
                    @Override
                    public void onSuccess(ProductBeanList productBeanList) {
                        // The indicators are finished first, before any of the checks below can
                        // return early.
                        setPullToRefreshComplete();
                        // A load-more answered after a refresh was started is dropped: the refresh
                        // reloads the pages itself.
                        if (productBeanList != null && (refresh || !isRefresh)) {
                            // Nothing is applied when the adapter is missing or the fragment has
                            // no activity.
                            if (productListAdapter != null && getActivity() != null) {
                                List<ProductBean> productBeans = productBeanList.getA();
                                if (productBeans != null && !productBeans.isEmpty()) {
                                    if (!refresh) {
                                        // Only a non-empty load-more advances the page count; a
                                        // refresh leaves it unchanged so the next refresh still
                                        // covers every loaded page.
                                        startPage++;
                                    }
                                    if (refresh) {
                                        productListAdapter.setListSource(productBeans);
                                        productListAdapter.notifyDataSetChanged();
                                    } else {
                                        productListAdapter.appendListSource(productBeans);
                                        // After appending, the first new item sits at count minus
                                        // batch size: 30 items plus 15 new gives 45, so 15
                                        // insertions start at 30.
                                        productListAdapter.notifyItemRangeInserted
                                                (productListAdapter.getItemCount() -
                                                        productBeans.size(), productBeans.size());
                                    }
                                } else {
                                    // An empty refresh clears the grid and toasts no_data; an
                                    // empty load-more keeps the list and startPage and toasts
                                    // no_more.
                                    if (refresh) {
                                        ToastUtils.showToast(getActivity(), R.string.no_data);
                                        productListAdapter.setListSource(new ArrayList<ProductBean>
                                                ());
                                        productListAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(getActivity(), R.string.no_more);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onGetErrorCode(Context context, ProductBeanList productBeanList) {
                        // Server error codes only finish the pull indicators; the list and
                        // startPage stay unchanged.
                        setPullToRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed request also only finishes the indicators, so pulling up again
                        // retries the same page.
                        setPullToRefreshComplete();
                    }
                });
    }
}
