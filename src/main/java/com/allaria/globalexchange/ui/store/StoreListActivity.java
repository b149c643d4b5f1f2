/*
 * Hosts a StoreListFragment under a titled header. This activity's intent extras are passed
 * unchanged as the fragment's arguments.
 */
package com.allaria.globalexchange.ui.store;

import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

public class StoreListActivity extends BaseActivity {
    @Override
    protected void findViewById() {

    }

    @Override
    protected int getLayoutId() {
        // The body comes from setBodyView, so no layout id is given here.
        return 0;
    }

    @Override
    public View setBodyView() {
        return inflate(R.layout.activity_store_list);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.shangjialiebiao));
        StoreListFragment listFragment = new StoreListFragment();
        listFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved. The cost is that the transaction may be lost when that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.store_list_fragment, listFragment).commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }


}
