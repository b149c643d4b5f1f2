/*
 * Shows a titled screen whose body comes from its layout through setBodyView, while findViewById
 * only sets the title and the other hooks do nothing.
 */
package com.allaria.globalexchange.ui.wealth.buy;

import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

public class WealthBuyActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {
		this.setTitle(R.string.wealth_buy_title);
	}

	@Override
	protected void setListener() {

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

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_wealth_buy);
	}

}
