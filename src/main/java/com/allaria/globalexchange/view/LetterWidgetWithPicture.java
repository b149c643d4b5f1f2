/*
 * Draws a vertical index of 27 entries, optionally preceded by a search icon, and reports the
 * entry under the finger to a listener. Rows come from splitting the padded height evenly among
 * getItemCount() entries. getOffset() shifts letter indices by one when the icon takes row 0. The
 * selected row index choose is shared by touch handling, moveToLetter and onDraw. setIconCategory
 * resets it because the offset changes.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的字母索引条：顶部一个搜索图标，下面 A-Z 和 #
 * 触摸或滑动到某一项时回调 OnTouchingLetterChangedListener，搜索图标回调 {@link #ICON_SEARCH}。
 */
public class LetterWidgetWithPicture extends View {

    /** 触摸到搜索图标时回调的值 */
    public static final String ICON_SEARCH = "com.huawei.xs.widget.countrycode.LetterWidgetWithPicture.ICON_SEARCH";

    /** 图标类别：显示搜索图标 */
    public static final int ICON_CATEGORY_SEARCH = 0;

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF1E6FD9");
    private static final int COLOR_TOUCH_BG = Color.parseColor("#33000000");

    /**
     * When this is null, touches still select rows and redraw but report nothing.
     */
    private LetterWidget.OnTouchingLetterChangedListener listener;

    /** 是否显示顶部搜索图标 */
    private boolean showSearchIcon = false;

    /** 当前选中项，-1 表示没有 */
    private int choose = -1;

    /**
     * True between a down event and an up or cancel; onDraw tints the background while it is set.
     */
    private boolean touching = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterWidgetWithPicture(Context context) {
        this(context, null);
    }

    public LetterWidgetWithPicture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterWidgetWithPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置图标类别，0：顶部显示搜索图标
     */
    public void setIconCategory(int category) {
        // Any category other than ICON_CATEGORY_SEARCH hides the icon.
        showSearchIcon = category == ICON_CATEGORY_SEARCH;
        choose = -1;
        invalidate();
    }

    /**
     * 选中字母（列表滚动时同步），不回调监听
     */
    public void moveToLetter(String letter) {
        int index = -1;
        if (ICON_SEARCH.equals(letter)) {
            // Without the icon there is no row for it, so nothing is selected.
            index = showSearchIcon ? 0 : -1;
        } else if (letter != null) {
            for (int i = 0; i < LETTERS.length; i++) {
                if (LETTERS[i].equalsIgnoreCase(letter)) {
                    // Letter rows sit after the icon row, e.g. "b" gives 1 + 1 = 2 with the icon
                    // shown.
                    index = i + getOffset();
                    break;
                }
            }
        }
        // Redraws only on an actual change; an unknown letter clears the selection.
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(LetterWidget.OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private int getOffset() {
        return showSearchIcon ? 1 : 0;
    }

    private int getItemCount() {
        return LETTERS.length + getOffset();
    }

    /** 第 index 项的回调值 */
    private String getItem(int index) {
        if (showSearchIcon && index == 0) {
            return ICON_SEARCH;
        }
        // Callers keep index in 0..getItemCount()-1, so the subtraction stays inside LETTERS.
        return LETTERS[index - getOffset()];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(COLOR_TOUCH_BG);
        }
        int width = getWidth();
        int count = getItemCount();
        // Example: a height of 560 px with no padding and 28 rows (icon shown) gives 20 px per
        // row.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == choose ? COLOR_SELECTED : COLOR_NORMAL);
            paint.setFakeBoldText(i == choose);
            float centerX = width / 2f;
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            if (showSearchIcon && i == 0) {
                // The icon size is half the smaller of row height and width, so it fits in a row
                // either way.
                drawSearchIcon(canvas, centerX, centerY, Math.min(itemHeight, width) / 2f);
            } else {
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Shifts the baseline so the glyph's vertical middle lands on centerY.
                float baseline = centerY - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(getItem(i), centerX, baseline, paint);
            }
        }
    }

    /** 放大镜：一个圆加一条斜线 */
    private void drawSearchIcon(Canvas canvas, float centerX, float centerY, float size) {
        // Style and stroke are saved and restored because the same paint draws the text rows
        // afterwards.
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, size / 5f));
        float radius = size * 0.45f;
        float cx = centerX - size * 0.15f;
        float cy = centerY - size * 0.15f;
        canvas.drawCircle(cx, cy, radius, paint);
        float d = (float) (radius / Math.sqrt(2));
        canvas.drawLine(cx + d, cy + d, centerX + size * 0.6f, centerY + size * 0.6f, paint);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemCount();
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        // Picks the row by truncating the offset within the padded area, e.g. y 45 with 20 px rows
        // gives row 2; a zero height yields -1.
        int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // 按下时总是回调，滑动时换了一项才回调
                boolean changed = event.getAction() == MotionEvent.ACTION_DOWN || index != choose;
                // Out-of-range rows, such as touches below the last item, still set touching but
                // change nothing else.
                if (index >= 0 && index < count && changed) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(getItem(index));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                touching = false;
                invalidate();
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
