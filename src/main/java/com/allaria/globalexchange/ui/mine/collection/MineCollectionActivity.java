/*
 * Runs the user's collection screen, where a radio group switches one container between a store
 * list fragment and a product list fragment. Both fragments are built when the views are bound,
 * and the store list is shown before any button change fires. Later radio checks swap the
 * container through switchFragment. Certain activity result codes replace a fragment with a fresh
 * instance so that its list is loaded again.
 */
package com.allaria.globalexchange.ui.mine.collection;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

/**
 * 我的收藏
 */
public class MineCollectionActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private StoreCollectionListFragment content_store;
    private ProductCollectionListFragment content_product;

    FragmentTransaction fragmentTransaction;

    @Override
    protected void findViewById() {
        radioGroup = (RadioGroup) findViewById(R.id.mine_collect_group);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        content_store = new StoreCollectionListFragment();
        content_product = new ProductCollectionListFragment();
        switchFragment(content_store);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void initData() {
        setTitle(R.string.mine_collection);
    }

    @Override
    protected void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids act on the container; any other checked id leaves
                // it as it is.
                if (checkedId == R.id.mine_collect_business) {
                    if (content_store == null) {
                        content_store = new StoreCollectionListFragment();
                    }
                    switchFragment(content_store);
                } else if (checkedId == R.id.mine_collect_product) {
                    if (content_product == null) {
                        content_product = new ProductCollectionListFragment();
                    }
                    switchFragment(content_product);
                }
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * A fragment that is already added is only shown. Otherwise replace removes whatever fragment
     * the container held and adds this one, tagged with its class simple name. Committing with
     * state loss allowed keeps a switch made after the activity state is saved from throwing.
     */
    protected void switchFragment(Fragment fragment) {
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh instance is not yet added, so switchFragment takes the replace branch. Result
        // code 100 rebuilds the product list and 101 rebuilds the store list; any other code
        // changes nothing.
        if (resultCode == 100) {
            content_product = new ProductCollectionListFragment();
            switchFragment(content_product);
        } else if (resultCode == 101) {
            content_store = new StoreCollectionListFragment();
            switchFragment(content_store);
        }
    }
}
