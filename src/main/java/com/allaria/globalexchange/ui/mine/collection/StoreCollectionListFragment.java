/*
 * Shows the user's collected stores in a swipe-menu list with pull-down refresh and pull-up
 * paging, in the same flow as the product collection list. requestStoreList posts a paged query
 * and replaces or appends rows according to isRefresh. The header, footer and delete handlers set
 * that flag right before calling it. The single swipe button calls requestCollect, whose success
 * triggers a full refresh, and tapping a row opens the store detail screen.
 */
package com.allaria.globalexchange.ui.mine.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBeanList;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.adapter.StoreListAdapter;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;
import com.allaria.globalexchange.view.swipemenu.SwipeMenu;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuCreator;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuItem;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺收藏列表
 */
public class StoreCollectionListFragment extends BaseFragment {

    private SwipeMenuListView listView;
    private StoreListAdapter storeListAdapter;
    private AbPullToRefreshView pullToRefreshView;

    /**
     * Counts the pages held so far. It grows only when a load-more returns stores, and a refresh
     * uses it to size its single page.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * Chooses between replacing the rows (true) and appending them (false). It is read when the
     * reply arrives.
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
        View emptyView = view.findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        // Starts the first load as a refresh, since isRefresh begins true.
        requestStoreList();
    }

    @Override
    protected void setListener() {
        storeListAdapter = new StoreListAdapter(getActivity());
        listView.setAdapter(storeListAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestStoreList();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestStoreList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Header rows are skipped, and the position is shifted by the header count before
                // the adapter lookup. A null bean opens nothing.
                if (position >= listView.getHeaderViewsCount()) {
                    position = position - listView.getHeaderViewsCount();
                    StoreBean storeBean = (StoreBean) storeListAdapter.getItem(position);
                    if (storeBean != null) {
                        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                        intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
                        // The store is passed to the detail screen under its class simple name,
                        // with request code 1.
                        StoreCollectionListFragment.this.startActivityForResult(intent, 1);
                    }
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                boolean flag = false;
                // Index 0 is the creator's only item, the delete button; any other index, or a row
                // with no bean, leaves flag false.
                switch (index) {
                    case 0:
                        StoreBean storeBean = (StoreBean) storeListAdapter.getItem(position);
                        if (storeBean != null) {
                            // getA() is joined to an empty string to form the id sent for removal.
                            requestCollect(storeBean.getA() + "");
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
        listView.setMenuCreator(creator);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 获取店铺列表
     */
    private void requestStoreList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // Here b carries the page and c the size, and no other paging fields are sent. A refresh
        // asks for page 1 holding startPage * 15 rows, for example 30 when startPage is 2. A
        // load-more asks for page startPage + 1 with 15 rows.
        if (isRefresh) {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf((startPage * pageSize)));
        } else {
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));

        }
        String url = BuildConfig.URL + "/c/ai";
        doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
            @Override
            public void onSuccess(StoreBeanList storeBeanList) {
                // The indicators are closed before the reply is inspected.
                setPullToRefreshComplete();
                List<StoreBean> storeBeans = storeBeanList.getA();
                if (storeBeans == null || storeBeans.isEmpty()) {
                    // An empty refresh empties the list and shows no_data. An empty load-more only
                    // shows no_more, leaving startPage unchanged so that the next pull retries the
                    // same page.
                    if (isRefresh) {
                        ToastUtils.showToast(getActivity(), R.string.no_data);
                        storeListAdapter.setListSource(new ArrayList<StoreBean>());
                        storeListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.no_more);
                    }
                } else {
                    // startPage advances only after a load-more that returned stores.
                    if (!isRefresh) {
                        startPage++;
                    }
                    if (storeListAdapter != null) {
                        if (isRefresh) {
                            storeListAdapter.setListSource(storeBeans);
                        } else {
                            storeListAdapter.appendListSource(storeBeans);
                        }
                        storeListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, StoreBeanList data) {
                // Error codes and failures only stop the indicators; the rows stay as they were.
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strM) {
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * 取消收藏
     */
    private void requestCollect(String storeId) {
        // Sends the id as given, with no empty check. The reply is parsed as StoreBeanList, and
        // only its hint is read.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", storeId);
        String url = BuildConfig.URL + "/c/ab";
        doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
            @Override
            public void onSuccess(StoreBeanList storeBeanList) {
                ToastUtils.showToast(context, storeBeanList.getHint());
                // A full refresh follows a successful removal so the list drops the store.
                isRefresh = true;
                requestStoreList();
            }

            @Override
            public void onGetErrorCode(Context context, StoreBeanList data) {

            }

            @Override
            public void onFailure(int errorNo, String strM) {

            }
        });
    }

    /**
     * Adds one red, 90 dp delete item with a white title at size 18 to each row; onMenuItemClick
     * sees it as index 0.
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
     * Closes both the header and footer indicators whichever one started the load, and skips the
     * call when the field is unset.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }
}
