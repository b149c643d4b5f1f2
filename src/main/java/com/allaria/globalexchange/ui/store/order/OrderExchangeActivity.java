/*
 * Lists the user's orders from the "/e/aa" endpoint in a pull-to-refresh ListView, paged by
 * startPage and pageSize. The first load, onRestart and a header pull all reload from page 1 with
 * startPage times pageSize rows, so every page loaded so far comes back in one request. A footer
 * pull asks for page startPage + 1 with pageSize rows. startPage grows only when a footer load
 * returns rows, and every reply, successful or not, ends both refresh indicators.
 */
package com.allaria.globalexchange.ui.store.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.order.adapter.OrderExchangeAdapter;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.HashMap;
import java.util.List;

public class OrderExchangeActivity extends BaseActivity {

    private AbPullToRefreshView pullToRefreshView;
    private ListView listView;

    private OrderExchangeAdapter orderExchangeAdapter;
    /**
     * Count of pages loaded; after two footer loads that returned rows it is 3, so a refresh asks
     * for 45 rows.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * Set by each caller just before requestOrderList: true for the first load, onRestart and a
     * header pull, false for a footer pull.
     */
    private boolean isRefresh = true;

    @Override
    protected void findViewById() {
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pull_refresh_change);
        listView = (ListView) view.findViewById(R.id.exchange_list);
        // Shown by the ListView whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.view_empty));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_exchange;
    }

    @Override
    protected void initData() {
        setTitle(R.string.order_exchange);
        orderExchangeAdapter = new OrderExchangeAdapter(context);
        listView.setAdapter(orderExchangeAdapter);
        requestOrderList();
    }

    @Override
    protected void onRestart() {
        // Reloads when the user comes back to this screen, keeping the loaded page count, so
        // changes made elsewhere show up.
        super.onRestart();
        isRefresh = true;
        requestOrderList();
    }

    @Override
    protected void setListener() {
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestOrderList();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestOrderList();
            }
        });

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
            case R.id.order_manager:
                Intent intent = new Intent(context, OrdersActivity.class);
                // The constant is used as both the extra key and its value.
                intent.putExtra(OrdersActivity.THIS_ISFIRST, OrdersActivity.THIS_ISFIRST);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void requestOrderList() {
        String url = BuildConfig.URL + "/e/aa";
        // The reply is handled as the kind of request this was, even if a pull changes
        // isRefresh before it arrives.
        final boolean isRefresh = this.isRefresh;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A refresh asks for page 1 with startPage * pageSize rows, e.g. 2 * 15 = 30; a load-more
        // asks for page startPage + 1 with 15 rows.
        if (isRefresh) {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }
        requestParams.put("d", "1");

        doPost(url, requestParams, OrderBeanList.class, new AllariaRequestCallBack<OrderBeanList>() {
            @Override
            public void onSuccess(OrderBeanList bean) {
                setPullToRefreshComplete();
                if (bean == null) {
                    ToastUtils.showToast(getBaseContext(), R.string.no_data);
                } else {
                    List<OrderBean> orderBeans = bean.getA();
                    if (orderBeans != null && !orderBeans.isEmpty()) {
                        // The page counter advances only for a load-more that returned rows, so an
                        // empty one can be retried for the same page.
                        if (!isRefresh) {
                            startPage++;
                        }
                        // Rows replace the list on refresh and are appended on load-more, followed
                        // by one notifyDataSetChanged.
                        if (orderExchangeAdapter != null) {
                            if (isRefresh) {
                                orderExchangeAdapter.setListSource(orderBeans);
                            } else {
                                orderExchangeAdapter.appendListSource(orderBeans);
                            }
                            orderExchangeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(getBaseContext(), R.string.no_data);
                        // An empty refresh clears the list; a null list leaves the rows already
                        // shown.
                        if (isRefresh && orderBeans != null) {
                            orderExchangeAdapter.setListSource(orderBeans);
                            orderExchangeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                setPullToRefreshComplete();
            }

            @Override
            public void onGetErrorCode(Context context, OrderBeanList bean) {
                setPullToRefreshComplete();
            }
        });


    }

    /**
     * Finishes both the header and footer states because either pull may have started the request.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }
}
