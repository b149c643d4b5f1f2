/*
 * Callback that receives the zero-based position of a tapped chat menu entry.
 */
package com.allaria.globalexchange.ui.im.widget.menu;

/**
 * @Description: 聊天菜单点击
 */
public interface IMChatMenuListener {
    void onIMChatMenuItemClick(int position);
}
