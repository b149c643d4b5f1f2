/*
 * Shows common questions in an expandable list under a pull-to-refresh view, with question types
 * as groups and questions as children. On start and on each pull, the type list and a page of
 * questions are requested together. Types replace the groups, while questions either replace the
 * children (pull down) or are appended (pull up). Paging state lives in page_index and isRefresh,
 * and tapping a child opens QAInfoActivity with that question. Both requests end the refresh
 * indicators when they reply, so the first reply to arrive stops them.
 */
package com.allaria.globalexchange.ui.more.questions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.more.questions.adapter.QuestionListAdapter;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBeanList;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionType;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionTypeList;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 常见问题
 */
public class QuestionsActivity extends BaseActivity {

    private ExpandableListView listView;
    private QuestionListAdapter adapter;
    private AbPullToRefreshView pullToRefreshView;
    private List<QuestionBean> datas = new ArrayList<QuestionBean>();
    private List<QuestionType> types = new ArrayList<QuestionType>();
    /**
     * Number of pages already loaded; it only grows after a load-more reply that returns items.
     */
    private int page_index = 1;
    /**
     * Items per page; with a value of 1, each page holds one question.
     */
    private int PAGE_SIZE = 1;
    /**
     * True for a pull-down refresh and for the first load, false for a pull-up load more; it picks
     * which paging parameters are sent and how the results are applied.
     */
    private boolean isRefresh = true;

    @Override
    protected void findViewById() {
        listView = (ExpandableListView) findViewById(R.id.lv_questions);
        // Null removes the default group expand indicator.
        listView.setGroupIndicator(null);
        adapter = new QuestionListAdapter(this);
        listView.setAdapter(adapter);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.questions_pull_refresh);
        // Enables the pull-up footer that triggers onFooterRefresh.
        pullToRefreshView.setLoadMoreEnable(true);

        getTitleBarView().setTitle(getResources().getString(R.string.question_title));
    }

    /**
     * Ends the header and footer states at once, because neither callback records which gesture
     * started the request.
     */
    private void setPullToRefreshComplete(){
        if (pullToRefreshView != null) {
            pullToRefreshView.onHeaderRefreshFinish();
            pullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questions;
    }

    @Override
    protected void initData() {
        requestQuestionTypes();
        requestQADatas();
    }

    private void requestQADatas() {
        String url = BuildConfig.URL + "/d/ae";
        final HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", "1");
        // A refresh reloads everything shown so far in one call: with page_index 3 and PAGE_SIZE 1
        // it asks for page 1 with size 3.
        if (isRefresh){
            requestParams.put("c", String.valueOf(1));
            requestParams.put("d", String.valueOf(page_index * PAGE_SIZE));
        }else {
            // Load more asks for the page after the last one loaded: with page_index 1 and
            // PAGE_SIZE 1 it sends page 2 with size 1, and page_index becomes 2 only if that reply
            // has items.
            requestParams.put("c", String.valueOf(page_index + 1));
            requestParams.put("d", String.valueOf(PAGE_SIZE));
        }
        DebugLog.e("[requestQADatas] - params:" + url + "," + requestParams);
        // The reply is handled as the request was sent, even if a later pull changes isRefresh.
        final boolean isRefresh = this.isRefresh;
        doPost(url, requestParams, QuestionBeanList.class, new AllariaRequestCallBack<QuestionBeanList>() {
            @Override
            public void onSuccess(QuestionBeanList bean) {
                setPullToRefreshComplete();

                // The reply is read without a null check, so onSuccess expects a non-null bean.
                List<QuestionBean> questionBeanList = bean.getA();
                if (null != questionBeanList && !questionBeanList.isEmpty()){
                    // Only a non-empty load-more reply advances the page, so an empty or failed
                    // one is retried for the same page next time.
                    if (!isRefresh){
                        page_index ++;
                    }
                    if (adapter != null) {
                        if (isRefresh){
                            adapter.setDatas(questionBeanList);
                        }else {
                            adapter.setAppendDatas(questionBeanList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty refresh clears the list and shows the no_data toast; an empty load
                    // more keeps what is shown and shows the no_more toast.
                    if (isRefresh){
                        ToastUtils.showToast(context, R.string.no_data);
                        adapter.setDatas(new ArrayList<QuestionBean>());
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showToast(context, R.string.no_more);
                    }
                }
            }

            @Override
            public void onGetErrorCode(Context ctx, QuestionBeanList bean) {
                DebugLog.e("[onGetErrorCode] data:" + bean);
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DebugLog.e("[onFailure] msg:" + msg);
                setPullToRefreshComplete();
            }
        });
    }

    /**
     * Fetches the group list with the user id as parameter "a". It is called together with
     * requestQADatas on start and on every pull, so the groups are replaced each time.
     */
    private void requestQuestionTypes() {
        String url = BuildConfig.URL + "/d/af";
        final HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        DebugLog.e("[QuestionsActivity][requestQuestionTypes] - params:" + url + "," + requestParams);
        doPost(url, requestParams, QuestionTypeList.class, new AllariaRequestCallBack<QuestionTypeList>() {
            @Override
            public void onSuccess(QuestionTypeList bean) {
                setPullToRefreshComplete();

                List<QuestionType> questionTypes = bean.getA();
                if (null != questionTypes && !questionTypes.isEmpty()){
                    if (adapter != null) {
                        adapter.setGroupDatas(questionTypes);
                        adapter.setGroupDatas(questionTypes);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // This branch reads the isRefresh field as it is when the reply arrives, not
                    // as it was when the request was sent.
                    if (isRefresh){
                        ToastUtils.showToast(context, R.string.no_data);
                        adapter.setGroupDatas(new ArrayList<QuestionType>());
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showToast(context, R.string.no_more);
                    }
                }

            }

            @Override
            public void onGetErrorCode(Context ctx, QuestionTypeList bean) {
                DebugLog.e("[onGetErrorCode] data:" + bean);
                setPullToRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DebugLog.e("[onFailure] msg:" + msg);
                setPullToRefreshComplete();
            }
        });
    }

    @Override
    protected void setListener() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(QuestionsActivity.this, QAInfoActivity.class);
                Object obj = adapter.getChild(groupPosition, childPosition);
                // Only a non-null QuestionBean child opens the detail screen; any other child does
                // nothing.
                if(obj != null && obj instanceof QuestionBean){
                    QuestionBean bean = (QuestionBean) adapter.getChild(groupPosition, childPosition);
                    intent.putExtra("question_info", bean);
                    startActivity(intent);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        pullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // The flag must be set before the requests, because requestQADatas
                        // captures it when sending.
                        isRefresh = true;
                        requestQuestionTypes();
                        requestQADatas();
                    }
                });
        pullToRefreshView
                .setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(AbPullToRefreshView view) {
                        // Load more uses the same order; the types request runs too, replacing the
                        // groups while the new questions are appended.
                        isRefresh = false;
                        requestQuestionTypes();
                        requestQADatas();
                    }

                });
    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected void getDataAgain() {

    }
}
