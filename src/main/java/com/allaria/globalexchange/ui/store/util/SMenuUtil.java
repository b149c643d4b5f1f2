/*
 * Builds the swipe-row menu for store lists. A SMenuUtil holds a Context, and the SwipeMenuCreator
 * it hands out adds two fixed buttons to each SwipeMenu it is asked to fill.
 */
package com.allaria.globalexchange.ui.store.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.view.swipemenu.SwipeMenu;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuCreator;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuItem;

public class SMenuUtil {

    /**
     * The anonymous creator reads the outer context field each time create runs, not when this
     * field is initialised. The value assigned in the constructor is therefore the one it uses.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {


        @Override
        public void create(SwipeMenu menu) {
            // Items appear in the order they are added: the grey call button first, then the red
            // navigation button. Each is 90 dp wide with an 18-size white title.
            SwipeMenuItem callItem = new SwipeMenuItem(context);          //拨打电话
            callItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
            callItem.setWidth(DisplayUtils.dip2px(context, 90));
            callItem.setTitle(context.getString(R.string.smenu_call));
            callItem.setTitleSize(18);
            callItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(callItem);
            SwipeMenuItem navigationItem = new SwipeMenuItem(context);        //导航
            navigationItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            navigationItem.setWidth(DisplayUtils.dip2px(context, 90));
            navigationItem.setTitle(context.getString(R.string.smenu_daohang));
            navigationItem.setTitleSize(18);
            navigationItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(navigationItem);
        }
    };

    private Context context;

    public SMenuUtil(Context context) {
        this.context = context;

    }


    public SwipeMenuCreator getCreator() {

        return creator;
    }
}
