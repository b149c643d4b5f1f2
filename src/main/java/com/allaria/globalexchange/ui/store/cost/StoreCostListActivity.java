/*
 * Shows a paged, pull-to-refresh list of cost records for the store passed in the launching
 * intent. initData reads the store bean and starts the first fetch. Every fetch goes through
 * requestStoreCostList, which posts the user id and store id with paging values and hands the
 * parsed records to the adapter. The isRefresh flag is set by the header pull, the footer pull or
 * a tap on the empty view just before each request, and the success callback reads it again to
 * decide between replacing and appending rows.
 */
package com.allaria.globalexchange.ui.store.cost;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.cost.adapter.StoreCostListAdapter;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreCostListActivity extends BaseActivity {

    private ListView listView;
    private AbPullToRefreshView pullToRefreshView;
    private StoreCostListAdapter storeCostListAdapter;
    private StoreBean storeBean;

    /**
     * Number of pages currently shown; it starts at 1 and is raised by one only after a load-more
     * returns rows.
     */
    private int startPage = 1;/*页数*/
    private int pageSize = 15;/*每页大小*/

    /**
     * True for a full reload, false for fetching the next page; each trigger sets it right before
     * calling requestStoreCostList.
     */
    private boolean isRefresh = true;

    @Override
    protected void findViewById() {

        pullToRefreshView = view.findViewById(R.id.store_pull_refresh);
        listView = view.findViewById(R.id.store_listview);
        // The header reuses the row layout, so it sits above the rows as a caption, and it shifts
        // every list position by getHeaderViewsCount.
        View headView = inflate(R.layout.item_store_cost);
        listView.addHeaderView(headView);
        // listview 空布局
        View emptyView = view.findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        // Tapping the empty view retries as a full reload.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                requestStoreCostList();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_cost_list;
    }

    @Override
    protected void initData() {
        storeCostListAdapter = new StoreCostListAdapter(context);
        listView.setAdapter(storeCostListAdapter);
        setTitle(R.string.store_cost);
        // Without the store bean no request can be built, so the screen shows an error toast and
        // closes before any fetch; requestStoreCostList would otherwise dereference a null
        // storeBean.
        storeBean = getIntent().getParcelableExtra(StoreBean.class.getSimpleName());
        if (storeBean == null) {
            ToastUtils.showToast(this, R.string.server_return_json_format_error);
            finish();
            return;
        }
        requestStoreCostList();
    }

    @Override
    protected void setListener() {
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestStoreCostList();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestStoreCostList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= listView.getHeaderViewsCount()) {
                    int i = position - listView.getHeaderViewsCount();
                }
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View view) {

    }

    /**
     * Stops both the header and footer indicators, whichever pull started the request, so no reply
     * leaves a spinner running.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    private void requestStoreCostList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", String.valueOf(storeBean.getA()));
        // A refresh asks for page 1, sized to cover every page loaded so far, so the list keeps
        // its length: after two load-mores startPage is 3 and the request is page 1 with 45 rows.
        // A load-more asks for the single page after startPage, here page 4 with 15 rows.
        if (isRefresh) {
            requestParams.put("c", String.valueOf(1));
            requestParams.put("d", String.valueOf(startPage * pageSize));
        } else {
            requestParams.put("c", String.valueOf(startPage + 1));
            requestParams.put("d", String.valueOf(pageSize));
        }
        String url = BuildConfig.URL + "/c/ad";
        doPost(url, requestParams, StoreCostRecordBeanList.class, new AllariaRequestCallBack<StoreCostRecordBeanList>() {
            @Override
            public void onSuccess(StoreCostRecordBeanList storeCostRecordBeanDTO) {
                setPullToRefreshComplete();
                List<StoreCostRecordBean> costRecords = storeCostRecordBeanDTO.getA();
                // An empty or null list reaches the inner else branch: a refresh clears the rows
                // and shows "no data", a load-more keeps them and shows "no more".
                if (storeCostListAdapter != null) {
                    if (costRecords != null && !costRecords.isEmpty()) {
                        // The counter moves only here, so a load-more that fails or comes back
                        // empty asks for the same page next time.
                        if (!isRefresh) {
                            startPage++;
                        }
                        if (storeCostListAdapter != null) {
                            if (isRefresh) {
                                storeCostListAdapter.setListSource(costRecords);
                            } else {
                                storeCostListAdapter.appendListSource(costRecords);
                            }
                            storeCostListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (isRefresh) {
                            ToastUtils.showToast(context, R.string.no_data);
                            storeCostListAdapter.setListSource(new ArrayList<StoreCostRecordBean>());
                            storeCostListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(context, R.string.no_more);
                        }
                    }
                } else {
                    ToastUtils.showToast(context, R.string.no_data);
                }
            }

            // Error-coded replies and transport failures only end the pull indicators; the rows
            // already shown stay as they are.
            @Override
            public void onGetErrorCode(Context context, StoreCostRecordBeanList storeCostRecordBeanDTO) {
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                setPullToRefreshComplete();
            }
        });
    }
}
