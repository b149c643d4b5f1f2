/*
 * Hosts one product list fragment in store_list_fragment and passes the intent's extras to it as
 * arguments. StoreProductListFragment is chosen when the INTENT_STORE_LIST extra equals its own
 * key; otherwise ProductFragment is used. onNewIntent replaces the fragment the same way, and
 * commitAllowingStateLoss lets the replace go through even after state has been saved.
 */
package com.allaria.globalexchange.ui.store.product;

import android.content.Intent;
import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.ui.store.product.fragment.ProductFragment;
import com.allaria.globalexchange.ui.store.product.fragment.StoreProductListFragment;

public class ProductListActivity extends BaseActivity {
    /**
     * To select the store list, the value of this extra must equal the key string itself; any
     * other value, or no extra, selects ProductFragment.
     */
    public final static String INTENT_STORE_LIST = "INTENT_STORE_LIST";

    @Override
    protected void findViewById() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected void initData() {
        setTitle(R.string.storemap_detail_product_list);
        initData(getIntent());
    }

    private void initData(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(INTENT_STORE_LIST) && intent.getStringExtra(INTENT_STORE_LIST).equals(INTENT_STORE_LIST)){
                StoreProductListFragment productFragment = new StoreProductListFragment();
                // Both branches pass the extras of the intent argument, so after onNewIntent the
                // fragment gets the new request.
                productFragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.store_list_fragment, productFragment).commitAllowingStateLoss();
            }else{
                ProductFragment productFragment = new ProductFragment();
                productFragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.store_list_fragment, productFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    protected void setListener() {

    }
}
