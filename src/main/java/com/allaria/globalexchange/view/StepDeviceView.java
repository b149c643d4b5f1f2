/*
 * Shows a number between minus and plus buttons and changes it by a fixed step on each click,
 * clamping to a minimum and maximum. The displayed text, not the value field, is the starting
 * point of each click: the handler parses the text, adds or subtracts step, clamps, stores the
 * result in value and redraws through updateValueText, which also informs the
 * OnValueChangedListener. Optional AddStepClickImpl and SubStepClickImpl hooks are asked first and
 * can take over a click entirely.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.CommonUtil;

public class StepDeviceView extends RelativeLayout{
	private TextView addText;
	private TextView subText;
	private TextView valueText;
	private int maxStep = Integer.MAX_VALUE;
	private int minStep = 1;
	private int step = 1;
	private int value;
	private int stepTextColor=0;

	private OnValueChangedListener onValueChangedListener;

	private AddStepClickImpl addStepClicks;
	public SubStepClickImpl subStepClickImpl;
	
	public StepDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads five attributes of the TabStrip styleable in order: minimum, maximum, step,
		// starting value and text color; minimum, maximum and color keep their field defaults when
		// absent, while step and starting value default to 1.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabStrip, defStyle, 0);
		minStep = ta.getInt(0, minStep);
		maxStep = ta.getInt(1, maxStep);
		step = ta.getInt(2, 1);
		value = ta.getInt(3, 1);
		stepTextColor = ta.getColor(4, stepTextColor);
		LayoutInflater.from(getContext()).inflate(R.layout.view_step_driver, this, true);
		// Wired here as well, because a stepper built in code never gets onFinishInflate.
		initView();
		updateValueText(false);
		ta.recycle();

	}

	public StepDeviceView(Context context) {
		this(context, null);
	}

	public StepDeviceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		updateValueText(false);
	}

	private void initView() {
		addText = (TextView) findViewById(R.id.step_driver_add);
		subText = (TextView) findViewById(R.id.step_driver_sub);
		valueText = (TextView) findViewById(R.id.step_driver_value);
		addText.setOnClickListener(addStepClickListener);
		subText.setOnClickListener(subStepClickListener);
		// A color of 0 counts as unset, so the inflated layout's own text colors stay.
		if (stepTextColor != 0) {
			addText.setTextColor(stepTextColor);
			subText.setTextColor(stepTextColor);
			valueText.setTextColor(stepTextColor);
		}
	}

	public void setStepTextColor(int stepTextColor) {
		this.stepTextColor = stepTextColor;
		if (stepTextColor != 0) {
			addText.setTextColor(stepTextColor);
			subText.setTextColor(stepTextColor);
			valueText.setTextColor(stepTextColor);
		}
	}

	public void setMinStep(int minStep) {
		this.minStep = minStep;
	}

	public int getMinStep() {
		return minStep;
	}

	public void setMaxStep(int maxStep) {
		this.maxStep = maxStep;
	}

	public int getMaxStep() {
		return maxStep;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * Stored and shown as given: the minimum and maximum are enforced only by the click handlers,
	 * and the listener is told with isFromUser false.
	 */
	public void setValue(int value) {
		this.value = value;
		updateValueText(false);
	}

	public int getValue() {
		// Reads back the shown text through CommonUtil.formatStringToInt, so it reflects the last
		// updateValueText call; 0 while valueText is null.
		return valueText == null ? 0 : CommonUtil.formatStringToInt(valueText.getText().toString());
	}

	public void updateValueText(boolean isFromUser) {
		if (valueText != null) {
			valueText.setText(String.valueOf(value));
			if(onValueChangedListener!=null){
				// Fires on every refresh, including setValue, not only when the number changes;
				// the flag is true only for button clicks.
				onValueChangedListener.onValueChangedListener(value,isFromUser);
			}
		}
	}

	public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}

	public void setAddStepClicks(AddStepClickImpl addStepClicks) {
		this.addStepClicks = addStepClicks;
	}
	
	public void setSubStepClick(SubStepClickImpl subStepClick) {
		this.subStepClickImpl = subStepClick;
	}

	View.OnClickListener addStepClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (addStepClicks != null) {
				// A true result ends the click with the value untouched; false, or no hook, falls
				// through to the default step.
				boolean isEnd = addStepClicks.addStepOnclick(v);
				if (isEnd)
					return;

			}
			value = getValue();
			// For example, shown 9, step 2, max 10: 9 + 2 = 11 is clamped to 10.
			value += step;
			if (value > maxStep)
				value = maxStep;
			updateValueText(true);
		}
	};

	View.OnClickListener subStepClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (subStepClickImpl != null) {
				boolean isEnd = subStepClickImpl.subStepOnclick(v);
				if (isEnd)
					return;

			}
			value = getValue();
			// For example, shown 2, step 3, min 1: 2 - 3 = -1 is clamped to 1.
			value -= step;
			if (value < minStep)
				value = minStep;
			updateValueText(true);
		}
	};

	public static interface OnValueChangedListener {
		/**
		 * changed carries isFromUser: true after a button click, false after setValue or the
		 * initial display.
		 */
		void onValueChangedListener(int value, boolean changed); 
	}
	
	
	/**
	 * Called when the plus sign is clicked.
	 */
	public interface AddStepClickImpl {
		/**
		 * @param v
		 *            the clicked view (plus sign)
		 * @return true if the click has been fully handled; false to let the
		 *         view add the step to the current value
		 */
		boolean addStepOnclick(View v);
	}

	
	/**
	 * Called when the minus sign is clicked.
	 */
	public interface SubStepClickImpl {
		/**
		 * @param v
		 *            the clicked view (minus sign)
		 * @return true if the click has been fully handled; false to let the
		 *         view subtract the step from the current value
		 */
		boolean subStepOnclick(View v);
	}
}
