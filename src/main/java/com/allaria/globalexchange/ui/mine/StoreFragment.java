/*
 * Lists store entries fetched by POST in a pull-to-refresh ListView and opens a detail screen for
 * a tapped entry. findViewById binds the views and fires the first load, and setListener builds
 * the adapter and hooks up refresh, load-more and item clicks. The flag isRefresh and the counter
 * startPage are read by requestHonorList to build its paging values and again by its callback,
 * which replaces the list on refresh or appends and advances startPage on load-more.
 */
package com.allaria.globalexchange.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBeanList;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.adapter.StoreListAdapter;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城
 * 
 */
public class StoreFragment extends BaseFragment {
	private ListView listView;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * 获取数据的开始页
	 */
	private int startPage = 1;
	/**
	 * 每页条数
	 */
	private int pageSize = 15;
	/**
	 * true：表示重新获取数据
	 */
	private boolean isRefresh = true;

	private StoreListAdapter storeListAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wealth_store;
	}

	@Override
	protected void findViewById(View view) {

		listView = (ListView) view.findViewById(R.id.wallethistroy_listview);
		pullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.wallethistroy_pull_refresh);
		View emptyView = view.findViewById(R.id.view_empty);
		// The empty view becomes visible once the adapter is set to an empty list after a refresh
		// returns nothing.
		listView.setEmptyView(emptyView);

		// Runs with the starting state (refresh, startPage 1), sending 1 and 15; rows are only
		// applied if the adapter already exists when the response arrives.
		requestHonorList();

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void setListener() {

		storeListAdapter = new StoreListAdapter(getActivity());
		listView.setAdapter(storeListAdapter);

		pullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Refresh mode makes the callback call setListSource rather than
						// appendListSource.
						isRefresh = true;
						requestHonorList();
					}

				});
		pullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						// Load-more mode makes the callback append and, on non-empty data,
						// increment startPage.
						isRefresh = false;
						requestHonorList();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views occupy the first positions, so the adapter index is the list
				// position minus the header count and header taps do nothing.
				if (position >= listView.getHeaderViewsCount()) {
					int i = position - listView.getHeaderViewsCount();
					StoreBean storeBean = (StoreBean) storeListAdapter.getItem(i);
					// A null item is skipped so no detail screen opens for it.
					if (storeBean != null) {
						Intent intent = new Intent(getActivity(),
								StoreDetailActivity.class);
						intent.putExtra(StoreBean.class.getSimpleName(),
								storeBean);
						// onActivityResult only passes results to super, so request code 1
						// triggers nothing here.
						startActivityForResult(intent, 1);
					}
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 获取列表 */
	private void requestHonorList() {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("a", String.valueOf(app.getUserId()));
		// Refresh sends 1 and startPage*pageSize, keeping startPage as it is: with startPage 2 it
		// sends 1 and 30. Load-more sends startPage+1 and pageSize, here 3 and 15.
		if (isRefresh) {
			requestParams.put("b", String.valueOf(1));
			requestParams.put("c", String.valueOf(startPage * pageSize));
		} else {
			requestParams.put("b", String.valueOf(startPage + 1));
			requestParams.put("c", String.valueOf(pageSize));
		}
		String url = ConstantObj.URL + "/c/ai";
		doPost(url, requestParams, StoreBeanList.class,
				new AllariaRequestCallBack<StoreBeanList>() {
					@Override
					public void onSuccess(StoreBeanList bean) {
						// Runs before inspecting data so the pull indicator stops on every
						// success.
						setPullToRefreshComplete();
						List<StoreBean> storeBeans = bean.getA();
						if (storeBeans != null && !storeBeans.isEmpty()) {
							// An increment happens only when rows actually arrived in load-more
							// mode, keeping startPage in step with what the list holds.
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
						} else {
							// 当第前的状态是刷新时，则说明是无数据。
							if (isRefresh) {
								// A refresh with no rows clears the list and shows the no-data
								// toast, while a load-more with no rows shows no-more and changes
								// nothing.
								ToastUtils.showToast(getActivity(),
										R.string.no_data);
								storeListAdapter
										.setListSource(new ArrayList<StoreBean>());
								storeListAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(getActivity(),
										R.string.no_more);
							}
						}
					}

					@Override
					public void onGetErrorCode(Context context,
							StoreBeanList bean) {
						// Server error codes and request failures leave list content and paging
						// state untouched.
						setPullToRefreshComplete();
					}

					@Override
					public void onFailure(int responseCode, String resultMsg) {
						setPullToRefreshComplete();
					}

				});
	}

	/**
	 * Stops both animations at once, since either gesture may have started the request; skipped
	 * when the view is null.
	 */
	private void setPullToRefreshComplete() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshFinish();
			pullToRefreshView.onFooterLoadFinish();
		}
	}

}
