/*
 * Lists lock-order history for one of two types, which the caller picks with the "LockType" extra
 * (0 or 1). findViewById reads the type, sets the title and binds the list, the pull-to-refresh
 * view and the empty view. initData then attaches a HistroyAdapter and sends the first request.
 * The rows in each response either replace the adapter content on refresh or are appended, and
 * startPage and isRefresh decide which page range is requested. Every response path ends the
 * refresh header and footer.
 */
package com.allaria.globalexchange.ui.wealth.lockorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.wealth.myorder.HistroyAdapter;
import com.allaria.globalexchange.ui.wealth.myorder.HistroyBean;
import com.allaria.globalexchange.ui.wealth.myorder.HistroyListBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.HashMap;
import java.util.List;

public class WealthLockOrderActivity extends BaseActivity {

	private ListView listView;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * Number of pages loaded so far; it starts at 1 and grows only after a next-page load returns
	 * rows.
	 */
	private int startPage = 1;
	private int pageSize = 15;
	/**
	 * Chooses between reloading all rows loaded so far and fetching the next page; it starts true.
	 */
	private boolean isRefresh = true;
	private HistroyAdapter adapter;
	private String key="LockType";
	/**
	 * Used as the fallback for getIntExtra, so a missing extra reads as 0.
	 */
	private int currentType=0;
	private static final int TYPE_MEMBER = 0;
	private static final int TYPE_STORE = 1;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {

		if (!getIntent().hasExtra(key)) {
			finish();
		}
		currentType = getIntent().getIntExtra(key, currentType);
		// Any value other than 0 gets the type-1 title.
		if (currentType==TYPE_MEMBER) {
			setTitle(R.string.wealth_lockorder_out);
		}else {
			setTitle(R.string.wealth_lockorder_in);
		}
		
		listView = (ListView) view.findViewById(R.id.wallethistroy_listview);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.wallethistroy_pull_refresh);
		View emptyView = view.findViewById(R.id.view_empty);
		// The ListView shows this view whenever the adapter has no rows, for example before the
		// first response or after an empty result.
		listView.setEmptyView(emptyView);

	}

	@Override
	protected void setListener() {

	}

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_wealth_lock_list);
	}

	@Override
	protected void initData() {

		adapter = new HistroyAdapter(this);
		listView.setAdapter(adapter);
		// 数据请求
		requestHonorList(currentType);

	}

	// 请求流转明细
	private void requestHonorList(int type) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("a", String.valueOf(app.getUserId()));
		// Key "b" carries the field currentType, while the path below is chosen from the type
		// argument; initData passes the same value for both.
		requestParams.put("b", String.valueOf(currentType));
		// A refresh asks for page 1 with room for every page loaded so far. For example, startPage
		// 3 and pageSize 15 request page 1 with 45 rows, so the reload returns as many rows as
		// were shown.
		if (isRefresh) {
			requestParams.put("c", String.valueOf(1));
			requestParams.put("d", String.valueOf(startPage * pageSize));
		} else {
			// A next-page request: with startPage 3 this asks for page 4 with 15 rows.
			requestParams.put("c", String.valueOf(startPage + 1));
			requestParams.put("d", String.valueOf(pageSize));
		}
		String zurl = "";
		// Any type other than 0 uses the second path.
		if (type==TYPE_MEMBER) {
			zurl = "/c/ac";
		}else {
			zurl = "/c/ae";
		}
		String url = ConstantObj.URL + zurl;
		doPost(url, requestParams, HistroyBean.class,
				new AllariaRequestCallBack<HistroyBean>() {

					@Override
					public void onSuccess(HistroyBean bean) {
						setPullToRefreshComplete();
						boolean isContinueLoad = true;
						List<HistroyListBean> honorRankingListBeans = bean.getA();
						// A null or empty list shows the no-data toast and stops the page counter
						// from moving, but the list is still passed to the adapter below.
						if (honorRankingListBeans == null || honorRankingListBeans.isEmpty()) {
							ToastUtils.showToast(WealthLockOrderActivity.this, R.string.no_data);
							isContinueLoad = false;
						}
						// startPage moves only after a next-page load that returned rows, so an
						// empty or failed load asks for the same page next time.
						if (!isRefresh && isContinueLoad) {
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
					public void onGetErrorCode(Context context, HistroyBean bean) {
						setPullToRefreshComplete();
					}

					@Override
					public void onFailure(int responseCode, String resultMsg) {
						setPullToRefreshComplete();
					}
				});
	}

	/**
	 * Checks for null so any callback can call it, and ends both the pull-down header and the
	 * load-more footer.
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

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private void requestHl() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result triggers requestJfye; other results only reach the superclass.
		if (resultCode == RESULT_OK) {
			DebugLog.e("AAAAAAAAAAAA");
			requestJfye();
		}
	}
}
