package com.allaria.globalexchange.ui.im.map;

import android.content.Intent;
import android.view.View;

import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.utils.SharedPreferencesManager;

/**
 * Screen with no layout. It opens one map activity with its own intent and passes the final result
 * back to its caller.
 */
public class ChatMapMainActivity extends BaseActivity {
	
	/**
	 * Result codes a map activity returns to ask for a switch. They must differ from RESULT_OK
	 * (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_SWITCH_MAP_BAIDU = 1001;
	public static final int RESULT_SWITCH_MAP_GOOGLE = 1002;

	@Override
	protected void findViewById() {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View setBodyView() {
		return new View(context);
	}

	@Override
	protected void initData() {
		startMap();
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {

	}
	
	/**
	 * A stored DEFAULT_MAP of 1 or 2 wins. Any other value falls back to COUNTRY_CODE, which
	 * counts as "86" when unset.
	 */
	private void startMap() {
		// 如果缓存了默认地图（1 百度，2 谷歌），则直接以该地图打开
		if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 1) {
			startBaiduMap();
		} else if (SharedPreferencesManager.getInstance(context).getInt("DEFAULT_MAP") == 2) {
			startGoogleMap();
		} else {
			// 判断国家编码，如果是86则显示百度地图、其他显示谷歌地图
			if (SharedPreferencesManager.getInstance(context).getString("COUNTRY_CODE", "86").equals("86")) {
				startBaiduMap();
			} else {
				startGoogleMap();
			}
		}
	}
	
	private void startBaiduMap() {
		// Reusing the incoming intent passes its extras through unchanged. Request code 1 is
		// matched in onActivityResult.
		Intent intent = getIntent();
		intent.setClass(context, ChatMapActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void startGoogleMap() {
		Intent intent = getIntent();
		intent.setClass(context, ChatGoogleMapActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Opens the other map and stores the choice so later launches skip the country check.
			// This screen stays open.
			if (resultCode == RESULT_SWITCH_MAP_BAIDU) {
				startBaiduMap();
				SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 1);
			} else if (resultCode == RESULT_SWITCH_MAP_GOOGLE) {
				startGoogleMap();
				SharedPreferencesManager.getInstance(context).putExtra("DEFAULT_MAP", 2);
			} else {
				// Any other result, including OK with a location or a cancel, is passed on, then
				// this screen closes.
				setResult(resultCode, data);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
