/*
 * Shows the user's collected products in a swipe-menu list with pull-down refresh and pull-up
 * paging. requestProductList posts a paged query, then either replaces or appends the adapter's
 * rows according to the shared isRefresh flag. The header, footer and delete handlers each set
 * that flag just before calling it. Swiping a row reveals a single delete button that calls
 * collectionsProduct, and a successful removal triggers a full refresh. Tapping a row opens the
 * product detail screen.
 */
package com.allaria.globalexchange.ui.mine.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductBeanList;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.product.adapter.ProductListAdapter;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.EmptyView;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;
import com.allaria.globalexchange.view.swipemenu.SwipeMenu;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuCreator;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuItem;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品收藏列表
 */
public class ProductCollectionListFragment extends BaseFragment {

    private SwipeMenuListView listView;
    private ProductListAdapter productListAdapter;
    private AbPullToRefreshView pullToRefreshView;

    /**
     * Counts the pages held so far. It grows only after a load-more returns rows, and with
     * pageSize it sets how many rows a refresh asks for.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * True for a full reload that replaces the rows, false for a load-more that appends them. The
     * response handler reads it when the reply arrives, not when the request is sent.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wealth_store;
    }

    @Override
    protected void findViewById(View view) {
        listView = (SwipeMenuListView) view.findViewById(R.id.wallethistroy_listview);
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.wallethistroy_pull_refresh);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.view_empty);
        emptyView.setEmptyText(R.string.empty_view_product_collect);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pausing Glide during a fling skips image loads for rows that only scroll past;
                // every other scroll state resumes them.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    //快速滑动时暂停加载图片
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Starts the first load as a refresh, because isRefresh begins true.
        requestProductList();
    }

    @Override
    protected void setListener() {
        productListAdapter = new ProductListAdapter(getActivity());
        listView.setAdapter(productListAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestProductList();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestProductList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on header views are ignored, and the position is shifted down by the header
                // count so that it indexes the adapter's rows.
                if (position >= listView.getHeaderViewsCount()) {
                    position = position - listView.getHeaderViewsCount();
                    ProductBean productBean = (ProductBean) productListAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra(ProductBean.class.getSimpleName(), productBean);
                    // The chosen product goes to the detail screen under its class simple name,
                    // with request code 100.
                    startActivityForResult(intent, 100);
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                boolean flag = false;
                // Index 0 is the only item the creator adds, the delete button. flag stays false
                // for any other index or when the row has no bean.
                switch (index) {
                    case 0:
                        ProductBean productBean = (ProductBean) productListAdapter.getItem(position);
                        if (productBean != null) {
                            // getH() is joined to an empty string to make the id text that
                            // collectionsProduct sends.
                            collectionsProduct(productBean.getH() + "");
                            flag = true;
                        }
                        break;
                }
                return flag;
            }
        });
    }

    @Override
    protected void initData() {
        // Installs the creator below so that each row gets its swipe delete button.
        listView.setMenuCreator(creator);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取产品列表
     */
    private void requestProductList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", "");
        // A refresh asks for page 1, sized to cover every row loaded so far. For example, after
        // two load-mores startPage is 3, so c is 1 and d is 45. A load-more asks for page
        // startPage + 1 with 15 rows, for example page 4.
        if (isRefresh) {
            requestParams.put("c", String.valueOf(1));
            requestParams.put("d", String.valueOf((startPage * pageSize)));
        } else {
            requestParams.put("c", String.valueOf(startPage + 1));
            requestParams.put("d", String.valueOf(pageSize));
        }
        requestParams.put("e", "0");
        String url = BuildConfig.URL + "/c/aj";
        doPost(url, requestParams, ProductBeanList.class, new AllariaRequestCallBack<ProductBeanList>() {
            @Override
            public void onSuccess(ProductBeanList productBeanList) {
                // Both pull indicators are closed first, whatever the reply holds.
                setPullToRefreshComplete();
                List<ProductBean> productBeans = productBeanList.getA();
                if (productBeans == null || productBeans.isEmpty()) {
                    // An empty refresh clears the list and shows no_data. An empty load-more keeps
                    // the rows and startPage unchanged and shows no_more, so the next pull asks
                    // for the same page again.
                    if (isRefresh) {
                        ToastUtils.showToast(getActivity(), R.string.no_data);
                        productListAdapter.setListSource(new ArrayList<ProductBean>());
                        productListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.no_more);
                    }
                } else {
                    // startPage advances only when a load-more actually returned rows, so the
                    // pages counted match the rows held.
                    if (!isRefresh) {
                        startPage++;
                    }
                    if (productListAdapter != null) {
                        if (isRefresh) {
                            productListAdapter.setListSource(productBeans);
                        } else {
                            productListAdapter.appendListSource(productBeans);
                        }
                        productListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, ProductBeanList data) {
                // Error codes and failures only stop the indicators; the rows and startPage stay
                // untouched.
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strM) {
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * Builds one delete item per row: 90 dp wide, red background, white title at size 18. Its
     * position 0 is the index that onMenuItemClick switches on.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(context);
            openItem.setBackground(new ColorDrawable(Color.RED));
            openItem.setWidth(DisplayUtils.dip2px(context, 90));
            openItem.setTitle(context.getString(R.string.common_delete));
            openItem.setTitleSize(18);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);
        }
    };

    /**
     * 取消收藏
     */
    private void collectionsProduct(String productId) {
        // An empty id sends no request.
        if (!TextUtils.isEmpty(productId)) {
            String url = BuildConfig.URL + "/c/af";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", productId);
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    ToastUtils.showToast(context, baseBean.getHint());
                    isRefresh = true;
                    requestProductList();
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean data) {

                }

                @Override
                public void onFailure(int errorNo, String strM) {

                }
            });
        }
    }


    /**
     * Closes both the header and the footer indicator, so callers need not track which one started
     * the request. The null check covers a call made while the field is unset.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }
}
