/*
 * A custom title bar that reads left-button, title and right-button texts and icons from XML
 * attributes in the constructor and inflates its child layout into itself. Once the children
 * exist, onFinishInflate applies those stored values to them. Clicks on the left button, the right
 * button and, when it has an icon, the title all go through one shared listener. That listener
 * picks the matching OnTitleBarClickEvent method by view id. Most public setters change the
 * children afterwards and do nothing while the child lookup is still null.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;

public class TitleBarView extends RelativeLayout {

	private View contentView;
	private TextView titleTv;
	private TextView leftButtonTv;
	private TextView rightButtonTv;
	private LinearLayout rightMenuLayout;
	/**
	 * Read inside each click rather than captured, so it can be set or replaced at any time after
	 * inflation.
	 */
	private OnTitleBarClickEvent mTitleBarOnClickEvent;
	/**
	 * Attribute values held from the constructor until onFinishInflate applies them; each is null
	 * when its attribute is absent.
	 */
	private Drawable leftButtonDrawable;
	private Drawable titleDrawable;
	private Drawable rightButtonDrawable;
	private String titleStr;
	private String leftButtonStr;
	private String rightButtonStr;

	/**
	 * One callback per tappable area of the bar.
	 */
	public static interface OnTitleBarClickEvent {

		void onLeftClick(View v);

		void onTitleClick(View v);

		void onRightClick(View v);
	}

	public void setOnTitleBarClickEvent(
			OnTitleBarClickEvent titleBarOnClickEvent) {
		// A null callback makes clicks do nothing, because onClick checks it before dispatching.
		this.mTitleBarOnClickEvent = titleBarOnClickEvent;
	}

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(final Context context, final AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.title_bar, defStyle, 0);
		// title_bar attribute indices
		leftButtonDrawable = a.getDrawable(1);
		titleDrawable = a.getDrawable(3);
		rightButtonDrawable = a.getDrawable(5);
		leftButtonStr = a.getString(0);
		titleStr = a.getString(2);
		rightButtonStr = a.getString(4);
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this,
				true);
		// Recycled only after all six reads, since a recycled TypedArray must not be read again.
		a.recycle();
	}

	/** 设置Drawable */
	private void setBounds(Drawable drawable) {
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first; a
		// 24x24 icon gets bounds 0,0,24,24.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up here because only now are they in place; every setter relies on
		// these lookups.
		rightMenuLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
		initLeftButton();
		initTitle();
		initRightButton();
		contentView = findViewById(R.id.tv_content_view);
	}
	
	private void initLeftButton(){
		leftButtonTv = (TextView) findViewById(R.id.tv_left_button);
		// The click handler is attached even if the button ends up hidden, so showing it later
		// makes it respond at once.
		setOnClickEvent(leftButtonTv);
		if (leftButtonDrawable != null) {
			setLeftIcon(leftButtonTv, leftButtonDrawable);
		}
		
		if(!TextUtils.isEmpty(leftButtonStr)){
			leftButtonTv.setText(leftButtonStr);
		}
		
		// Hidden only when it has neither icon nor text; INVISIBLE keeps its space in the layout.
		if(leftButtonDrawable==null&&TextUtils.isEmpty(leftButtonStr)){
			leftButtonTv.setVisibility(INVISIBLE);
		}
		
	}
	
	private void initTitle(){
		titleTv = (TextView) findViewById(R.id.tv_title);
		if (titleDrawable != null) {
			setRightIcon(titleTv, titleDrawable);
			// The title becomes clickable only when it has an icon, which sits to the right of its
			// text.
			setOnClickEvent(titleTv);
		}
		if(!TextUtils.isEmpty(titleStr)){
			titleTv.setText(titleStr);
		}
	}

	public void setContentViewBackgroundResource(int resid) {
		if (contentView != null) {
			contentView.setBackgroundResource(resid);
		}
	}
	
	public void setTitleLongClick(OnLongClickListener longClick) {
		// A null listener is ignored, so any earlier long-click listener stays in place.
		if (longClick != null && titleTv != null) {
			titleTv.setLongClickable(true);
			titleTv.setOnLongClickListener(longClick);
		}
	}

	/**
	 * 设置左边按钮的显示Icon
	 */
	public void setLeftIcon(int resid) {
		if (leftButtonTv != null) {
			leftButtonTv.setVisibility(VISIBLE);
			// Also makes the button visible and replaces all compound drawables with just this
			// left one.
			Drawable drawable = getResources().getDrawable(resid);
			setLeftIcon(leftButtonTv, drawable);
		}
	}
	
	public void setLeftInvisible() {
		if (leftButtonTv != null) {
			leftButtonTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右边按钮的显示Icon
	 */
	public void setRightIcon(int resid) {
		if (rightButtonTv != null) {
			rightButtonTv.setVisibility(VISIBLE);
			Drawable drawable = getResources().getDrawable(resid);
			setRightIcon(rightButtonTv, drawable);
		}
	}

	/**
	 * 设置右边按钮的显示文本
	 */
	public void setRightLabel(String labelStr) {
		if (rightButtonTv != null) {
			rightButtonTv.setVisibility(VISIBLE);
			rightButtonTv.setText(labelStr);
		}
	}
	
	/**
	 * 设置右边按钮的显示文本是否可用
	 */
	public void setRightEnable(boolean enable) {
		if (rightButtonTv != null) {
			rightButtonTv.setEnabled(enable);
		}
	}

	/**
	 * 设置右边按钮不显示
	 */
	public void setRightInvisible() {
		if (rightButtonTv != null) {
			rightButtonTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右边按钮显示
	 */
	public void setRightVisible() {
		if (rightButtonTv != null) {
			rightButtonTv.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置标题的Icon
	 */
	public void setTitleIcon(int resid) {
		if (titleTv != null) {
			Drawable drawable = getResources().getDrawable(resid);
			setRightIcon(titleTv, drawable);
			// Attaches the click handler too, so a title that started without an icon becomes
			// clickable from here on.
			setOnClickEvent(titleTv);
		}
	}

	/**
	 * 设置标题的显示文本
	 */
	public void setTitle(int resid) {
		if (titleTv != null) {
			titleTv.setText(resid);
		}
	}

	/**
	 * 设置标题的显示文本
	 */
	public void setTitle(String titleStr) {
		if (titleTv != null) {
			titleTv.setText(titleStr);
		}
	}

	/**
	 * 设置标题的显示文本
	 */
	public void setTitle(CharSequence charSequence) {
		if (charSequence != null) {
			titleTv.setText(charSequence);
		}
	}

	/**
	 * 设置左键的显示文本
	 */
	public void setLeftTitle(int resid) {
		if (leftButtonTv != null) {
			leftButtonTv.setVisibility(View.VISIBLE);
			leftButtonTv.setText(resid);
		}
	}

	/**
	 * 设置左键的显示文本
	 */
	public void setLeftTitle(String titleStr) {
		if (leftButtonTv != null) {
			leftButtonTv.setVisibility(View.VISIBLE);
			leftButtonTv.setText(titleStr);
		}
	}

	/**
	 * 设置左键的显示文本
	 */
	public void setLeftTitle(CharSequence charSequence) {
		if (charSequence != null) {
			leftButtonTv.setVisibility(View.VISIBLE);
			leftButtonTv.setText(charSequence);
		}
	}

	/**
	 * 设置左键文字省略
	 */
	public void setTitleEllipsize(TextUtils.TruncateAt truncateAt) {
		if (leftButtonTv != null) {
			leftButtonTv.setEllipsize(truncateAt);
		}
	}
	
	private void initRightButton(){
		rightButtonTv = (TextView) findViewById(R.id.tv_right_button);
		if (rightButtonDrawable != null) {
			// An icon takes precedence, so the text attribute is ignored when both are given.
			setRightIcon(rightButtonTv, rightButtonDrawable);
		}else if(!TextUtils.isEmpty(rightButtonStr)){
			rightButtonTv.setText(rightButtonStr);
		}else{
			rightButtonTv.setVisibility(INVISIBLE);
		}
		// Attached in every branch, including the hidden one.
		setOnClickEvent(rightButtonTv);
	}

	private void setRightIcon(TextView textView, Drawable drawable) {
		setBounds(drawable);
		// All four sides are replaced, so any other compound drawable on this view is removed.
		textView.setCompoundDrawables(null, null, drawable, null);
	}
	
	private void setLeftIcon(TextView textView, Drawable drawable) {
		setBounds(drawable);
		textView.setCompoundDrawables(drawable, null, null, null);
	}
	
	public void setLeftIconNull() {
		if (leftButtonTv != null) {
			leftButtonTv.setCompoundDrawables(null, null, null, null);
		}
	}

	private void setOnClickEvent(View view) {
		view.setClickable(true);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTitleBarOnClickEvent != null) {
					// Dispatch is by view id; a click on a view with any other id is ignored.
					switch (v.getId()) {
					case R.id.tv_title:
						mTitleBarOnClickEvent.onTitleClick(v);
						break;
					case R.id.tv_left_button:

						mTitleBarOnClickEvent.onLeftClick(v);
						break;
					case R.id.tv_right_button:
						mTitleBarOnClickEvent.onRightClick(v);
						break;
					}
				}
			}
		});
	}

	public TextView getRightButtonTv() {
		// Null until onFinishInflate has run.
		return rightButtonTv;
	}

	public TextView getLeftButtonTv() {
		return leftButtonTv;
	}
}
