/*
 * Single-method callback fired when the selected area changes; it carries no value.
 */
package com.allaria.globalexchange.ui.home;

public interface OnAreaSelectChanged {
    void onAreaSelectChanged();
}
