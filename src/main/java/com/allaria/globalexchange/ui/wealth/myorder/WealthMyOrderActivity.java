/*
 * Paged history list for the current user, with links to the send and receive screens.
 * requestHonorList posts the user id, a page number, a page size and a fixed flag to
 * BuildConfig.URL + "/b/ac". Its callback either replaces or extends the HistoryAdapter data. The
 * isRefresh and startPage fields tie the pull-down and pull-up gestures to that request: a refresh
 * reloads everything loaded so far, and a load-more asks for the next page.
 */
package com.allaria.globalexchange.ui.wealth.myorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 蓝券账单
 */
public class WealthMyOrderActivity extends BaseActivity {

    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_STORE = 1;

    private ListView listView;
    private HistoryAdapter adapter;
    private AbPullToRefreshView pullToRefreshView;
    /**
     * Number of pages loaded so far; it rises only after a load-more returns rows and is never
     * reset, so refreshes keep covering every page already shown.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * Chooses both how the request is built and how its response is merged; the listeners set it
     * just before each request, and the first load from initData runs as a refresh.
     */
    private boolean isRefresh = true;
    private Button btn_out, btn_in;


    private int currentType = TYPE_MEMBER;

    @Override
    protected void findViewById() {
        listView = view.findViewById(R.id.wallethistroy_listview);
        pullToRefreshView = view.findViewById(R.id.wallethistroy_pull_refresh);
        View emptyView = view.findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        btn_out = view.findViewById(R.id.wealth_myorder_btn_out);
        btn_in = view.findViewById(R.id.wealth_myorder_btn_in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_my_order;
    }

    @Override
    protected void initData() {
        setTitle(R.string.wealth_myodrer_title);
        adapter = new HistoryAdapter(this);
        listView.setAdapter(adapter);
        requestHonorList(currentType);
    }

    private void requestHonorList(int type) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A refresh asks for page 1 sized to all pages loaded so far: with startPage 3 and
        // pageSize 15, b is 1 and c is 45, so the list stays as long as before.
        if (isRefresh) {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            // A load-more asks for the page after the last one: with startPage 1, b is 2 and c is
            // 15.
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }
        requestParams.put("d", getString(R.string.common_blue_ticket_flay));

        String url = BuildConfig.URL + "/b/ac";

        doPost(url, requestParams, HistoryBean.class, new AllariaRequestCallBack<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean response) {
                // Both pull animations are stopped on success, error code and failure alike, so
                // neither spinner is left running.
                setPullToRefreshComplete();
                List<HistoryListBean> honorRankingListBeans = response.getA();
                if (honorRankingListBeans == null || honorRankingListBeans.isEmpty()) {
                    // An empty refresh clears the list and shows no_data; an empty load-more keeps
                    // the list, shows no_more and leaves startPage unchanged, so the same page is
                    // asked for next time.
                    if (isRefresh) {
                        ToastUtils.showToast(context, R.string.no_data);
                        adapter.setListSource(new ArrayList<HistoryListBean>());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(context, R.string.no_more);
                    }
                } else {
                    if (!isRefresh) {
                        // Advancing only after rows arrive keeps startPage equal to the number of
                        // pages actually shown.
                        startPage++;
                    }
                    if (adapter != null) {
                        if (isRefresh) {
                            // A refresh replaces the whole list; a load-more appends to it.
                            adapter.setListSource(honorRankingListBeans);
                        } else {
                            adapter.appendListSource(honorRankingListBeans);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context mContext, HistoryBean histroyBean) {
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorId, String errorMsg) {
                setPullToRefreshComplete();
            }
        });
    }

    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    protected void setListener() {
        btn_out.setOnClickListener(btnListener);
        btn_in.setOnClickListener(btnListener);
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The flag is set before the call because requestHonorList reads it while building
                // the request and again when the response arrives.
                isRefresh = true;
                requestHonorList(currentType);
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestHonorList(currentType);
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * Shared by both buttons and dispatched by view id.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wealth_myorder_btn_out:
                    //蓝券 转出
                    startActivityAndDonotFinishThis(WealthSendActivity.class);
                    break;
                case R.id.wealth_myorder_btn_in:
                    // 蓝券 转入
                    startActivityAndDonotFinishThis(WealthHarvestActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK makes the balance reload after a child screen reports success.
        if (resultCode == RESULT_OK) {
            requestJfye();
        }
    }
}
