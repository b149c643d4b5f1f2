/*
 * Manages store markers on a BaiduMap. setMultipleOverlays replaces the whole overlay list handed
 * back through getOverlayOptions, while addMultipleOverlay puts single overlays straight onto the
 * map. When an external listener is set, a marker tap goes to it. Otherwise the default reads the
 * StoreBean stored in the marker's extra info, pans the map to the marker and shows a store info
 * window. Tapping that window hides it and opens StoreDetailActivity for that store.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.map.baidu.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class MultipleOverlayManager extends OverlayManager {

	/**
	 * Starts empty and is never null, since setMultipleOverlays swaps a null argument for a new
	 * list.
	 */
	private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
	private BaiduMap baiduMap;
	private Context context;
	
	public MultipleOverlayManager(Context context, BaiduMap baiduMap) {
		super(baiduMap);
		this.baiduMap = baiduMap;
		this.context = context;
	}
	
	private OnMarkerClickListener onMarkerClickListener;
	public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
		this.onMarkerClickListener = onMarkerClickListener;
	}
	
	public static interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return optionsList;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean handled = false;
		// An external listener fully replaces the default store behaviour, and its return value is
		// passed through.
		if (onMarkerClickListener != null) {
			handled = onMarkerClickListener.onMarkerClick(marker);
		} else {
			if (marker != null) {
				Bundle bundle = marker.getExtraInfo();
				// The key is StoreBean's simple class name, the same key OverlayUtil uses when it
				// builds a store marker; markers without it are ignored.
				if (bundle != null && bundle.containsKey(StoreBean.class.getSimpleName())) {
					StoreBean storeBean = bundle.getParcelable(StoreBean.class.getSimpleName());
					showInfoWindow(marker.getPosition(), storeBean);
				}
			}
		}
		
		// The default path returns false even after it has shown a window.
		return handled;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		// Polyline taps are never consumed.
		return false;
	}
	
	private void moveMapGeo(LatLng latLng) {
		if (baiduMap != null && latLng != null) {
	        // Centres the map on the point with an animation.
	        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
	        baiduMap.animateMapStatus(u);
	    }
	}
	
	public void setMultipleOverlays(List<OverlayOptions> optionsList) {
		// Keeps the caller's list itself rather than a copy, so the caller's later changes to it
		// show up in getOverlayOptions.
		this.optionsList = optionsList == null ? new ArrayList<OverlayOptions>() : optionsList;
	}
	
	public void addMultipleOverlay(OverlayOptions overlayOptions) {
		if (overlayOptions != null){
			// Goes straight onto the map and is not added to optionsList, so getOverlayOptions
			// does not return it.
			baiduMap.addOverlay(overlayOptions);
		}
	}
	
	private void showInfoWindow(LatLng latLng, StoreBean storeBean) {
		if (baiduMap != null) {
			// The map pans first, then the window opens at the same point.
			moveMapGeo(latLng);
			InfoWindow infoWindow = OverlayUtil.getStoreInfoWindow(context,
					latLng, storeBean, new OnMultipleInfoWindowClickListener(context, baiduMap, storeBean));
			baiduMap.showInfoWindow(infoWindow);
		}
	}
	
	/**
	 * Holds its own store, so each window opens the detail page of the store it was built for.
	 */
	private class OnMultipleInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
		private Context context;
		private BaiduMap baiduMap;
		private StoreBean storeBean;
		
		public OnMultipleInfoWindowClickListener(Context context, BaiduMap baiduMap, StoreBean storeBean) {
			this.context = context;
			this.baiduMap = baiduMap;
			this.storeBean = storeBean;
		}

		@Override
		public void onInfoWindowClick() {
			if (baiduMap != null) {
				// The window is hidden before the activity starts; with a null map nothing
				// happens.
				baiduMap.hideInfoWindow();
				startStoreDetail();
			}
		}
		
		private void startStoreDetail() {
			Intent intent = new Intent(context, StoreDetailActivity.class);
			// Uses the same simple-name key as the marker bundle.
			intent.putExtra(StoreBean.class.getSimpleName(), storeBean);
			context.startActivity(intent);
		}
		
	}
	
}
