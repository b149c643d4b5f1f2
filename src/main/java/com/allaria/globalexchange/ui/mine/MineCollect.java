/*
 * Shows a collections screen with two tabs that swap a fragment into the content container: the
 * store list and the product list. findViewById builds both fragments once and shows the store
 * one, and the shared click listener reuses those instances on tab taps. onActivityResult instead
 * builds a fresh fragment for result code 100 (product) or 101 (store) and shows it. Every swap
 * begins and commits a new transaction.
 */
package com.allaria.globalexchange.ui.mine;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

/**
 * 我的收藏
 */

public class MineCollect extends BaseActivity {

    /**
     * Clickable rows acting as the two tabs; their ids pick the branch in the click listener.
     */
    private LinearLayout mineCollectBusiness;
    private LinearLayout mineCollectProduct;

    /**
     * Kept in fields so tab taps reuse the same instances; onActivityResult replaces them with new
     * ones, which later taps then reuse.
     */
    private StoreFragment content_store;
    private ProductFragment content_product;
    /**
     * Holds only the latest transaction; each swap begins a new one because a committed
     * transaction cannot be committed again.
     */
    FragmentTransaction fragmentTransaction;

    @Override
    protected void findViewById() {
        setTitle(R.string.mine_collection);
        mineCollectBusiness= (LinearLayout)view.findViewById(R.id.mine_collect_business);
        mineCollectProduct= (LinearLayout)view.findViewById(R.id.mine_collect_product);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        content_store=new StoreFragment();
        content_product=new ProductFragment();
        // The store tab is the one shown on open.
        fragmentTransaction.replace(R.id.content, content_store);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // swap may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mineCollectBusiness.setOnClickListener(onClick);
        mineCollectProduct.setOnClickListener(onClick);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    /**
     * Built when the activity object is created, so it already exists when setListener attaches it
     * to both tabs.
     */
    public View.OnClickListener onClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mine_collect_business:
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content, content_store);
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
                case R.id.mine_collect_product:
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content, content_product);
                    fragmentTransaction.commitAllowingStateLoss();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, only resultCode; e.g. 100 puts a new ProductFragment on
        // screen, and later product taps use it.
        if(resultCode==100){
            content_product=new ProductFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, content_product);
            fragmentTransaction.commitAllowingStateLoss();

        }else if(resultCode==101){
            content_store=new StoreFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, content_store);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
