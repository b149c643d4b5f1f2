/*
 * Shows a paged list of products fetched by POST, with pull-to-refresh and load-more, and opens a
 * detail screen when a row is tapped. findViewById binds the views and starts the first request.
 * setListener creates the adapter and registers the header and footer listeners; each sets
 * isRefresh and then calls requestHonorList. isRefresh and startPage are shared between the
 * request, which builds its paging values from them, and the callback, which either replaces or
 * appends rows and moves startPage forward. Every callback path ends both pull indicators through
 * setPullToRefreshComplete.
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
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductBeanList;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.product.adapter.ProductListAdapter;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城
 */
public class ProductFragment extends BaseFragment {

	private List<OrderBean> orderBeans;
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
	private ProductListAdapter productListAdapter;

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
		// ListView shows this view whenever the adapter has no rows, which is the state an empty
		// refresh leaves behind.
		listView.setEmptyView(emptyView);

	
		// The first load runs with isRefresh true and startPage 1, so it sends 1 and 15; the
		// success callback fills rows only if setListener has already created the adapter.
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
		productListAdapter=new ProductListAdapter(getActivity());
		listView.setAdapter(productListAdapter);
		pullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Set before requesting so the callback replaces the whole list instead of
						// appending.
						isRefresh = true;
						requestHonorList();
					}

				});
		pullToRefreshView
				.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						// Cleared before requesting so the callback appends rows and advances
						// startPage.
						isRefresh = false;
						requestHonorList();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions start after any header views, so taps on headers are ignored
				// and other positions are shifted back by the header count.
				if (position >= listView.getHeaderViewsCount()) {
					int i = position - listView.getHeaderViewsCount();
					ProductBean productBean = (ProductBean) productListAdapter.getItem(i);
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					// The product is passed as an extra keyed by ProductBean's simple class name;
					// onActivityResult only calls super, so request code 100 gets no handling
					// here.
					intent.putExtra(ProductBean.class.getSimpleName(), productBean);
					startActivityForResult(intent, 100);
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
		// A refresh sends 1 and startPage*pageSize without resetting startPage: after two
		// load-mores startPage is 3, so it sends 1 and 45. A load-more sends startPage+1 and
		// pageSize, in that case 4 and 15.
		if (isRefresh) {
			requestParams.put("c", String.valueOf(1));
			requestParams.put("d", String.valueOf(startPage * pageSize));
		} else {
			requestParams.put("c", String.valueOf(startPage + 1));
			requestParams.put("d", String.valueOf(pageSize));
		}
		requestParams.put("b", "");
		requestParams.put("e", "0");
		
		String url = ConstantObj.URL + "/c/aj";
		doPost(url, requestParams, ProductBeanList.class,
				new AllariaRequestCallBack<ProductBeanList>() {
					@Override
					public void onSuccess(ProductBeanList bean) {
						// Both indicators are stopped first, whatever the response contains.
						setPullToRefreshComplete();
						List<ProductBean> productBeans = bean.getA();
						if (productBeans != null && !productBeans.isEmpty()) {
							// startPage grows only after a load-more that returned rows, so an
							// empty load-more asks for the same value next time.
							if (!isRefresh) {
								startPage++;
							}
							if (productListAdapter != null) {
								if (isRefresh) {
									productListAdapter.setListSource(productBeans);
								} else {
									productListAdapter.appendListSource(productBeans);
								}
								productListAdapter.notifyDataSetChanged();
							}
						} else {
							// 当第前的状态是刷新时，则说明是无数据。
							if (isRefresh) {
								// An empty refresh drops old rows so the empty view appears; an
								// empty load-more keeps the list and only shows the no-more toast.
								ToastUtils.showToast(getActivity(),
										R.string.no_data);
								productListAdapter.setListSource(new ArrayList<>());
								productListAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(getActivity(),
										R.string.no_more);
							}
						}
					}

					@Override
					public void onGetErrorCode(Context context,
							ProductBeanList bean) {
						// Error-code and failure paths only end the indicators; rows, startPage
						// and isRefresh keep their values.
						setPullToRefreshComplete();
					}

					@Override
					public void onFailure(int responseCode, String resultMsg) {
						setPullToRefreshComplete();
					}

				});
	}

	/**
	 * Ends header and footer animations together, because nothing records which gesture started
	 * the request; does nothing while the view has not been found.
	 */
	private void setPullToRefreshComplete() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshFinish();
			pullToRefreshView.onFooterLoadFinish();
		}
	}
}
