/*
 * Shows a searchable, category-filtered, paged list of stores. The search bar, the category
 * selector and the pull-to-refresh header and footer all lead to requestSearchStoreList, which
 * posts the keyword, paging values and classColumn and fills StoreListAdapter from the reply.
 * startPage, isRefresh and classColumn are shared state that each trigger sets just before the
 * request. The reply handler reads isRefresh again to decide whether to replace or append rows.
 * The category tree is fetched by requestSortList and handed to the selector, and tapping a row
 * opens StoreDetailActivity with that StoreBean.
 */
package com.allaria.globalexchange.ui.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.adapter.StoreListAdapter;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.ui.store.util.SearchUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.allaria.globalexchange.view.EmptyView;
import com.allaria.globalexchange.view.ExpandSegementView;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:搜索商店列表
 */
public class StoreListFragment extends BaseFragment {
    private AbPullToRefreshView pullToRefreshView; // 刷新view
    private SwipeMenuListView listView;
    /**
     * Count of pages currently shown. It starts at 1 and grows only when a load-more reply brings
     * rows, so a refresh can reload all of them in a single request.
     */
    private int startPage = 1; // 分页页码
    private final int pageSize = 15; // 每页展示数量
    /**
     * True when the next reply should replace the list and false when it should be appended. Each
     * trigger sets it right before calling requestSearchStoreList, and onSuccess reads it again.
     */
    private boolean isRefresh;
    private EmptyView emptyView; // 加载view

    private ProductClassBean productClassBean;// 首页所有分类
    private ExpandSegementView class_leve_1;
    private RelativeLayout divider;
    private StoreListAdapter storeListAdapter;
    private DropDownSearchBarView searchBarView;
    /**
     * Category id sent with every list request. It is 0 at start and after "All" is chosen.
     */
    private int classColumn;
    /** Count of list requests sent; only the reply of the latest one is shown. */
    private int requestCount;

    public StoreListFragment() {
        // The first request from initData counts as a refresh, so its reply replaces the empty
        // list instead of appending to it.
        isRefresh = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_search_list;
    }

    @Override
    protected void findViewById(View view) {
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.store_pull_refresh);
        listView = (SwipeMenuListView) view.findViewById(R.id.store_listview);
        emptyView = (EmptyView) view.findViewById(R.id.view_empty);
        // listview 添加空布局展示
        listView.setEmptyView(emptyView);

        searchBarView = (DropDownSearchBarView) view.findViewById(R.id.view_search_bar);
        class_leve_1 = (ExpandSegementView) view.findViewById(R.id.class_leve_1);
        divider = (RelativeLayout) view.findViewById(R.id.divider);
    }

    @Override
    protected void setListener() {
        // 下拉刷新
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pull-down leaves startPage as it is, so the refresh reloads every page loaded so
                // far instead of dropping back to the first page.
                isRefresh = true;
                requestSearchStoreList(searchBarView.getSearchKeyWord());
            }
        });

        // 上拉加载更多
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                // startPage is advanced only in the reply, once rows arrive, so a failed or empty
                // load-more asks for the same page again next time.
                isRefresh = false;
                requestSearchStoreList(searchBarView.getSearchKeyWord());
            }
        });

        // listView item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 开始跳转
                if (position >= listView.getHeaderViewsCount()) {
                    int realPosition = position - listView.getHeaderViewsCount();

                    StoreBean storeBean = (StoreBean) storeListAdapter.getItem(realPosition);
                    if (null != storeBean) {
                        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                        intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
                        getActivity().startActivity(intent);
                    }

                }
            }
        });

        searchBarView.setOnItemClickListener(new DropDownSearchBarView.OnItemClickListener() {
            @Override
            public void searchContentChanged(String keyword) {
                // Typing only fetches hot-word suggestions for the dropdown. The list itself is
                // searched on the keyboard search action.
                SearchUtil.getInstance().requestSearchHotWord(context, searchBarView, keyword);
            }

            @Override
            public void onItemClick(int position, Object obj) {
                if (null != obj) {
                    // Picking a suggestion only fills the bar. No search runs until the search key
                    // is pressed.
                    searchBarView.setSearchText(obj.toString());
                }
            }
        });

        // 搜索按钮点击
        searchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed. Other actions return false, so the editor's
                // own handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // A new keyword starts over at one page, so the reply replaces the list with
                    // just the first page.
                    startPage = 1;
                    isRefresh = true;
                    requestSearchStoreList(searchBarView.getSearchKeyWord());
                    return true;
                }
                return false;
            }
        });

        // 分类选中
        class_leve_1.setOnRightItemClickListener(new ExpandSegementView.OnRightItemClickListener() {
            @Override
            public void OnRightItemClick(int classID) {
                // The chosen category goes into every later request, including refresh and
                // load-more, until another category or "All" is chosen.
                classColumn = classID;
                startPage = 1;
                isRefresh = true;
                requestSearchStoreList(searchBarView.getSearchKeyWord());
            }

            @Override
            public void OnAllClick() {
                classColumn = 0;
                startPage = 1;
                isRefresh = true;
                requestSearchStoreList(searchBarView.getSearchKeyWord());
            }
        });
    }

    @Override
    protected void initData() {
        // 搜索结果
        storeListAdapter = new StoreListAdapter(getActivity());
        listView.setAdapter(storeListAdapter);

        // The first load uses an empty keyword and whatever classColumn holds, which is 0 at
        // start.
        requestSearchStoreList("");

        // 搜索分类
        if( productClassBean == null ){
            requestSortList();
        }
    }

    /**
     * 停止刷新
     */
    private void setPullToRefreshComplete() {
        if (null != pullToRefreshView) {
            // Both the header and the footer are finished, because the reply doesn't track which
            // gesture started the request.
            emptyView.showLoadingView(false);

            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * 搜索店铺列表
     */
    private void requestSearchStoreList(String searchText) {
        HashMap<String, String> requestParams = new HashMap<>();

        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", TextUtils.isEmpty(searchText) ? "" : searchText);
        // A refresh asks for page 1, sized to everything loaded so far: after two load-mores
        // startPage is 3, so c=1 and d=45. A load-more asks for the next page at the normal size:
        // with startPage 3, c=4 and d=15.
        if (isRefresh) {
            requestParams.put("c", String.valueOf(1));
            requestParams.put("d", String.valueOf(startPage * pageSize));
        } else {
            requestParams.put("c", String.valueOf(startPage + 1));
            requestParams.put("d", String.valueOf(pageSize));
        }
        requestParams.put("e", String.valueOf(classColumn));
        DebugLog.i(classColumn + "");

        String url = BuildConfig.URL + "/c/aa";
        DebugLog.i("url:" + url);
        final int request = ++requestCount;
        doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
            @Override
            public void onSuccess(StoreBeanList bean) {
                DebugLog.i(bean + "");
                // A reply overtaken by a newer request (e.g. a load-more before a new search) is
                // dropped, since the paging flags now belong to the newer one.
                if (request != requestCount) {
                    return;
                }
                setPullToRefreshComplete();

                List<StoreBean> resultList = bean.getA();
                if (resultList != null && !resultList.isEmpty()) {
                    // The page counter moves only when a load-more returns rows. A refresh already
                    // covers startPage pages, so it leaves the counter alone.
                    if (!isRefresh) {
                        startPage++;
                    }
                    if (null != storeListAdapter) {
                        if (isRefresh) {
                            storeListAdapter.setListSource(resultList);
                        } else {
                            storeListAdapter.appendListSource(resultList);
                        }
                        storeListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty refresh clears the old rows, so the list matches the new keyword or
                    // category. An empty load-more leaves both the rows and startPage unchanged.
                    if (isRefresh) {
                        ToastUtils.showToast(getActivity(), R.string.no_data);
                        storeListAdapter.setListSource(new ArrayList<StoreBean>());
                        storeListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.no_more);
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context context, StoreBeanList bean) {
                // Errors only stop the loading and refresh indicators. The current rows and the
                // paging state stay as they were.
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int statuCode, String errorMsg) {
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * 左右联动分类列表
     */
    protected void requestSortList() {
        String url = BuildConfig.URL + "/c/aq";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));

        doPost(url, requestParams, ProductClassBean.class, new AllariaRequestCallBack<ProductClassBean>() {

            @Override
            public void onSuccess(ProductClassBean bean) {
                // Kept so that initData skips this fetch when it runs again. The selector gets the
                // same bean to build its lists.
                productClassBean = bean;
                class_leve_1.setDropDownListsource(bean);
            }

            @Override
            public void onGetErrorCode(Context context, ProductClassBean bean) {

            }

            @Override
            public void onFailure(int statuCode, String errorMsg) {

            }
        });
    }
}
