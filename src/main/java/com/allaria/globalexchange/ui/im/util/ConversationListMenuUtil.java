package com.allaria.globalexchange.ui.im.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.DisplayUtils;
import com.allaria.globalexchange.view.swipemenu.SwipeMenu;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuCreator;
import com.allaria.globalexchange.view.swipemenu.SwipeMenuItem;

/**
 * Builds the swipe menu for conversation rows.
 */
public class ConversationListMenuUtil {

	private Context context;

	public ConversationListMenuUtil(Context context) {
		this.context = context;
	}

	/**
	 * Built once per util instance. getCreator always returns this same object.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {

			// The only item, at position 0, is Delete.
			SwipeMenuItem openItem = new SwipeMenuItem(context);
			openItem.setBackground(new ColorDrawable(Color.RED));
			// 90 dp is converted to px so the width scales with density.
			openItem.setWidth(DisplayUtils.dip2px(context, 90));
			openItem.setTitle(context.getString(R.string.delete));
			openItem.setTitleSize(18);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);

		}
	};

	public SwipeMenuCreator getCreator() {
		return creator;
	}
	
	
}
