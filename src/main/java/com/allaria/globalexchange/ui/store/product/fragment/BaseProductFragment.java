/*
 * Base screen for a paged, searchable product list: subclasses supply the adapter through
 * registerAdapter, and this class wires the list, search bar, pull-to-refresh and empty view
 * around it. Every load goes through requestProductList, whether it comes from the first initData,
 * the search key, pull down, pull up, tapping the empty view or an OK result from the detail
 * screen. That method builds its parameters from startPage, pageSize, isRefresh, storeID, the
 * search text and classColumn. The reply either replaces or extends the adapter's list, and
 * startPage advances only when a load-more brings items.
 */
package com.allaria.globalexchange.ui.store.product.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductBeanList;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.util.SearchUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.allaria.globalexchange.view.EmptyView;
import com.allaria.globalexchange.view.ExpandSegementView;
import com.allaria.globalexchange.view.refresh.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseProductFragment extends BaseFragment{
	
	private ListView product_list;
	private DropDownSearchBarView home_search_bar;
	private BaseCommonAdapter productListAdapter;
	private AbPullToRefreshView abPullToRefreshView; //下拉刷新控件
	private EmptyView emptyView;
	private String searchKeyWord;
	protected ExpandSegementView class_leve_1;
	protected RelativeLayout divider;
	protected String storeID;
	
	/**
	 * startPage is the number of pageSize pages loaded. A search or an OK from the detail screen
	 * resets it to 1, while pull down and the empty view keep it.
	 */
	protected int startPage = 1;
	protected int pageSize = 15;
	/**
	 * isRefresh chooses between reloading everything shown and fetching the next page. Each
	 * trigger sets it before calling requestProductList.
	 */
	protected boolean isRefresh = true;
	protected int classColumn;
	/** Count of list requests sent; only the reply of the latest one is shown. */
	private int requestCount;

	@Override
	protected int getLayoutId() {
		return R.layout.product_viewpager;
	}

	@Override
	protected void findViewById(View view) {
		product_list = (ListView) view.findViewById(R.id.product_list);
		abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pull_refresh_layout);
		emptyView = (EmptyView) view.findViewById(R.id.view_empty);
		product_list.setEmptyView(emptyView);
		home_search_bar = (DropDownSearchBarView) view.findViewById(R.id.home_search_bar);
		home_search_bar.setSearchHint(getString(R.string.home_search_hint));
		home_search_bar.setShowCancelBtn(false);
		
		class_leve_1 = (ExpandSegementView) view.findViewById(R.id.class_leve_1);
		
		// Tapping the empty view reloads from page 1, sized to the startPage pages already loaded,
		// the same as a pull down.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRefresh = true;
				requestProductList();
			}
		});

		divider = (RelativeLayout) view.findViewById(R.id.divider);
		
	}

	@Override
	protected void setListener() {
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on header views are ignored. Other positions are shifted by the header
				// count to index into the adapter. Request code 100 is the one onActivityResult
				// checks.
				if(position >= product_list.getHeaderViewsCount()){
					position = position-product_list.getHeaderViewsCount();
					ProductBean productBean = (ProductBean) productListAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
					intent.putExtra(ProductBean.class.getSimpleName(), productBean);
					startActivityForResult(intent, 100);
				}
				
			}
		});
		
		home_search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean isSuccess = true;
	            switch (actionId) {
	                case EditorInfo.IME_ACTION_SEARCH:
	                	// A new search starts over at one page.
	                	startPage = 1;
	                	isRefresh = true;
	                	requestProductList();
	                    break;
	                default:
	                    isSuccess = false;
	                    break;
	            }
	            return isSuccess;
			}
		});
		
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				isRefresh = true;
				requestProductList();
			}
		});
		
		abPullToRefreshView.setOnFooterRefreshListener(new AbPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(AbPullToRefreshView view) {
				isRefresh = false;
				requestProductList();
			}
		});
		
		// Each text change asks SearchUtil for hot words to show under the bar. Picking one only
		// fills the text; no search runs until the keyboard search action.
		home_search_bar.setOnItemClickListener(new DropDownSearchBarView.OnItemClickListener(){
			@Override
			public void searchContentChanged(String content) {
				SearchUtil.getInstance().requestSearchHotWord(getActivity(), home_search_bar, content);
			}
			@Override
			public void onItemClick(int position, Object content) {
				if(content != null){
					home_search_bar.setSearchText(content.toString());
				}
			}
		});
	}

	@Override
	protected void initData() {
		productListAdapter = registerAdapter();
		
		// A subclass must return an adapter; a null one stops setup with an exception before
		// anything is requested.
		if(productListAdapter == null){
			throw new NullPointerException("适配器未注册");
		}
		
		product_list.setAdapter(productListAdapter);
		
		// Optional arguments preset the search text and restrict requests to one store. Without
		// them storeID stays null and is sent as an empty string.
		if(getArguments() != null){
			searchKeyWord = getArguments().getString("INTENT_SEARCH_KEYWORD");
			if(!TextUtils.isEmpty(searchKeyWord)){
				home_search_bar.setSearchText(searchKeyWord);
			}
			storeID = getArguments().getString("INTENT_STORE_ID");
		}
		
		requestProductList();
	}
	
	protected void setSearchBarVisibility(int visibility){
		if(home_search_bar != null){
			home_search_bar.setVisibility(visibility);
		}
	}
	
	/**
	 * 注册适配器
	 * @return
	 */
	protected abstract BaseCommonAdapter registerAdapter();
	
	@Override
	public void onPause() {
		super.onPause();
		if(home_search_bar != null){
			home_search_bar.onPause();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if(resultCode == Activity.RESULT_OK){
				isRefresh = true;
				startPage = 1;
				setIsNeedShowLoadingDialog(true);
				requestProductList();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求商品列表
	 */
	protected void requestProductList(){
		String url = BuildConfig.URL+"/c/ae";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("a", String.valueOf(app.getUserId()));
		requestParams.put("b", TextUtils.isEmpty(this.storeID) ? "" : this.storeID);
		// A refresh asks for page 1, sized to cover every page already loaded, so the list keeps
		// its length; a load-more asks for the page after startPage. With startPage 3 and pageSize
		// 15, a refresh sends c=1, d=45 and a load-more sends c=4, d=15.
		if(isRefresh){
			requestParams.put("c", String.valueOf(1));
			requestParams.put("d", String.valueOf(startPage * pageSize));
		}else{
			requestParams.put("c", String.valueOf(startPage + 1));
			requestParams.put("d", String.valueOf(pageSize));
		}
		requestParams.put("e", String.valueOf(0));
		// The keyword is read from the bar at send time, so text typed since the last search is
		// also used by refreshes and load-mores.
		searchKeyWord = home_search_bar.getSearchKeyWord();
		requestParams.put("f", TextUtils.isEmpty(searchKeyWord) ? "" : searchKeyWord);
		requestParams.put("g", String.valueOf(this.classColumn)); 
		
		final int request = ++requestCount;
		doPost(url, requestParams, ProductBeanList.class, new AllariaRequestCallBack<ProductBeanList>() {
			
			@Override
			public void onSuccess(ProductBeanList bean) {
				// A reply overtaken by a newer request (e.g. a load-more before a new search) is
				// dropped, since the paging flags now belong to the newer one.
				if (request != requestCount) {
					return;
				}
				setPullToRefreshComplete();
				final List<ProductBean> productBeans = bean.getA();
				if(productBeans != null && !productBeans.isEmpty()){
					// startPage grows only after a load-more returns items, so an empty or failed
					// load-more can be retried for the same page.
					if(!isRefresh){
						startPage++;
					}

					if(productListAdapter != null){
						if(isRefresh){
							productListAdapter.setListSource(productBeans);
						}else{
							productListAdapter.appendListSource(productBeans);
						}
						
						productListAdapter.notifyDataSetChanged();
					}
				}else{
					// An empty refresh clears the list and shows no_data. An empty load-more
					// leaves the list as it is and shows no_more.
					if(isRefresh){
						ToastUtils.showToast(getActivity(), R.string.no_data);
						productListAdapter.setListSource(new ArrayList<Object>());
						productListAdapter.notifyDataSetChanged();
					}else{
						ToastUtils.showToast(getActivity(), R.string.no_more);
					}
				}
			}
			
			@Override
			public void onGetErrorCode(Context context, ProductBeanList bean) {
				setPullToRefreshComplete();
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				setPullToRefreshComplete();
			}
		});
	}
	
	/**
	 * 列表下拉刷新完成
	 */
	protected void setPullToRefreshComplete(){
		if(abPullToRefreshView != null){
			emptyView.showLoadingView(false);
			abPullToRefreshView.onHeaderRefreshFinish();
			abPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
