/*
 * Builds a row of equal-width radio buttons inside an inflated RadioGroup, one per text in tabs,
 * styled as a segmented switch with distinct left, middle and right backgrounds. The texts come
 * from the first TabSwitch attribute or from setDataSource, and initTabs rebuilds the whole row
 * each time.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.allaria.globalexchange.R;

public class TabSwitchView extends RelativeLayout {

	private CharSequence[] tabs;
	private RadioGroup radioGroup;
	private boolean rightDra = false;

	public void setRightDra(boolean rightDra) {
		this.rightDra = rightDra;
	}

	public TabSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabSwitch, defStyle, 0);
		tabs = ta.getTextArray(0);
		rightDra = ta.getBoolean(1, false);
		initView();

		ta.recycle();

		// Builds the tabs during construction so a view created in code gets them too; when
		// inflated from XML, onFinishInflate runs again, and because initTabs clears the group
		// first the tabs are not duplicated.
		onFinishInflate();
	}

	public TabSwitchView(Context context) {
		this(context, null);
	}

	public TabSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_tab_switch, this, true);
		radioGroup = (RadioGroup) findViewById(R.id.view_tab_switch_group);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initTabs();
	}

	private void initTabs() {
		radioGroup.removeAllViews();
		if (tabs != null) {
			// Width 0 with weight 1 splits the row equally among the tabs.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			int index = 0;
			int total = tabs.length;
			for (CharSequence text : tabs) {
				RadioButton radio = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.view_radiobutton, null);
				// Ids equal positions, so the checkedId passed to the change listener is the tab
				// index, e.g. 2 for the third tab.
				radio.setId(index);
				radio.setText(text);
				radio.setChecked(false);
				// A single tab gets the center background and stays unchecked; with several, the
				// first is checked and gets the left shape, the last gets the right shape and any
				// tabs between get the center one.
				if (total == 1) {
					radio.setBackgroundResource(R.drawable.tab_switch_bg_center_selector);
				} else if (index == 0) {
					radio.setChecked(true);
					radio.setBackgroundResource(R.drawable.tab_switch_bg_left_selector);
				} else if (index == total - 1)
					radio.setBackgroundResource(R.drawable.tab_switch_bg_right_selector);
				else {
					radio.setBackgroundResource(R.drawable.tab_switch_bg_center_selector);
				}
				radioGroup.addView(radio, params);
				index++;
			}
		}
	}

	public void setDataSource(CharSequence[] tabs) {
		this.tabs = tabs;
		initTabs();
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		// A null listener is ignored, so this cannot clear one already set.
		if (radioGroup != null && onCheckedChangeListener != null)
			radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

}
