/*
 * Shows the current user's submitted questions in a pull-to-refresh list, and opens the question
 * editor or a detail screen from it. Every load goes through requestUserQuestions, and the shared
 * isRefresh flag chooses what it does. onResume, a result from the editor and a header pull set
 * the flag true and replace the list. A footer pull sets it false and appends rows. page_index is
 * the only paging state, and the adapter holds the rows on screen.
 */
package com.allaria.globalexchange.ui.more.questions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.more.questions.adapter.RecordListAdapter;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBean;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionBeanList;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordsActivity extends BaseActivity {
	private List<QuestionBean> datas = new ArrayList<QuestionBean>();

	private Button btn_new;
	private ListView listView;
	private RecordListAdapter adapter;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * Advances only after a load-more returns rows, so an empty or failed load-more leaves it
	 * unchanged and the next footer pull sends the same values again.
	 */
	private int page_index = 1;
	private int PAGE_SIZE = 15;
	private boolean isRefresh = true;

	@Override
	protected void findViewById() {
		btn_new = (Button) findViewById(R.id.btn_newquestion);
		listView = (ListView) findViewById(R.id.lv_records);
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.questions_records_pull_refresh);
		// Enables the footer pull, which drives load-more through onFooterRefresh.
		pullToRefreshView.setLoadMoreEnable(true);

		adapter = new RecordListAdapter(this);
		listView.setAdapter(adapter);
	}

	private void requestUserQuestions() {
		String url = BuildConfig.URL + "/d/ae";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("a", String.valueOf(app.getUserId()));
		requestParams.put("b", "0");
		// A refresh sends c=1 and d=page_index*PAGE_SIZE, so after two successful load-mores
		// (page_index 3) it asks for 45 rows in one request. A load-more sends c=page_index+1 and
		// d=15.
		if (isRefresh) {
			requestParams.put("c", String.valueOf(1));
			requestParams.put("d", String.valueOf(page_index * PAGE_SIZE));
		} else {
			requestParams.put("c", String.valueOf(page_index + 1));
			requestParams.put("d", String.valueOf(PAGE_SIZE));
		}

		doPost(url, requestParams, QuestionBeanList.class,
				new AllariaRequestCallBack<QuestionBeanList>() {

					@Override
					public void onSuccess(QuestionBeanList bean) {
						// Runs before the payload is checked, so both spinners stop whatever comes
						// back; the two error callbacks do the same.
						setPullToRefreshComplete();
						List<QuestionBean> questionBeanList = bean.getA();
						if (questionBeanList == null
								|| questionBeanList.isEmpty()) {
							// An empty refresh clears the list so stale rows disappear; an empty
							// load-more keeps the rows and only shows the no-more toast.
							if (isRefresh) {
								ToastUtils.showToast(RecordsActivity.this.context, R.string.no_data);
								adapter.setListSource(new ArrayList<QuestionBean>());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(RecordsActivity.this.context, R.string.no_more);
							}
							return;
						}

						// Incremented only after the empty check, so page_index counts only
						// appends that actually added rows.
						if (!isRefresh) {
							page_index++;
						}

						if (adapter != null) {
							if (isRefresh) {
								adapter.setListSource(questionBeanList);
							} else {
								adapter.appendListSource(questionBeanList);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onGetErrorCode(Context context,
							QuestionBeanList data) {
						DebugLog.e("[onGetErrorCode] data:" + data);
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
	 * Ends both indicators because the shared callbacks don't know whether a header or a footer
	 * pull started the request.
	 */
	private void setPullToRefreshComplete() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshFinish();
			pullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads only when the activity started with request code 0 returns result 0x100; any
		// other result leaves the list as it is.
		if (requestCode == 0 && resultCode == 0x100) {
			isRefresh = true;
			requestUserQuestions();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_records;
	}

	@Override
	protected void initData() {
		setTitle(getResources().getString(R.string.more_question_records_title));
	}

	@Override
	protected void setListener() {
		btn_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 is the value onActivityResult checks for.
				startActivityForResult(new Intent(RecordsActivity.this, QuestionEditActivity.class), 0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecordsActivity.this,FeedBackInfoActivity.class);
				Object obj = adapter.getItem(position);
				// Passes the tapped QuestionBean as extra feedback_info; putExtra accepts the bean
				// only because it is Serializable or Parcelable.
				if (obj != null && obj instanceof QuestionBean) {
					QuestionBean bean = (QuestionBean) obj;
					intent.putExtra("feedback_info", bean);
					startActivity(intent);
				}
			}
		});

		pullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						isRefresh = true;
						requestUserQuestions();
					}
				});

		pullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						isRefresh = false;
						requestUserQuestions();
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
	protected void onResume() {
		super.onResume();
		// Reloads in replace mode every time the activity resumes, including its first start, so
		// initData loads no rows itself.
		isRefresh = true;
		requestUserQuestions();
	}
}
