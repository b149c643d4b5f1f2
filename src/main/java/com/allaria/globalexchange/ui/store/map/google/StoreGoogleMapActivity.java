/*
 * Shows stores as markers on a Google map, with a card for the tapped store. When the fragment's
 * map is ready, onMapReady sets up controls and listeners and posts a store search. Each non-empty
 * result replaces all markers and refills marketsHm, keyed by marker title. A marker tap looks its
 * bean up there, centres the map and fills the card, and tapping the card opens
 * StoreDetailActivity. Category data loaded into class_leve_1 sets classColumn and reruns the
 * search with the search-bar text. Without Play services the map is hidden, and the dialog button,
 * like the switch button, moves to the Baidu map.
 */
package com.allaria.globalexchange.ui.store.map.google;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBeanList;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.StoreListActivity;
import com.allaria.globalexchange.ui.store.map.util.GoogleMapUtils;
import com.allaria.globalexchange.ui.store.map.util.coord.ConverterUtil;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.ui.store.util.SearchUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CircleImageView;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.allaria.globalexchange.view.ExpandSegementView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own map-ready, marker-click, map-click and long-click listener; initMap registers
 * the last three once the map exists.
 */
@SuppressWarnings("ResourceType")
public class StoreGoogleMapActivity extends BaseActivity implements
		OnMapReadyCallback, GoogleMap.OnMarkerClickListener,GoogleMap.OnMapClickListener,GoogleMap.OnMapLongClickListener{

	
	/** 商家搜索框 */
	private DropDownSearchBarView searchBarView;

	
	/**
	 * Looked up in the support fragment manager under store_map_google; getMapAsync on it later
	 * delivers onMapReady.
	 */
	private SupportMapFragment mapFragment;

	/**
	 * Read again from the INTENT_SEARCH_FROM_HOME extra each time the no-argument requestStoreList
	 * runs.
	 */
	private boolean isFromHome = false;

	/** 是否首次定位 */
	private boolean isFirstLoc = true;
	/** 是否首次搜索 */
	private boolean isFirstRequest = true;

	/**
	 * Null until onMapReady, which is why addOverlayOptions, moveMapGeo and onMarkerClick check it
	 * first.
	 */
	private GoogleMap googleMap;
	private UiSettings mUiSettings;
	
	/**
	 * Replaced by every successful search response, even an empty or null list.
	 */
	private List<StoreBean> storeBeans;

	/** 商家定位Map **/
	private Map<String, StoreBean> marketsHm = new HashMap<String, StoreBean>();

    //product 一级二级类
	ExpandSegementView class_leve_1;
	/**
	 * Set only when the category request succeeds; while it is null, initData and onRestart
	 * request the categories again.
	 */
	ProductClassBean productClassBean;
    /**
     * Category id sent as param e; it is 0 until a category is chosen and again after OnAllClick.
     */
    int classColumn;
	//地图界面中，显示商家明细
	private View storeDetailView;
	private CircleImageView storeImageView;
	private TextView storeNameText;
	private TextView storeAddressView;
	private TextView storePhoneView;

	@Override
	protected void findViewById() {
	    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.store_map_google);
        // Map setup and the first store search both wait for the onMapReady callback registered
        // here.
        mapFragment.getMapAsync(this);
		searchBarView = (DropDownSearchBarView) view.findViewById(R.id.view_search_bar);
		class_leve_1=(ExpandSegementView)view.findViewById(R.id.class_leve_1);
		/** 商家基本信息 */
		initStoreMapDetailView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_store_map_google;
	}

	/**
	 * 初始化商家基本信息 View
	 */
	private void initStoreMapDetailView() {
		storeDetailView = findViewById(R.id.store_map_detail);
		storeImageView = (CircleImageView) findViewById(R.id.item_store_image);
		storeNameText = (TextView) findViewById(R.id.item_store_text);
		storeAddressView = (TextView) findViewById(R.id.item_store_address_text);
		storePhoneView = (TextView) findViewById(R.id.item_store_phone_text);

		storeImageView.setDefaultImage(R.mipmap.default_store_logo);// 设置默认图片

		// Kept hidden until a marker tap fills it.
		storeDetailView.setVisibility(View.GONE);
	}

	/**
	 * 刷新商家详细信息
	 */
	private void refreshStoreMapDetail(final StoreBean storeBean) {
		if (storeBean == null) return;
		String storeName;
		// Only the getB value falls back to empty text; the getF, getE and getD values go to their
		// views as returned.
		if (storeBean.getB() == null)
			storeName = "";
		else
			storeName = storeBean.getB();
		storeNameText.setText(storeName);

		storeAddressView.setText(storeBean.getF());

		storePhoneView.setText(storeBean.getE());

		// 设置商家图标
		storeImageView.setImageUrl(storeBean.getD());

		// 显示动画
		showStoreMapDetailView();

		// The listener is set again on each refresh, so a tap opens the detail screen for the
		// store shown last, passed under StoreBean's simple class name as the extra key.
		storeDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
				context.startActivity(intent);
			}
		});

	}

	private boolean isShowStoreMapDetailView() {
		if (storeDetailView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 显示商家信息
	 */
	private void showStoreMapDetailView() {
		// The card is made visible before the show animation starts so it is drawn while the
		// animation runs.
		storeDetailView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.main_area_activity_show);// 动画效果
		storeDetailView.startAnimation(animation);
	}

	/**
	 * 隐藏商家信息
	 */
	private void hideStoreMapDetailView() {
		storeDetailView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.main_area_activity_hide);// 动画效果
		storeDetailView.startAnimation(animation);
	}

	@Override
	protected void initData() {
		setTitle(R.string.home_store);
		getTitleBarView().setRightIcon(R.mipmap.icon_map_list);
		searchBarView.setShowCancelBtn(false);
		// 判断设备是否支持 Google Play 服务
		boolean available = GoogleMapUtils.getInstance().isGooglePlayServicesAvailable(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoogleMapUtils.getInstance().dismissAlertDialog();
						switchBaiduMap();
					}
		});
		// Without Play services the map view is hidden, and the dialog's button calls
		// switchBaiduMap instead.
		if(!available && mapFragment !=null) {
			mapFragment.getView().setVisibility(View.GONE);
		}
		// Categories are loaded once here; a load that never succeeded is retried from onRestart.
		if(productClassBean==null){
			requestSortList();
		}
	}

	/**
	 * Builds the first search from the launching intent. When the screen is opened from home with
	 * a keyword, the keyword is put in the search bar and searched; in every other case the search
	 * runs with an empty keyword. Example: from home with keyword "tea" posts b="tea".
	 */
	private void requestStoreList() {
		String searchKeyWord = getIntent().getStringExtra(
				"INTENT_SEARCH_KEYWORD");
		isFromHome = getIntent().getBooleanExtra("INTENT_SEARCH_FROM_HOME", false);
		if(isFromHome) {
			// Coming from home marks the first search as already done.
			isFirstRequest = false;
			if(!TextUtils.isEmpty(searchKeyWord)) {
				searchBarView.setSearchText(searchKeyWord);
				requestStoreList(searchKeyWord);
			} else {
				requestStoreList("");
			}
		} else {
			requestStoreList("");
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// Only called from onMapReady, so googleMap is set here.
		mUiSettings = googleMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(true);
		// Turns on the my-location layer and button; the listener below only logs each location
		// change.
		googleMap.setMyLocationEnabled(true);

		// 打开手势开关
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);

		googleMap.setOnMapClickListener(this);
		googleMap.setOnMapLongClickListener(this);
		// Marker taps go to onMarkerClick, which finds the store in marketsHm by the marker title.
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				DebugLog.e("onMyLocationChange location = " + location.toString());
			}
		});

	}

	@Override
	protected void setListener() {
		// 监听搜索框搜索
		searchBarView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard search action starts a request; returning false for
						// other actions leaves them to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							requestStoreList(searchBarView.getSearchKeyWord());
							return true;
						}
						return false;
					}
				});

		// 监听搜索框关键词联想列表
		searchBarView
				.setOnItemClickListener(new DropDownSearchBarView.OnItemClickListener() {
					@Override
					public void searchContentChanged(String keyWord) {
						// Each edit of the search text asks SearchUtil for suggestions for that
						// text.
						SearchUtil.getInstance().requestSearchHotWord(context,
								searchBarView, keyWord);
					}

					@Override
					public void onItemClick(int viewId, Object data) {
						if (data == null)
							return;
						// Picking a suggestion only fills the search bar; the search itself runs
						// on the keyboard search action.
						searchBarView.setSearchText(data.toString());
					}
				});

		//选择大类别
		class_leve_1.setOnRightItemClickListener(new ExpandSegementView.OnRightItemClickListener() {
						@Override
                       public void OnRightItemClick(int classId){
							// classColumn is set before the request reads it as param e, so the
							// search reruns with the current text in the chosen category.
							classColumn=classId;
						   requestStoreList(searchBarView.getSearchKeyWord());
						}
						@Override
						public void OnAllClick(){
							classColumn=0;
							requestStoreList(searchBarView.getSearchKeyWord());
						}
        });

	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {
		startActivityAndDonotFinishThis(StoreListActivity.class);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.store_map_switch:
			switchBaiduMap();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Play services dialog so it does not stay up after this screen ends.
		GoogleMapUtils.getInstance().dismissAlertDialog();
	}

	private void switchBaiduMap() {
		// Opens the Baidu map screen and finishes this one, so going back does not return here.
		JumpActivityUtils.jumpToStoreMapForBaidu(context);
		StoreGoogleMapActivity.this.finish();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored before initMap and the search, because both read this.googleMap.
		this.googleMap = googleMap;
		initMap();
		requestStoreList();
	}

	/**
	 * 生成覆盖物
	 * 
	 * @param storeBeans
	 */
	private void addOverlayOptions(List<StoreBean> storeBeans) {
		if(googleMap == null || storeBeans == null) {
			return;
		}
		// onSuccess never passes an empty list, so when a search finds nothing the earlier markers
		// stay on the map.
		if (storeBeans.isEmpty()) {
			storeBeans.clear();
			marketsHm.clear();
			return;
		}
		// A new result replaces the markers and the lookup of the one before.
		googleMap.clear();
		marketsHm.clear();
		int i = 0;
		for (StoreBean storeBean : storeBeans) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_blue));
			// The title is "" plus getA(), so a null value gives the title "null". The same string
			// keys marketsHm, which is how onMarkerClick finds the bean; if two beans have equal
			// getA(), the later one wins.
			markerOptions.title("" + storeBean.getA());
			// Each position goes through ConverterUtil's BD2GG before use, and the camera move
			// below uses the same converted point.
			markerOptions.position(ConverterUtil.getInstance().BD2GG(storeBean.getGoogleLatLng()));
			googleMap.addMarker(markerOptions);

			marketsHm.put("" + storeBean.getA(), storeBean);
			// Only the first store moves the camera, at zoom 18; for example, three results centre
			// the map on the first marker.
			if(i == 0) {
				moveMapGeo(ConverterUtil.getInstance().BD2GG(storeBean.getGoogleLatLng()), 18.0f);
			}
			i++;
		}
	}

	/**
	 * 移动到地图指定坐标点
	 */
	private void moveMapGeo(LatLng latLng){
		if (googleMap == null || latLng == null) {
			return;
		}
		// Recentres without changing the zoom by passing the current camera zoom.
		moveMapGeo(latLng,googleMap.getCameraPosition().zoom);
	}
	/**
	 * 移动到地图指定坐标点
	 */
	private void moveMapGeo(LatLng latLng, float zoomLevel) {
		if (googleMap == null || latLng == null) {
			return;
		}
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.target(latLng).zoom(
				zoomLevel > 0 ? zoomLevel : googleMap.getCameraPosition().zoom);
		CameraPosition cameraPosition = builder.build();
		CameraUpdate cu = CameraUpdateFactory
				.newCameraPosition(cameraPosition);
		googleMap.animateCamera(cu);
	}

	/**
	 * Posts the search with the user id, the keyword, two fixed values and classColumn; a null or
	 * empty keyword is sent as empty text.
	 */
	private void requestStoreList(String searchKeyWord) {
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("a", String.valueOf(app.getUserId()));
		paramsMap.put("b", TextUtils.isEmpty(searchKeyWord) ? "" : searchKeyWord);
		paramsMap.put("c", String.valueOf(1));
		paramsMap.put("d", String.valueOf(100));
		paramsMap.put("e", String.valueOf(classColumn));
		String url = BuildConfig.URL + "/c/aa";
		doPost(url, paramsMap, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {

			@Override
			public void onSuccess(StoreBeanList bean) {
				storeBeans = bean.getA();
				// On an empty result only a toast is shown, and the markers and marketsHm from the
				// previous search stay in place.
				if(storeBeans == null || storeBeans.isEmpty()) {
					ToastUtils.showToast(context, R.string.no_data);
					return;
				}
				addOverlayOptions(storeBeans);
			}

			@Override
			public void onGetErrorCode(Context context, StoreBeanList bean) {}

			@Override
			public void onFailure(int returnCode, String msg) {}
		});


	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false for a marker with no title or no matching bean lets the map's default
		// marker handling run.
		if (googleMap == null || marker == null || TextUtils.isEmpty(marker.getTitle())) {
			return false;
		}
		StoreBean storeBean = marketsHm.get(marker.getTitle());
		if (storeBean == null) {
			return false;
		} else {
			// 移动到当前marker点
			moveMapGeo(marker.getPosition());
			// 显示选中的商家信息
			refreshStoreMapDetail(storeBean);
			// Returning true consumes the tap, so the map's default marker behaviour does not run
			// after the camera move and card refresh.
			return true;
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map outside a marker hides the store card, and so does a long press.
		hideStoreMapDetailView();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		hideStoreMapDetailView();
	}

	/**
	 * Loads the categories into class_leve_1 and keeps them in productClassBean; a failure leaves
	 * it null so a later onRestart retries.
	 */
	protected void requestSortList() {
		String url = BuildConfig.URL + "/c/aq";
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("a", String.valueOf(app.getUserId()));
		doPost(url, paramsMap, ProductClassBean.class,
				new AllariaRequestCallBack<ProductClassBean>() {
					@Override
					public void onSuccess(ProductClassBean bean) {
						productClassBean=bean;
						class_leve_1.setDropDownListsource(bean);
					}
					@Override
					public void onGetErrorCode(Context context, ProductClassBean bean) {}
					@Override
					public void onFailure(int returnCode, String msg) {}
				});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the category load on returning to this screen if no earlier attempt succeeded.
		if(productClassBean==null){
			requestSortList();
		}
	}
}
