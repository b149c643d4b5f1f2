/*
 * Lists EDG records with pull-to-refresh paging and links to the receive and send screens.
 * onResume, the header and footer pull listeners and onNewIntent all go through requestHonorList,
 * which posts to the records endpoint. Its callback stops both pull indicators, then replaces the
 * adapter's list on a refresh or appends to it on a load-more. startPage and isRefresh are the
 * shared paging state that each request reads.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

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

/*
* EDG 收取和转出*/
public class WealthEDGInfoActivity extends BaseActivity {


    private Button btn_out;
    private Button btn_in;

    private ListView listView;

    /**
     * Number of pages currently loaded. It grows only after a load-more returns records, and
     * onResume resets it to 1.
     */
    private int startPage = 1;
    private int pageSize = 15;
    /**
     * True when the next request should reload from the first page, false when it should fetch the
     * next page.
     */
    private boolean isRefresh = true;
    private AbPullToRefreshView pullToRefreshView;
    private EdgSuperAdapter adapter;




    @Override
    protected void findViewById() {
        setTitle(R.string.wealth_super_title);

        btn_out = (Button) view.findViewById(R.id.wealth_edginfo_btn_out);
        btn_in = (Button) view.findViewById(R.id.wealth_edginfo_btn_in);

        listView = (ListView) view.findViewById(R.id.wallethistroy_listview);
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.wallethistroy_pull_refresh);

        View emptyView = view.findViewById(R.id.view_empty);

        listView.setEmptyView(emptyView);

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_wealth_edginfo;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen drops any extra pages and reloads just the first page.
        startPage = 1;
        isRefresh = true;
        requestHonorList();
    }

    @Override
    protected void setListener() {

        btn_out.setOnClickListener(btnListener);
        btn_in.setOnClickListener(btnListener);

        adapter = new EdgSuperAdapter(context);
        listView.setAdapter(adapter);


        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestHonorList();
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestHonorList();
            }
        });


    }


    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The receive button opens WealthEdgHarvestActivity and the send button opens
                // WealthSendEdgActivity. Other ids do nothing.
                case R.id.wealth_edginfo_btn_in://收取

                    startActivityAndDonotFinishThis(WealthEdgHarvestActivity.class);

                    break;

                case R.id.wealth_edginfo_btn_out://转出

                    startActivityAndDonotFinishThis(WealthSendEdgActivity.class);

                    break;
            }
        }
    };

    /**
     * 获取 EDG 记录列表
     */
    private void requestHonorList() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // 接口参数
        requestParams.put("a", String.valueOf(app.getUserId()));

        if (isRefresh) {
            // 刷新
            requestParams.put("b", String.valueOf(1));
            // A refresh asks for page 1 with startPage * pageSize rows, so everything already
            // shown reloads in one request. For example, after three pages it asks for 3 * 15 = 45
            // rows.
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            // 加载更多
            requestParams.put("b", String.valueOf(startPage + 1));
            // A load-more asks for page startPage + 1 with 15 rows, for example page 4 after three
            // pages are loaded.
            requestParams.put("c", String.valueOf(pageSize));
        }

        // 接口 URL
        String url = BuildConfig.URL + "/b/ab";
        doPost(url, requestParams, EdgSuperBean.class, new AllariaRequestCallBack<EdgSuperBean>() {
            @Override
            public void onSuccess(EdgSuperBean bean) {
                // All three callbacks stop both indicators first, so a pull does not stay
                // spinning.
                setPullToRefreshComplete();
                List<EdgSuperListBean> honorRankingListBeans = bean.getA();
                if (honorRankingListBeans == null || honorRankingListBeans.isEmpty()) {
                    // An empty refresh clears the list and shows no_data. An empty load-more keeps
                    // the list, only shows no_more, and leaves startPage unchanged.
                    if (isRefresh) {
                        ToastUtils.showToast(context, R.string.no_data);
                        adapter.setListSource(new ArrayList<EdgSuperListBean>());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(context, R.string.no_more);
                    }
                    return;
                }
                // The page is counted only after records arrive, so the next load-more does not
                // skip a page that came back empty.
                if (!isRefresh) {
                    startPage++;
                }
                if (adapter != null) {
                    if (isRefresh) {
                        adapter.setListSource(honorRankingListBeans);
                    } else {
                        adapter.appendListSource(honorRankingListBeans);
                    }
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onGetErrorCode(Context context, EdgSuperBean bean) {
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * Ends both the header and the footer indicator, since either pull may have started the
     * request.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying an "IsRefresh" extra triggers one more request with the paging state
        // as it stands.
        if (intent.hasExtra("IsRefresh")) {
            requestHonorList();
        }
    }


}
