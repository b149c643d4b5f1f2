/*
 * Holds the text and icon int for one item of the chat extension menu; both are set in the
 * constructor and read through getters.
 */
package com.allaria.globalexchange.ui.im.widget.menu;

/**
 * @Description: 聊天扩展菜单项（文字和图标）
 */
public class MenuEntity {

    private String menuText;

    private int menuIcon;

    public MenuEntity(String menuText, int menuIcon) {
        this.menuText = menuText;
        this.menuIcon = menuIcon;
    }

    public String getMenuText() {
        return menuText;
    }

    public int getMenuIcon() {
        return menuIcon;
    }
}
