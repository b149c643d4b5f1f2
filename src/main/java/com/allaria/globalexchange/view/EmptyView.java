/*
 * A placeholder for content with nothing to show, switching between a loading panel and an
 * icon-plus-text empty panel. The constructors store the styled attributes in fields and look up
 * the child views. The stored values are applied in onFinishInflate. Each setter returns early
 * when its child view is missing or its value is empty, null or not positive, so a bad argument
 * keeps the current content.
 */
package com.allaria.globalexchange.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;

public class EmptyView extends LinearLayout {

    private Drawable emptyIconDrawable;
    private String emptyText;
    private boolean showLoadingView;

    private View emptyView, loadingView;
    private ImageView emptyIconView;
    private TextView emptyTextView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads by index: 0 as the icon, 1 as the text, and 2 as the loading flag with a default
        // of false. Recycle must follow the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);
        emptyText = typedArray.getString(1);
        emptyIconDrawable = typedArray.getDrawable(0);
        showLoadingView = typedArray.getBoolean(2, false);
        typedArray.recycle();

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, defStyleRes);
        emptyText = typedArray.getString(1);
        emptyIconDrawable = typedArray.getDrawable(0);
        showLoadingView = typedArray.getBoolean(2, false);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's children are added to this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_no_data, this, true);

        emptyView = findViewById(R.id.view_empty_no_data);
        loadingView = findViewById(R.id.view_empty_loading);
        emptyIconView = (ImageView)findViewById(R.id.view_empty_icon);
        emptyTextView = (TextView)findViewById(R.id.view_empty_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only XML inflation calls onFinishInflate. A view created in code keeps the layout's
        // defaults until its setters are called.
        showLoadingView(showLoadingView);
        setEmptyText(emptyText);
        setEmptyIconDrawable(emptyIconDrawable);
    }

    public void showLoadingView(boolean show) {
        if(emptyView == null || loadingView == null) {
            return;
        }

        if(show) {
            emptyView.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        }
    }

    public void setEmptyText(int emptyRes) {
        // Zero or a negative value counts as no resource, because resource ids are positive.
        if(emptyTextView == null || emptyRes <= 0) {
            return;
        }
        emptyTextView.setText(emptyRes);
    }

    public void setEmptyText(String emptyText) {
        // A null or empty string is ignored rather than clearing the text, so the layout's default
        // text stays.
        if(emptyTextView == null || TextUtils.isEmpty(emptyText)) {
            return;
        }
        emptyTextView.setText(emptyText);
    }

    public void setEmptyIconDrawable(Drawable drawable) {
        // A null drawable keeps the current icon instead of clearing it.
        if(emptyIconView == null || drawable == null) {
            return;
        }
        emptyIconView.setImageDrawable(drawable);
    }

    public void setEmptyIconDrawable(int drawableRes) {
        // A non-positive id is ignored, as in setEmptyText(int).
        if(emptyIconView == null || drawableRes <= 0) {
            return;
        }
        emptyIconView.setImageResource(drawableRes);
    }

}
