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
     * The creator reads the context field only when create runs, so it relies on the constructor
     * having set it first; each menu gets a call item followed by a navigation item.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {


        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(context);          //拨打电话
            openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
            openItem.setWidth(DisplayUtils.dip2px(context, 90));
            openItem.setTitle(context.getString(R.string.smenu_call));
            openItem.setTitleSize(18);
            openItem.setTitleColor(Color.WHITE);
            // Items are added in this order, so the call item comes first and the navigation item
            // second.
            menu.addMenuItem(openItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);        //导航
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            // Both items use the same 90dp width, converted to pixels for the current screen
            // density.
            deleteItem.setWidth(DisplayUtils.dip2px(context, 90));
            deleteItem.setTitle(context.getString(R.string.smenu_daohang));
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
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
