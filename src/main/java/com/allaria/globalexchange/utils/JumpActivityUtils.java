/*
 * Static helpers that start other screens or outside apps: the phone dialer, a web browser, store
 * product and cost lists, a country picker, store maps and routes, and an app restart. Most of
 * them return quietly when the context or their main argument is null or empty. The map and route
 * helpers share the integer preference "DEFAULT_MAP". The Baidu variants write 1 to it and the
 * Google variants write 2, so a later jumpToStoreMap or jumpToStoreMapRoute opens whichever
 * variant was used last. The stored country code decides the variant only while no map choice has
 * been saved.
 */
package com.allaria.globalexchange.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.cost.StoreCostListActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.map.google.StoreGoogleMapActivity;
import com.allaria.globalexchange.ui.store.map.google.StoreGoogleMapRouteActivity;
import com.allaria.globalexchange.ui.store.product.ProductListActivity;

public class JumpActivityUtils {

	/**
	 * 拨打电话
	 * @param context
	 * @param phoneNum
	 * @param REQUEST_CODE_ASK_CALL_PHONE
	 */
	public static void jumpToTellDial(Activity context, String phoneNum, int REQUEST_CODE_ASK_CALL_PHONE){
		// Null or empty input does nothing; any exception thrown below is swallowed, so a failed
		// dial gives no feedback.
		if (context == null || TextUtils.isEmpty(phoneNum)) {
			return;
		}
		try {
			// Runtime permission checks apply only from Android 6.0 up; older versions go straight
			// to the dialer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
				if (hasPermission != PackageManager.PERMISSION_GRANTED) {
					//让APP请求权限
					ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_CALL_PHONE);
					return;
				}
			}
			jumpToTellDial(context, phoneNum);
		} catch (Exception e) {

		}
	}

	/**
	 * 拨打电话
	 * @param context
	 * @param phoneNum
	 */
	public static void jumpToTellDial(Activity context, String phoneNum){
		if (context == null || TextUtils.isEmpty(phoneNum)) {
			return;
		}
		try {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			// Starting only when some activity resolves the intent avoids
			// ActivityNotFoundException on devices without a dialer.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 跳转到店铺产品列表
	 * @param context
	 * @param bean
	 */
	public static void jumpToStoreProductList(Context context, StoreBean bean){
		if (context == null || bean == null) {
			return;
		}
		Intent intent = new Intent(context, ProductListActivity.class);
		// The bean goes in twice under the same key, once here and once in the bundle below;
		// putExtras merges the bundle, so its entry replaces this one.
		intent.putExtra(StoreBean.class.getSimpleName(), bean);
		intent.putExtra("INTENT_STORE_LIST", "INTENT_STORE_LIST");
		Bundle cartBundle = new Bundle();
		// Appending "" turns whatever getA returns into text, so an id of 12 is passed as "12".
		cartBundle.putString("INTENT_STORE_ID", bean.getA() + "");
		cartBundle.putParcelable(StoreBean.class.getSimpleName(), bean);
		intent.putExtras(cartBundle);
		context.startActivity(intent);
	}

	/**
	 * 跳转到店铺消费
	 * @param context
	 * @param bean
	 */
	public static void jumpToStoreCostList(Context context, StoreBean bean){
		if (context == null || bean == null) {
			return;
		}
		Intent intent = new Intent(context, StoreCostListActivity.class);
		intent.putExtra(StoreBean.class.getSimpleName(), bean);
		context.startActivity(intent);
	}

	/**
	 * 打开浏览器
	 * @param context
	 * @param url
	 */
	public static void jumpToOpenBrowser(Context context, String url){
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Uri.parse does not validate the string; a URL that no installed app can view ends in
			// the ActivityNotFoundException caught below and is ignored.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
	}

	/*
	 * 打开国家区号选择
	 */
	public static void jumpToCountryList(Activity context, int requestCode){
		// No null check here; the flag tells AreaSelectListActivity to act as a picker, and its
		// result comes back in the caller's onActivityResult with requestCode.
		Intent intent = new Intent(context, AreaSelectListActivity.class);
		intent.putExtra("INTENT_SELECT_COUNTRY", true);
		context.startActivityForResult(intent, requestCode);
		// Must follow the start call, because it sets the animation for the transition that was
		// just requested.
		context.overridePendingTransition(R.anim.main_area_activity_show, R.anim.main_activity_no_anim);
	}

	/**
	 * 跳转到店铺地图
	 * @param context
	 */
	public static void jumpToStoreMap(Context context){
		if (context == null) {
			return;
		}
		// Example: with DEFAULT_MAP unset and COUNTRY_CODE absent, the default "86" matches, so
		// Baidu opens and 1 is saved; from then on the first branch is taken.
		if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 1) {
			jumpToStoreMapForBaidu(context);
		} else if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 2) {
			jumpToStoreMapForGoogle(context);
		} else {
			if (SharedPreferencesManager.getInstance(context).getString("COUNTRY_CODE", "86").equals("86")) {
				jumpToStoreMapForBaidu(context);
			} else {
				jumpToStoreMapForGoogle(context);
			}
		}
	}

	/**
	 * 跳转到店铺地图BADIDU
	 * @param context
	 */
	public static void jumpToStoreMapForBaidu(Context context){
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, StoreMapActivity.class);
		context.startActivity(intent);
		// Saving 1 after starting makes Baidu the choice for later map and route calls.
		SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 1);
	}

	/**
	 * 跳转到店铺地图GOOGLE
	 * @param context
	 */
	public static void jumpToStoreMapForGoogle(Context context){
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, StoreGoogleMapActivity.class);
		context.startActivity(intent);
		// Saving 2 makes Google the choice for later map and route calls.
		SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 2);
	}

	/**
	 * 跳转到店铺路线图
	 * @param context
	 * @param bean
	 */
	public static void jumpToStoreMapRoute(Context context, StoreBean bean){
		if (context == null || bean == null) {
			return;
		}
		// Same selection as jumpToStoreMap: a saved 1 or 2 wins, and otherwise the country code
		// decides.
		if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 1) {
			jumpToStoreMapRouteForBaidu(context, bean);
		} else if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 2) {
			jumpToStoreMapRouteForGoogle(context, bean);
		} else {
			if (SharedPreferencesManager.getInstance(context).getString("COUNTRY_CODE", "86").equals("86")) {
				jumpToStoreMapRouteForBaidu(context, bean);
			} else {
				jumpToStoreMapRouteForGoogle(context, bean);
			}
		}
	}

	/**
	 * 跳转到店铺路线图BADIDU
	 * @param context
	 * @param bean
	 */
	public static void jumpToStoreMapRouteForBaidu(Context context, StoreBean bean){
		if (context == null || bean == null) {
			return;
		}
		Intent i1 = new Intent(context, StoreMapRouteActivity.class);
		i1.putExtra("INTENT_STORE_ADDRESS", bean.getF());
		// The extras are filled the same way in both route variants, latitude from getH and
		// longitude from getG, so a receiver can read either screen's intent with the same keys.
		i1.putExtra("INTENT_STORE_LAT", bean.getH());
		i1.putExtra("INTENT_STORE_LON", bean.getG());
		context.startActivity(i1);
		SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 1);
	}

	/**
	 * 跳转到店铺路线图GOOGLE
	 * @param context
	 * @param bean
	 */
	public static void jumpToStoreMapRouteForGoogle(Context context, StoreBean bean){
		if (context == null || bean == null) {
			return;
		}
		Intent i1 = new Intent(context, StoreGoogleMapRouteActivity.class);
		i1.putExtra("INTENT_STORE_ADDRESS", bean.getF());
		i1.putExtra("INTENT_STORE_LAT", bean.getH());
		i1.putExtra("INTENT_STORE_LON", bean.getG());
		context.startActivity(i1);
		SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 2);
	}

	/**
	 * 重启app
	 */
	public static void restartApplication(Context context) {
		// Gets this package's launcher intent; CLEAR_TOP finishes any activities above that entry
		// screen if it is already in the task, so the app comes back at its start screen.
		Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mStartActivity);
	}
}
