/*
 * Shows stores as markers on a Baidu map and tracks the user's position on it. Stores are fetched
 * by search keyword and category. initData and setListener both use the views bound in
 * findViewById, so that hook has to run first. Each successful store response goes through
 * addOverlayOptions and addOverlaysToMap, which replace all markers and pan to the first store.
 * Tapping a marker fills and slides in the detail panel, and tapping the map hides it. The search
 * bar text and classColumn are read again by every later store request, and isFirstLoc decides
 * whether the next location fix recenters the map.
 */
package com.allaria.globalexchange.ui.store.map.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreBeanList;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.StoreListActivity;
import com.allaria.globalexchange.ui.store.product.ProductClassBean;
import com.allaria.globalexchange.ui.store.util.LocationUtil;
import com.allaria.globalexchange.ui.store.util.MultipleOverlayManager;
import com.allaria.globalexchange.ui.store.util.OverlayUtil;
import com.allaria.globalexchange.ui.store.util.SearchUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CircleImageView;
import com.allaria.globalexchange.view.DropDownSearchBarView;
import com.allaria.globalexchange.view.ExpandSegementView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreMapActivity extends BaseActivity {

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private CircleImageView storeImageView;

    private TextView storeNameText, storeAddressView, storePhoneView;

    private View storeDetailView;

    /**
     * Set to true to make the next location fix recenter the map. It is cleared once startLocation
     * or the listener has moved the map, and set again by the location button.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private boolean isFirstRequest = true;
    /**
     * Set to true whenever moveMapGeo animates the map, and back to false on any touch of the map.
     */
    private boolean isAutoMovingMap = false; // 是否改動地圖

    private boolean isFromHome = false;

    private Bitmap bitmap;

    private LocationClient locationClient;

    private MultipleOverlayManager overlayManager;

    private DropDownSearchBarView searchBarView;

    private ExpandSegementView class_leve_1;

    /**
     * Category tree from requestSortList; while it is null, initData and onRestart request it.
     */
    private ProductClassBean productClassBean;
    /**
     * Category id sent as parameter e of every store request; it starts at 0 and is set back to 0
     * when the all item is chosen.
     */
    private int classColumn;

    /**
     * Last store list received, replaced by each successful response or by updateOverlays.
     */
    private List<StoreBean> storeBeans;

    @Override
    protected void findViewById() {
        mMapView = (MapView) view.findViewById(R.id.store_map);
        mBaiduMap = mMapView.getMap();
        searchBarView = (DropDownSearchBarView) view.findViewById(R.id.view_search_bar);
        class_leve_1 = (ExpandSegementView) view.findViewById(R.id.class_leve_1);
        // initMap needs mBaiduMap from the line above. initStoreMapDetailView leaves the panel
        // hidden until a marker is tapped.
        initMap();
        initStoreMapDetailView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_map;
    }

    private void initStoreMapDetailView() {
        storeDetailView = findViewById(R.id.store_map_detail);
        storeImageView = (CircleImageView) findViewById(R.id.item_store_image);
        storeNameText = (TextView) findViewById(R.id.item_store_text);
        storeAddressView = (TextView) findViewById(R.id.item_store_address_text);
        storePhoneView = (TextView) findViewById(R.id.item_store_phone_text);

        storeImageView.setDefaultImage(R.mipmap.default_store_logo);
        storeDetailView.setVisibility(View.GONE);
    }

    /**
     * Fills the detail panel from a tapped marker's store and slides it in; a null store leaves
     * the panel unchanged. Only getB is replaced by an empty string when null; the other three
     * values go to setText and setImageUrl as they are. The click listener is set again on every
     * call, so it opens StoreDetailActivity with the latest store, put under the key of
     * StoreBean's simple class name.
     */
    private void refreshStoreMapDetail(final StoreBean storeBean) {
        if (storeBean != null) {
            String storeName = storeBean.getB() == null ? "" : storeBean.getB();
            storeNameText.setText(storeName);
            storeAddressView.setText(storeBean.getF());
            storePhoneView.setText(storeBean.getE());
            storeImageView.setImageUrl(storeBean.getD());
            showStoreMapDetailView();
            storeDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
                    context.startActivity(intent);
                }
            });
        }
    }

    private boolean isShowStoreMapDetailView() {
        return storeDetailView.getVisibility() == View.VISIBLE;
    }

    private void showStoreMapDetailView() {
        // Visibility changes before the animation starts, so isShowStoreMapDetailView reports the
        // new state at once.
        storeDetailView.setVisibility(View.VISIBLE);
        storeDetailView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.main_area_activity_show));
    }

    private void hideStoreMapDetailView() {
        storeDetailView.setVisibility(View.GONE);
        storeDetailView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.main_area_activity_hide));
    }

    @Override
    protected void initData() {
        setTitle(R.string.home_store);
        getTitleBarView().setRightIcon(R.mipmap.icon_map_list);
        searchBarView.setShowCancelBtn(false);
        startLocation();
        // Every branch below requests stores. The from-home case only adds two things: a non-empty
        // intent keyword is put into the bar and sent, and isFirstRequest is cleared.
        String keyWord = getIntent().getStringExtra("INTENT_SEARCH_KEYWORD");
        isFromHome = getIntent().getBooleanExtra("INTENT_SEARCH_FROM_HOME", false);
        if (isFromHome) {
            isFirstRequest = false;
            if (!TextUtils.isEmpty(keyWord)) {
                searchBarView.setSearchText(keyWord);
                requestStoreList(keyWord);
            } else {
                requestStoreList("");
            }
        } else {
            requestStoreList("");
        }
        // On first creation this is still null, so the category list is fetched here; onRestart
        // asks again if it never arrived.
        if (productClassBean == null) {
            requestSortList();
        }

    }

    @Override
    protected void setListener() {


        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isAutoMovingMap = false;
            }
        });
        // 地图定位按钮监听器
        mBaiduMap.setOnMyLocationClickListener(LocationUtil.getInstance().getOnMyLocationClickListener(this,
                mBaiduMap));
        // 地图加载成功监听器
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            // Location is started again once the map has loaded, so a position LocationUtil
            // already holds is drawn on the ready map.
            public void onMapLoaded() {
                startLocation();
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map outside a marker closes the info window and the detail panel.
                mBaiduMap.hideInfoWindow();
                if (isShowStoreMapDetailView()) {
                    hideStoreMapDetailView();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        searchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard search action sends a request; other actions return false and
                // are left to the view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestStoreList(searchBarView.getSearchKeyWord());
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchBarView.setOnItemClickListener(new DropDownSearchBarView.OnItemClickListener() {
            @Override
            public void searchContentChanged(final String searchParam) {
                // Each text change passes the current text and the bar itself to
                // SearchUtil.requestSearchHotWord.
                SearchUtil.getInstance().requestSearchHotWord(context, searchBarView, searchParam);
            }

            @Override
            public void onItemClick(int position, Object object) {
                if (object != null) {
                    // Picking an item only fills the bar; a search runs when the keyboard search
                    // action is pressed.
                    searchBarView.setSearchText(object.toString());
                }
            }
        });

        class_leve_1.setOnRightItemClickListener(new ExpandSegementView.OnRightItemClickListener() {

            @Override
            public void OnRightItemClick(int ID) {
                // The chosen id stays in classColumn, so later keyword searches keep this filter.
                // The list is requested again right away with the current keyword.
                classColumn = ID;
                requestStoreList(searchBarView.getSearchKeyWord());
            }

            @Override
            public void OnAllClick() {
                // Zero is sent as parameter e when all categories are chosen.
                classColumn = 0;
                requestStoreList(searchBarView.getSearchKeyWord());


            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {
        startActivityAndDonotFinishThis(StoreListActivity.class);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.store_map_location:
                // Resetting isFirstLoc lets the listener's next fix recenter the map, even if
                // startLocation finds no position already held.
                isFirstLoc = true;
                startLocation();
                break;
            case R.id.store_map_switch:
                // Switches to the Google map screen and finishes this one, so back does not return
                // here.
                JumpActivityUtils.jumpToStoreMapForGoogle(context);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the given list and redraws the markers. A null or empty list leaves the old markers,
     * since addOverlayOptions returns early.
     */
    public void updateOverlays(List<StoreBean> storeBeans) {
        this.storeBeans = storeBeans;
        addOverlayOptions(this.storeBeans);
    }

    public String getKeyWord() {
        // Returns null instead of an empty string when the bar is empty.
        return TextUtils.isEmpty(searchBarView.getSearchKeyWord()) ? null : searchBarView.getSearchKeyWord();
    }

    private void initMap() {
        // Zoom 14 is the starting view until a location or the store markers move the map.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        // The location listener draws nothing until this client exists.
        locationClient = new LocationClient(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

    }

    /**
     * Registers the listener, starts LocationUtil, then draws any position LocationUtil already
     * holds. If a LatLng is held, the map is centered on it at once and isFirstLoc is cleared, so
     * the listener's first callback does not move the map a second time.
     */
    private void startLocation() {
        LocationUtil.getInstance().setLocationListener(locationListener);
        LocationUtil.getInstance().startLocation(this.getApplicationContext());

        BDLocation location = LocationUtil.getInstance().getBdLocation();
        LatLng myLatLng = LocationUtil.getInstance().getLatLng();

        if (location != null) {
            // Accuracy and direction come from the held BDLocation, while the coordinates come
            // from LocationUtil's LatLng.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 设置定位数据的精度信息，单位：米
                    .direction(location.getDirection())
                    .latitude(myLatLng.latitude).longitude(myLatLng.longitude).build();
            mBaiduMap.setMyLocationData(locData);
        }
        if (myLatLng != null) {
            isFirstLoc = false;
            moveMapGeo(LocationUtil.getInstance().getLatLng());
        }
    }

    /**
     * Animates the map center to the point at the current zoom and marks the move as automatic. A
     * null map or point does nothing.
     */
    private void moveMapGeo(LatLng latLng) {
        if (mBaiduMap != null) {
            if (latLng != null) {
                isAutoMovingMap = true;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    private void stopLocation() {
        LocationUtil.getInstance().stopLocation();
    }

    /**
     * Every fix updates the location dot. Only while isFirstLoc is set does it also recenter the
     * map, and it clears the flag so later fixes leave the user's panning alone.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Nothing is drawn before initMap has created the client and the view exists, or while
            // the location layer is off.
            if (locationClient != null && mMapView != null) {
                if (mBaiduMap.isMyLocationEnabled()) {
                    DebugLog.e("address = " + location.getAddrStr());
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                            // 设置定位数据的精度信息，单位：米
                            .direction(location.getDirection()).latitude(lat).longitude(lng).build();
                    if (locData != null) {
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                        if (isFirstLoc) {
                            isFirstLoc = false;
                            LatLng ll = new LatLng(lat, lng);
                            moveMapGeo(ll);
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds one marker option per store, all with the same icon, then replaces the map's markers.
     * Stores for which OverlayUtil returns null are left out. A null or empty list returns before
     * anything changes.
     */
    private void addOverlayOptions(List<StoreBean> storelist) {
        if (storelist == null || storelist.isEmpty()) {
            return;
        }
        // The icon is decoded once and reused; it is decoded again only after it has been
        // recycled, as onDestroy does.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_map_blue);
        }
        List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
        for (StoreBean storeBean : storelist) {
            OverlayOptions options = OverlayUtil.getOverlayOptions(BitmapDescriptorFactory.fromBitmap(bitmap),
                    storeBean);
            if (options != null) {
                overlayOptions.add(options);
            }
        }
        addOverlaysToMap(overlayOptions);
        // Runs after addOverlaysToMap has zoomed to fit all markers, and pans to the first store
        // of the given list.
        moveMapGeo(storelist.get(0).getLatLng());
    }

    /**
     * Old markers are removed before the empty check, so an empty option list clears the map. Each
     * non-empty list gets a new manager, registered as the map's marker listener, that passes taps
     * on to markerClickListener.
     */
    private void addOverlaysToMap(List<OverlayOptions> overlayOptions) {
        if (overlayManager != null) {
            overlayManager.removeFromMap();
        }
        if (overlayOptions == null || overlayOptions.isEmpty()) {
            return;
        }
        overlayManager = new MultipleOverlayManager(StoreMapActivity.this, mBaiduMap);
        overlayManager.setMultipleOverlays(overlayOptions);
        overlayManager.setOnMarkerClickListener(markerClickListener);
        mBaiduMap.setOnMarkerClickListener(overlayManager);
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }

    /**
     * Handles only markers whose extras hold a StoreBean under its simple class name: it pans to
     * the marker, shows the panel and returns true. Any other marker returns false.
     */
    private MultipleOverlayManager.OnMarkerClickListener markerClickListener = new MultipleOverlayManager.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            boolean flag = false;
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null && bundle.containsKey(StoreBean.class.getSimpleName())) {
                moveMapGeo(marker.getPosition());
                StoreBean storeBean = bundle.getParcelable(StoreBean.class.getSimpleName());
                refreshStoreMapDetail(storeBean);
                flag = true;
            }
            return flag;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped and the marker bitmap is recycled, if it has not been already,
        // before the map view is destroyed.
        stopLocation();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        mMapView.onDestroy();
    }

    /**
     * Posts the user id, the keyword (an empty string if none), the fixed values 1 and 100, and
     * classColumn to /c/aa. The error-code and failure callbacks do nothing.
     */
    private void requestStoreList(String keyWord) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        requestParams.put("b", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        requestParams.put("c", String.valueOf(1));
        requestParams.put("d", String.valueOf(100));
        requestParams.put("e", String.valueOf(classColumn));

        String url = BuildConfig.URL + "/c/aa";

        doPost(url, requestParams, StoreBeanList.class, new AllariaRequestCallBack<StoreBeanList>() {
            @Override
            public void onSuccess(StoreBeanList bean) {
                // storeBeans is overwritten even by an empty result, which only shows the no-data
                // toast and leaves the old markers drawn.
                storeBeans = bean.getA();
                if (storeBeans == null || storeBeans.isEmpty()) {
                    ToastUtils.showToast(StoreMapActivity.this, R.string.no_data);
                    return;
                }
                addOverlayOptions(storeBeans);
            }

            @Override
            public void onGetErrorCode(Context context, StoreBeanList bean) {
            }

            @Override
            public void onFailure(int status, String msg) {
            }
        });

    }

    /**
     * Posts the user id to /c/aq and hands the result to the category view. On error or failure
     * productClassBean stays null, so onRestart asks again.
     */
    protected void requestSortList() {
        String url = BuildConfig.URL + "/c/aq";
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("a", String.valueOf(app.getUserId()));
        doPost(url, requestParams, ProductClassBean.class, new AllariaRequestCallBack<ProductClassBean>() {
            @Override
            public void onSuccess(ProductClassBean bean) {
                productClassBean = bean;
                class_leve_1.setDropDownListsource(productClassBean);
            }

            @Override
            public void onGetErrorCode(Context context, ProductClassBean bean) {
            }

            @Override
            public void onFailure(int status, String msg) {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (productClassBean == null) {
            requestSortList();
        }
    }
}
