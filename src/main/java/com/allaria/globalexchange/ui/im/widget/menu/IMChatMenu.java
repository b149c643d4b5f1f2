/*
 * A concrete chat menu that passes each tapped position to an optional IMChatMenuListener. The
 * positions index the list last given to setMenuEntityList.
 */
package com.allaria.globalexchange.ui.im.widget.menu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @Description: 聊天菜单
 */
public class IMChatMenu extends BaseIMChatMenu {
    private IMChatMenuListener imChatMenuListener;


    public IMChatMenu(Context context) {
        super(context);
    }

    public IMChatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMChatMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setImChatMenuListener(IMChatMenuListener imChatMenuListener) {
        this.imChatMenuListener = imChatMenuListener;
    }

    @Override
    protected void onMenuItemClick(int position) {
        // With no listener set, the tap is dropped. The listener can be replaced at any time and
        // is read on each click.
        if (imChatMenuListener != null) {
            imChatMenuListener.onIMChatMenuItemClick(position);
        }
    }
}
