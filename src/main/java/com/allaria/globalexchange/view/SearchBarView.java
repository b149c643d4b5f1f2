/*
 * Wraps an inflated search layout (a background container, an EditInputBox and a cancel text view)
 * into one widget that reports search events to a single OnActionChangedListener. startSearch
 * registers a back-key handler with the shared KeyCodeActionManager, shows the cancel button and
 * opens the keyboard. cancelSearch is reached from the cancel button, the back key or a caller; it
 * removes that handler, hides the keyboard, empties the input and reports the cancel. Text edits
 * pass through an internal watcher to the listener and to at most one outside watcher, and editor
 * actions pass through an internal listener to at most one outside one.
 */
package com.allaria.globalexchange.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.KeyCodeActionManager;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;

public class SearchBarView extends RelativeLayout {
	private Context mContext;
	private EditInputBox searchInputBox;
	private View searchView;
	private TextView mCancelButton;
	/**
	 * Still false when initViews runs from the constructor, so the cancel button starts hidden
	 * until setShowCancelBtn or startSearch changes it.
	 */
	private boolean showCancelBtn = false;
	private int searchBackground;
	private KeyCodeActionManager mKeyCodeActionManager;
	private TextWatcher textWatcher;
	private OnActionChangedListener mActionListener;
	private OnEditorActionListener mEditorActionListener;

	public SearchBarView(Context context) {
		this(context, null);
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Only the first attribute of the SearchBarView styleable is read, as the search
		// container's background resource, defaulting to a transparent color.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView, defStyle, 0);
		searchBackground = typedArray.getResourceId(0, R.color.transparent);
		typedArray.recycle();
		initViews();

		mKeyCodeActionManager = KeyCodeActionManager.getInstance();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView, defStyleAttr, 0);
		searchBackground = typedArray.getResourceId(0, R.color.transparent);
		typedArray.recycle();
		initViews();

		mKeyCodeActionManager = KeyCodeActionManager.getInstance();
	}

	public void setOnActionChangedListener(OnActionChangedListener listener) {
		mActionListener = listener;
	}

	/**
	 * Unlike EditText, this keeps only one watcher: a second call replaces the first, and the
	 * watcher is called from editTextWatcher rather than attached to the field.
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	public void setOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
		this.mEditorActionListener = onEditorActionListener;
	}

	private TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (textWatcher != null)
				textWatcher.onTextChanged(s, start, before, count);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (textWatcher != null)
				textWatcher.beforeTextChanged(s, start, count, after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The action listener receives the full new text before the outside watcher's
			// afterTextChanged runs.
			if (mActionListener != null)
				mActionListener.searchContentChanged(s.toString());
			if (textWatcher != null)
				textWatcher.afterTextChanged(s);
		}
	};

	public void setShowCancelBtn(boolean showCancelbtn) {
		this.showCancelBtn = showCancelbtn;
		if (mCancelButton != null) {
			mCancelButton.setVisibility(showCancelbtn ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Registers the back-key handler under slot 1 before showing the cancel button and keyboard,
	 * so a back press routed through the manager while the bar is visible cancels the search;
	 * cancelSearch removes the same slot.
	 */
	public void startSearch() {
		mKeyCodeActionManager.setKeyCodeAction(1, mKeyCodeAction);
		startSearch(true);
	}

	public void cancelSearch() {
		mKeyCodeActionManager.removeKeyCodeAction(1);
		// Moves focus to the bar itself, which initViews made focusable, so the text field loses
		// focus before the keyboard is hidden and the text cleared.
		requestFocus();
		hideSoftKeypad();
		searchInputBox.setContent("");
		if (mActionListener != null)
			mActionListener.searchCancel();
	}

	public void setSearchHint(String hint) {
		if (searchInputBox != null)
			searchInputBox.getInputEditText().setHint(hint);
	}

	public void setSearchText(String text) {
		if (searchInputBox != null) {
			searchInputBox.getInputEditText().setText(text);
			// Places the cursor after the last character, e.g. "abc" gives selection 3; empty or
			// null text skips this.
			if (!TextUtils.isEmpty(text))
				searchInputBox.getInputEditText().setSelection(text.length());
		}
	}

	public void setSearchTextColor(int color) {
		if (searchInputBox != null) {
			searchInputBox.getInputEditText().setTextColor(color);
		}
	}

	public void setSearchTextSize(float size) {
		if (searchInputBox != null) {
			searchInputBox.setInputEditTextSize(size);
		}
	}

	private KeyCodeActionManager.OnKeyCodeActionListener mKeyCodeAction = new KeyCodeActionManager.OnKeyCodeActionListener() {

		@Override
		public boolean onKeyCodeAction(int keyCode, KeyEvent event) {
			// Only the back key is consumed, and only while this view is VISIBLE; any other key,
			// or back while hidden, returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
				cancelSearch();
				return true;
			}

			return false;
		}
	};

	/**
	 * Inflates view_search_bar into this layout and wires the listeners, then makes the field
	 * single-line with a search IME action.
	 */
	private void initViews() {
		setFocusable(true);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search_bar, this);
		searchView = findViewById(R.id.search_view_layout);
		searchInputBox = (EditInputBox) findViewById(R.id.search_input);
		mCancelButton = (TextView) findViewById(R.id.search_cancel);
		initListener();
		searchInputBox.getInputEditText().setSingleLine();
		searchInputBox.getInputEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInputBox.getInputEditText().setHintTextColor(getContext().getResources().getColorStateList(R.color.complain_font_hite));
		mCancelButton.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
		setSearchViewBackground(searchBackground);
	}

	private void initListener() {
		searchInputBox.getInputEditText().addTextChangedListener(editTextWatcher);
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});

		searchInputBox.getInputEditText().setOnEditorActionListener(onEditorActionListener);
	}

	public void showKeyboard() {
		SoftKeyboardUtil.showKeyboard(searchInputBox.getInputEditText());
	}

	public void hideKeyboard() {
		SoftKeyboardUtil.hideKeyboard(searchInputBox.getInputEditText());
	}

	/**
	 * 获取到自定义的搜索输入框
	 */
	public EditInputBox getSearchInputBox() {
		return searchInputBox;
	}

	public String getSearchKeyWord() {
		return searchInputBox == null ? null : searchInputBox.getInputContent();
	}

	/**
	 * With hasFocus true, notifies searchStart, shows the cancel button and focuses the field with
	 * the keyboard; false would only hide the cancel button, but the shown caller always passes
	 * true.
	 */
	private void startSearch(boolean hasFocus) {
		if (hasFocus) {
			if (mActionListener != null)
				mActionListener.searchStart();
		}
		mCancelButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		if (hasFocus) {
			showSoftKeypad();
		}

	}

	public void setSearchViewBackground(int resId) {
		if (searchView != null) {
			searchView.setBackgroundResource(resId);
		}
	}

	/**
	 * Unlike the public showKeyboard and hideKeyboard, which pass the inner EditText, these
	 * helpers pass the whole EditInputBox to SoftKeyboardUtil.
	 */
	private void showSoftKeypad() {
		if (searchInputBox != null)
			searchInputBox.getInputEditText().requestFocus();
		SoftKeyboardUtil.showKeyboard(searchInputBox);
	}

	private void hideSoftKeypad() {
		SoftKeyboardUtil.hideKeyboard(searchInputBox);
	}

	/**
	 * 监听软件输入法的回车按钮
	 */
	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Defaults to true, so the action counts as consumed when the bar is not shown or no
			// outside listener is set; actionId is not checked, so every editor action takes this
			// path.
			boolean defaultResult = true;
			if (isShown()) {
				hideSoftKeypad();
				if (mEditorActionListener != null)
					defaultResult = mEditorActionListener.onEditorAction(v, actionId, event);
			}

			return defaultResult;
		};
	};

	public static interface OnActionChangedListener {
		void searchStart();

		void searchContentChanged(String keyword);

		void searchCancel();
	}
}
