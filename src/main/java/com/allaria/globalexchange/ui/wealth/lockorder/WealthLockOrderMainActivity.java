/*
 * An entry screen with two buttons, each opening WealthLockOrderActivity for one lock type.
 * setListener attaches one shared click listener to both buttons, so findViewById must bind them
 * first. The listener picks the type from the clicked view's id and passes it under the "LockType"
 * extra that the list screen needs.
 */
package com.allaria.globalexchange.ui.wealth.lockorder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.utils.DebugLog;

public class WealthLockOrderMainActivity extends BaseActivity {
	
	private Button btn_out,btn_in;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {
		this.setTitle(R.string.wealth_super_title);
		btn_out = (Button) view.findViewById(R.id.wealth_lock_main_btn_out);
		btn_in = (Button) view.findViewById(R.id.wealth_lock_main_btn_in);
	}

	@Override
	protected void setListener() {
		btn_out.setOnClickListener(btnListener);
		btn_in.setOnClickListener(btnListener);
	}

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_wealth_lock_main);
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void getDataAgain() {
		
	}

	@Override
	protected void onHeadRightButton(View v) {
		
	}

	/**
	 * The clicked view's id sets the extra: 0 for the out button and 1 for the in button, matching
	 * TYPE_MEMBER and TYPE_STORE in the list activity and the titles it sets there.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent ;
			switch (id) {
			case R.id.wealth_lock_main_btn_out:
				intent = new Intent(context, WealthLockOrderActivity.class);
				// This key must match the list activity's key field exactly, otherwise that screen
				// calls finish.
				intent.putExtra("LockType", 0);
				startActivity(intent);
				break;
			case R.id.wealth_lock_main_btn_in:
				intent = new Intent(context, WealthLockOrderActivity.class);
				intent.putExtra("LockType", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void requestHl(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			DebugLog.e("AAAAAAAAAAAA");
			requestJfye();
		}
	}
}
