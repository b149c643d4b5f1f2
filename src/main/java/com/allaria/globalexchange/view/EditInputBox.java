/*
 * Combines a single-line EditText with a text × button in one horizontal row, and shows the button
 * only while the field has focus and holds text. The constructor builds both children first, then
 * applies any hint and inputType read from the layout. The text listener and the focus listener
 * both call updateClearButton. Focus requests on the box are passed on to the EditText.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带清除按钮的输入框：一个 EditText 加一个清除按钮（×）
 * 输入框有焦点且有内容时显示清除按钮，点击清空内容。
 * 布局中可用 android:hint、android:inputType。
 */
public class EditInputBox extends LinearLayout {

    /** 读取的系统属性，须按属性id 升序排列 */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private EditText inputEditText;

    private TextView clearButton;

    public EditInputBox(Context context) {
        this(context, null);
    }

    public EditInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        if (attrs != null) {
            // Indices 0 and 1 below follow the order of ATTRS, so that array and these reads must
            // change together.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence hint = a.getText(0);
            if (hint != null) {
                inputEditText.setHint(hint);
            }
            // TYPE_NULL also marks an absent attribute, so an unset inputType leaves the
            // EditText's own input type untouched.
            int inputType = a.getInt(1, InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                setInputType(inputType);
            }
            a.recycle();
        }
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inputEditText = new EditText(context);
        inputEditText.setSingleLine();
        // Zero width with weight 1 lets the field take all the width the button leaves over.
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(inputEditText, editParams);

        clearButton = new TextView(context);
        clearButton.setText("\u00D7");
        clearButton.setTextColor(Color.GRAY);
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        clearButton.setGravity(Gravity.CENTER);
        // Converts 8 dp to pixels for the current screen, e.g. 16 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        clearButton.setPadding(padding, 0, padding, 0);
        clearButton.setVisibility(View.GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the button again; requesting focus
                // keeps the cursor in the field.
                inputEditText.setText("");
                inputEditText.requestFocus();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // Both conditions are needed: a field that is focused but empty hides the button, and so
        // does one that is filled but unfocused.
        boolean show = inputEditText.hasFocus() && inputEditText.length() > 0;
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /**
     * 输入的内容
     */
    public String getInputContent() {
        return inputEditText.getText().toString();
    }

    /**
     * 设置内容，光标不动
     */
    public void setContent(String content) {
        inputEditText.setText(content == null ? "" : content);
    }

    public void setInputHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * 输入框文字大小，单位 sp
     */
    public void setInputEditTextSize(float size) {
        inputEditText.setTextSize(size);
    }

    /**
     * 输入类型；只给了变体（如 TYPE_TEXT_VARIATION_PASSWORD）没给类别时按文本类别处理
     */
    public void setInputType(int type) {
        // Adds the text class when only a variation is given, e.g. TYPE_TEXT_VARIATION_PASSWORD
        // 0x80 becomes 0x81; TYPE_NULL itself passes through unchanged.
        if ((type & InputType.TYPE_MASK_CLASS) == 0 && type != InputType.TYPE_NULL) {
            type |= InputType.TYPE_CLASS_TEXT;
        }
        inputEditText.setInputType(type);
    }

    /**
     * The next text or focus change recomputes visibility and overrides what is set here.
     */
    public void setInputClearVisibility(int visibility) {
        clearButton.setVisibility(visibility);
    }

    /**
     * 焦点交给输入框
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returns the inner field's result, so focus moves straight to the input rather than to
        // the container.
        return inputEditText.requestFocus(direction, previouslyFocusedRect);
    }
}
