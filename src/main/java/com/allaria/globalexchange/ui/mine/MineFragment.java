/*
 * Wires six rows of the Mine screen to the screens they open. ROW_IDS and ROW_SCREENS are parallel
 * arrays: the row at index i opens the activity at the same index, so both must keep the same
 * length and order.
 */
package com.allaria.globalexchange.ui.mine;

import android.view.View;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.ui.mine.collection.MineCollectionActivity;
import com.allaria.globalexchange.ui.mine.personal.PersonalActivity;
import com.allaria.globalexchange.ui.safe.SafeActivity;
import com.allaria.globalexchange.ui.store.order.OrderExchangeActivity;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthEDGInfoActivity;
import com.allaria.globalexchange.ui.wealth.lockorder.WealthLockOrderMainActivity;

/**
 * 我的：用户自己的各个界面入口.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final int[] ROW_IDS = {R.id.mine_personal, R.id.mine_collection, R.id.mine_exchange,
            R.id.mine_edg, R.id.mine_lock_order, R.id.mine_safe};

    private static final Class[] ROW_SCREENS = {PersonalActivity.class, MineCollectionActivity.class,
            OrderExchangeActivity.class, WealthEDGInfoActivity.class, WealthLockOrderMainActivity.class,
            SafeActivity.class};

    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViewById(View view) {
        rootView = view;
    }

    @Override
    protected void setListener() {
        // Uses the root view saved by findViewById, so that must run first. Each id must exist in
        // the layout, or findViewById returns null and this line throws.
        for (int id : ROW_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // The loop does not stop at a match; because resource ids are distinct, a click passes at
        // most one screen to startActivityAndDonotFinishThis.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == v.getId()) {
                startActivityAndDonotFinishThis(ROW_SCREENS[i]);
            }
        }
    }
}
