/*
 * Lists the user's notices with pull-down refresh and pull-up paging, and opens
 * NoticeDetailActivity for a tapped item. All loading goes through requestNoticeList, whose mode
 * is set by isRefresh. The header pull and a tap on the empty view set it true; the footer pull
 * sets it false. A refresh replaces the adapter's list, a load-more appends to it, and every reply
 * ends the refresh indicators.
 */
package com.allaria.globalexchange.ui.more.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.more.notice.adapter.NoticeListAdapter;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表
 */
public class NoticeListActivity extends BaseActivity {
    private AbPullToRefreshView pullToRefreshView;
    private ListView listView;
    private NoticeListAdapter adapter;

    /**
     * startPage counts the pages already shown, starting at 1, and pageSize is the number of items
     * per page.
     */
    private int startPage = 1, pageSize = 15;
    private boolean isRefresh = true;

    @Override
    protected void findViewById() {
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pull_refresh_order);
        listView = (ListView) view.findViewById(R.id.notice_list);
        View emptyView = view.findViewById(R.id.view_empty);
        listView.setEmptyView(emptyView);
        // Tapping the empty view retries with a full refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                requestNoticeList();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initData() {
        setTitle(R.string.notice_list);
        adapter = new NoticeListAdapter(context);
        listView.setAdapter(adapter);

        requestNoticeList();
    }

    @Override
    protected void setListener() {
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                isRefresh = true;
                requestNoticeList();
            }
        });

        pullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(AbPullToRefreshView view) {
                isRefresh = false;
                requestNoticeList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so taps on a header are ignored and other
                // positions are shifted to adapter indices. With one header, position 3 maps to
                // item 2.
                if (position >= listView.getHeaderViewsCount()) {
                    int newPosition = position - listView.getHeaderViewsCount();
                    NoticeBean noticeBean = (NoticeBean) adapter.getItem(newPosition);
                    if (noticeBean != null) {
                        Intent intent = new Intent(context, NoticeDetailActivity.class);
                        // The bean is stored under its simple class name, the same key
                        // NoticeDetailActivity reads.
                        intent.putExtra(NoticeBean.class.getSimpleName(), noticeBean);
                        startActivity(intent);
                    }
                }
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
     * 消息列表接口
     */
    private void requestNoticeList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        // A refresh reloads everything already shown in one request: page 1 ("b") with startPage *
        // pageSize items ("c"). After two successful load-mores startPage is 3, so the refresh
        // asks for page 1 of 45 items. A load-more asks for the next page, startPage + 1, of 15
        // items.
        if (isRefresh) {
            requestParams.put("b", String.valueOf(1));
            requestParams.put("c", String.valueOf(startPage * pageSize));
        } else {
            requestParams.put("b", String.valueOf(startPage + 1));
            requestParams.put("c", String.valueOf(pageSize));
        }
        String url = BuildConfig.URL + "/d/ah";
        // The reply is handled as the request was sent, even if a later pull changes isRefresh.
        final boolean isRefresh = this.isRefresh;
        doPost(url, requestParams, NoticeListBean.class, new AllariaRequestCallBack<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean registerBean) {
                setPullToRefreshComplete();
                List<NoticeBean> noticeBeans = registerBean.getA();
                // An empty or missing list on refresh clears the adapter and shows "no data". On
                // load-more it only shows "no more", and the list and startPage stay as they are,
                // so the next pull asks for the same page again.
                if (noticeBeans == null || noticeBeans.isEmpty()) {
                    if (isRefresh) {
                        ToastUtils.showToast(context, R.string.no_data);
                        adapter.setListSource(new ArrayList<NoticeBean>());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(context, R.string.no_more);
                    }
                } else {
                    // startPage advances only after a load-more returns items, which keeps the
                    // refresh size in step with what is shown.
                    if (!isRefresh) {
                        startPage++;
                    }
                    if (adapter != null) {
                        if (isRefresh) {
                            adapter.setListSource(noticeBeans);
                        } else {
                            adapter.appendListSource(noticeBeans);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onGetErrorCode(Context context, NoticeListBean result) {
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * Finishes both the header and footer indicators because the three callbacks share this method
     * for both pull directions.
     */
    private void setPullToRefreshComplete() {
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }
}
