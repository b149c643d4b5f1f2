/*
 * Static factories for Baidu map marker options and info windows. The three getOverlayOptions
 * overloads build non-draggable markers and differ in whether a shop name or a whole StoreBean is
 * attached as extra info. The StoreBean version keys it by the class's simple name, which
 * MultipleOverlayManager reads back on a tap. The two info-window builders inflate a layout, fill
 * it and render it to a bitmap for an InfoWindow at the given point.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.view.NetImageView;

public class OverlayUtil {

	public static OverlayOptions getOverlayOptions(LatLng latLng, 
			BitmapDescriptor bitmap) {
		 return new MarkerOptions()
				.position(latLng)  //设置位置
				.draggable(false)  //不允许拖拽
				.icon(bitmap);  //设置覆盖物图标
	}
	
	
	public static OverlayOptions getOverlayOptions(LatLng latLng, 
			BitmapDescriptor bitmap, String shopName) {
		
		 Bundle bundle = new Bundle();
		 // Stored as a plain string under the literal key "shopName".
		 bundle.putString("shopName", shopName);
		
		 return new MarkerOptions()
				.position(latLng)  //设置位置
				.draggable(false)  //不允许拖拽
				.icon(bitmap)//设置覆盖物图标
				.extraInfo(bundle);
	}
	
	
	public static OverlayOptions getOverlayOptions(BitmapDescriptor bitmap, 
			StoreBean storeBean) {
		OverlayOptions options = null;
		
		// Returns null when there is no store or no position, so callers must check the result
		// before adding it to a map.
		if (storeBean != null && storeBean.getLatLng() != null) {
			LatLng latLng = storeBean.getLatLng();
			DebugLog.d("latLng = "+latLng.toString());
			
			Bundle bundle = new Bundle();
			// The whole StoreBean travels with the marker as a Parcelable.
			bundle.putParcelable(StoreBean.class.getSimpleName(), storeBean);

			options = new MarkerOptions().position(latLng) // 设置位置
					.draggable(false) // 不允许拖拽
					.icon(bitmap) // 设置覆盖物图标
					.extraInfo(bundle);
		}
		 
		 return options;
	}
	
	
	public static InfoWindow getLocationInfoWindow(Context context, LatLng latLng, String address,
			InfoWindow.OnInfoWindowClickListener listener) {
		// 创建InfoWindow展示的view
		View mTextView = LayoutInflater.from(context).inflate(
				R.layout.view_map_overlay, null);
		TextView textView = (TextView) mTextView
				.findViewById(R.id.map_overlay_text);
		// A null address falls back to the unknown-location string; an empty one is shown as is.
		if (address == null) {
			textView.setText(context.getString(R.string.storemap_location_unknow));
		} else {
			textView.setText(address);
		}
		
		// The view is rendered into a bitmap here, so later changes to the view do not reach the
		// window.
		return new InfoWindow(
				BitmapDescriptorFactory.fromView(mTextView), latLng, -18,
				listener);

	}
	
	public static InfoWindow getStoreInfoWindow(Context context, LatLng latLng, StoreBean storeBean,
			InfoWindow.OnInfoWindowClickListener listener) {
		// 创建InfoWindow展示的view
		InfoWindow infoWindow = null;
		
		View mTextView = LayoutInflater.from(context).inflate(
				R.layout.view_map_store_overlay, null);
		TextView textView = (TextView) mTextView
				.findViewById(R.id.map_overlay_store_text);
		NetImageView logoImageView = (NetImageView) mTextView.findViewById(R.id.map_overlay_store_logo);
		// A null store returns null after the layout is inflated, before any text or image is set.
		if (storeBean != null) {
			// A null getB() gives the unknown-store string; otherwise its value is shown.
			if (storeBean.getB() == null) {
				textView.setText(context.getString(R.string.storemap_unknow));
			} else {
				textView.setText(storeBean.getB() == null ? "" : storeBean.getB());
			}
		} else {
			return infoWindow;
		}
		
		// getD() is passed to the image view as is, even when it is null.
		logoImageView.setImageUrl(storeBean.getD());
		
		infoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(mTextView), latLng, -55,
				listener);

		return infoWindow;

	}
	
}
