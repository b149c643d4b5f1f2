/*
 * A popup that shows an inflated layout across the full screen width and 70% of its height, fading
 * in from half opacity over 1.5 seconds. It takes neither focus nor touches, so it only overlays
 * the screen.
 */
package com.allaria.globalexchange.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.DisplayUtils;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    public CustomShareBoard(Activity context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_wealth_pwd, null);
        setContentView(contentView);

        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(1500);
        contentView.startAnimation(animation);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a 1920-pixel-tall screen gives (int)(1920 * 0.7) = 1344 pixels.
        setHeight((int)(DisplayUtils.getScreenHeight(context) * 0.7));
        // With focus and touch both off, key and touch input pass to the window below the popup.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);

    }

    @Override
    public void onClick(View v) {

    }
}
