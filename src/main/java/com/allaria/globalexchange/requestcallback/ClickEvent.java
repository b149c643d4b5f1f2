/*
 * Single-method callback that receives an Intent when the event fires.
 */
package com.allaria.globalexchange.requestcallback;

import android.content.Intent;

public interface ClickEvent {
    void onEvent(Intent data);
}
