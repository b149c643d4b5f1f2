/*
 * A fragment that only gives its layout id to the base fragment; the view, listener and data hooks
 * are empty, so it shows just the layout's static content.
 */
package com.allaria.globalexchange.ui.wealth.edginfo;

import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;

public class WealthEDGInfoFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wealth_edginfo;
	}

	@Override
	protected void findViewById(View view) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		
	}

}
