/*
 * Extends a search bar with a popup list of suggestions anchored under the input box. A
 * TextWatcher passes each user edit to the OnItemClickListener's searchContentChanged, and the
 * caller can then fill the list with refreshDropList and open it with showDropDownList. Tapping a
 * row reports its position and item through onItemClick and closes the popup. The isFromUser flag
 * is shared by setSearchText, onPause and the watcher, and it suppresses the search callback for
 * one text change that did not come from typing.
 */
package com.allaria.globalexchange.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.requestcallback.ClickEvent;

import java.util.List;

public class DropDownSearchBarView extends SearchBarView {

    private PopupWindow popupWindow;
    private ListView listView;
    private BaseCommonAdapter baseCommonAdapter;
    private OnItemClickListener onItemClickListener;
    // False while the text is being set programmatically, so no search callback fires
    private boolean isFromUser = true;

    public DropDownSearchBarView(Context context) {
        this(context, null);
    }

    public DropDownSearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initView builds the popup, list and adapter, and setListener then attaches
     * listeners to them, so swapping the calls would dereference null fields.
     */
    public DropDownSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initData();

        setListener();
    }

    /**
     * Uses the same build order as the three-argument constructor. This constructor is only
     * available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DropDownSearchBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
        initData();

        setListener();
    }

    private void initView() {
        initPopupWindow();
    }

    private void initData() {

    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_bar_drop_list, null);
        listView = (ListView)contentView.findViewById(R.id.search_drop_list);
        baseCommonAdapter = new DropDownAdapter(getContext());
        listView.setAdapter(baseCommonAdapter);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The popup is not focusable, so the keyboard and key events stay with the search input
        // while the list is open. Outside touches don't close it, so only the dismiss calls in
        // this class close it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }

    @Override
    public void setSearchText(String searchText) {
        // Marks the next text change as programmatic. afterTextChanged sees false, skips
        // searchContentChanged and resets the flag to true.
        isFromUser = false;
        super.setSearchText(searchText);
    }

    public void onPause() {
        // Clearing the flag makes the next text change skip the search callback, and the list is
        // closed as the screen pauses.
        isFromUser = false;
        dismissDropDownList();
    }

    @Override
    public void setOnEditorActionListener(final TextView.OnEditorActionListener onEditorActionListener) {
        // Wraps the caller's listener so the search IME action closes the list first. With a null
        // listener the wrapper returns false, leaving the action unconsumed so the default editor
        // handling runs.
        super.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissDropDownList();
                }

                if(onEditorActionListener != null) {
                    return onEditorActionListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void registerAdapter(BaseCommonAdapter adapter) {
        // A null adapter is ignored, and the current one stays attached to the list.
        if(adapter != null) {
            baseCommonAdapter = adapter;
            listView.setAdapter(baseCommonAdapter);
        }
    }

    public void refreshDropList(List<String> listSource) {
        // A null list leaves the current rows as they are.
        if(baseCommonAdapter != null && listSource != null) {
            baseCommonAdapter.setListSource(listSource);
            baseCommonAdapter.notifyDataSetChanged();
        }
    }

    public void showDropDownList() {
        if(popupWindow == null) {
            initPopupWindow();
        }

        // An empty keyword closes the list instead of showing it. An already open popup is left
        // alone, so repeated calls don't show it twice.
        if(TextUtils.isEmpty(getSearchKeyWord())) {
            dismissDropDownList();
        } else if(!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(getSearchInputBox());
        }
    }

    public void dismissDropDownList() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setListener() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box closes the list. Both branches set the flag back to true, so
                // only one change per setSearchText or onPause is suppressed. Example:
                // setSearchText("abc") sets the flag to false, this call skips
                // searchContentChanged and sets it back to true, so typing "d" next reports
                // "abcd".
                if(s == null || s.length() <= 0) {
                    dismissDropDownList();
                    isFromUser = true;
                } else {
                    if(onItemClickListener != null && isFromUser) {
                        onItemClickListener.searchContentChanged(s.toString());
                    }
                    isFromUser = true;
                }
            }
        });

        baseCommonAdapter.registerClickEvent(new ClickEvent() {
            @Override
            public void onEvent(Intent intent) {
                // Rows report their index in an Intent extra. The -1 default and the >= 0 check
                // drop events that carry no valid position.
                if(intent.hasExtra("position")) {
                    int position = intent.getIntExtra("position", -1);
                    if(position >= 0) {
                        if(onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, baseCommonAdapter.getItem(position));
                        }
                        dismissDropDownList();
                    }

                }

            }
        });

        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the popup on its first down event and is consumed even when
                // the popup is already closed.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adapter over suggestion strings. Each row hides itself when its string is empty, and a click
     * sends its position to the registered click event.
     */
    class DropDownAdapter extends BaseCommonAdapter<String> {

        public DropDownAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(View contentView) {
            return new ViewHolder(contentView);
        }

        @Override
        protected int getInflateLayoutId() {
            return R.layout.item_search_bar_drop;
        }

        @Override
        protected void initData(final View contentView, final int position) {
            // A row view without a holder in its tag is left untouched.
            final ViewHolder viewHolder = (ViewHolder)contentView.getTag();
            if(viewHolder != null) {
                final String item = (String)getItem(position);
                if(TextUtils.isEmpty(item)) {
                    // An empty string collapses the row instead of showing a blank line. VISIBLE
                    // is set again in the other branch because a row view may be reused for a
                    // non-empty item.
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    viewHolder.dropText.setText(item);
                }

                // The listener captures this bind's position and is replaced on every bind, so a
                // reused row reports its current index.
                viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickEvent != null) {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            clickEvent.onEvent(intent);
                        }
                    }
                });
            }
        }

        class ViewHolder extends BaseViewHolder {
            private View contentView;
            private TextView dropText;

            public ViewHolder(View contentView) {
                super(contentView);
                this.contentView = contentView;
                dropText = (TextView)contentView.findViewById(R.id.item_search_bar_drop_text);
            }
        }
    }


    /**
     * onItemClick gets the tapped index and the adapter's item at it. searchContentChanged gets
     * the full text after each user edit that leaves the box non-empty.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object object);
        void searchContentChanged(String searchContent);
    }
}
