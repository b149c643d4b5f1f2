/*
 * Draws a framed chart with horizontal grid lines labeled from axisYTitles, vertical grid lines
 * labeled from axisXTitles, and polylines from lineData. Everything is configured through setters
 * and read only in onDraw. onDraw computes the plot rectangle and passes it to the grid, axis and
 * line steps in that order, so the lines end up above the grid. The setters do not call
 * invalidate, so callers must redraw after changing values.
 */
package com.allaria.globalexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 折线图：坐标轴、纬线（横线，对应 Y 轴标题）、经线（竖线，对应 X 轴标题）和若干条折线
 * 数值按 minValue..maxValue 映射到高度，点按 maxPointNum 平均分布在宽度上。
 */
public class MAChart extends View {

    private int backgroudColor = Color.WHITE;
    private int axisXColor = Color.GRAY;
    private int axisYColor = Color.GRAY;
    private int borderColor = Color.GRAY;
    private float axisMarginTop = 10;
    private float axisMarginLeft = 60;
    private List<String> axisYTitles;
    private List<String> axisXTitles;
    private int longitudeFontSize = 20;
    private int latitudeFontSize = 20;
    private int longitudeFontColor = Color.GRAY;
    private int latitudeColor = Color.LTGRAY;
    private int latitudeFontColor = Color.GRAY;
    private int longitudeColor = Color.LTGRAY;
    /**
     * maxValue and minValue set the vertical scale; no lines are drawn unless maxValue is greater
     * than minValue.
     */
    private float maxValue;
    private float minValue;
    /**
     * Number of point slots across the width; a line with more values than this uses its own count
     * instead.
     */
    private int maxPointNum;
    private boolean displayAxisXTitle = true;
    private boolean displayAxisYTitle = true;
    private boolean displayLatitude = true;
    private boolean displayLongitude = true;
    private List<LineEntity> lineData;

    /**
     * One shared paint; each step sets the style, color and size it needs before drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MAChart(Context context) {
        super(context);
    }

    public MAChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroudColor);
        float width = getWidth();
        float height = getHeight();
        float left = axisMarginLeft;
        float top = axisMarginTop;
        // The right edge stops one pixel short of the width, matching the border.
        float right = width - 1;
        // X 轴下方留出 X 轴标题的高度
        float bottom = height - (displayAxisXTitle ? longitudeFontSize * 1.5f : 1);
        // A view too small for the margins draws only the background.
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(borderColor);
        // The border is inset by one pixel so its right and bottom edges fall inside the view.
        canvas.drawRect(0, 0, width - 1, height - 1, paint);

        drawLatitudes(canvas, left, top, right, bottom);
        drawLongitudes(canvas, left, top, right, bottom);

        paint.setColor(axisXColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisYColor);
        canvas.drawLine(left, top, left, bottom, paint);

        drawLines(canvas, left, top, right, bottom);
    }

    /** 纬线与 Y 轴标题，标题从下往上 */
    private void drawLatitudes(Canvas canvas, float left, float top, float right, float bottom) {
        // Needs at least two titles because the spacing divides by count - 1.
        if (axisYTitles == null || axisYTitles.size() < 2) {
            return;
        }
        int count = axisYTitles.size();
        float step = (bottom - top) / (count - 1);
        paint.setTextSize(latitudeFontSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            // Index 0 is placed on the bottom axis and later titles go upward.
            float y = bottom - step * i;
            if (displayLatitude) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(latitudeColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (displayAxisYTitle) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(latitudeFontColor);
                // Text is right-aligned 4 px left of the Y axis; adding a third of the font size
                // lowers it toward the line's center.
                canvas.drawText(axisYTitles.get(i), left - 4, y + latitudeFontSize / 3f, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
    }

    /** 经线与 X 轴标题 */
    private void drawLongitudes(Canvas canvas, float left, float top, float right, float bottom) {
        if (axisXTitles == null || axisXTitles.isEmpty()) {
            return;
        }
        int count = axisXTitles.size();
        // A single title has step 0 and sits on the Y axis.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        paint.setTextSize(longitudeFontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // 标题太密时隔几个显示一个
        float titleWidth = paint.measureText(axisXTitles.get(0)) + 8;
        // Example: title width 58 and step 40 give skip = ceil(1.45) = 2, so every second title is
        // drawn; grid lines are still drawn at every index.
        int skip = step > 0 ? Math.max(1, (int) Math.ceil(titleWidth / step)) : 1;
        for (int i = 0; i < count; i++) {
            float x = left + step * i;
            if (displayLongitude) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(longitudeColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (displayAxisXTitle && i % skip == 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(longitudeFontColor);
                canvas.drawText(axisXTitles.get(i), x, bottom + longitudeFontSize * 1.2f, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
    }

    /** 折线 */
    private void drawLines(Canvas canvas, float left, float top, float right, float bottom) {
        if (lineData == null || maxValue <= minValue) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        for (LineEntity line : lineData) {
            // Null entries in lineData are skipped just like empty ones.
            List<Float> values = line == null ? null : line.getLineData();
            if (values == null || values.isEmpty()) {
                continue;
            }
            // Example: maxPointNum 10 with 4 values places them over the first 3 of 9 intervals,
            // leaving the rest of the width empty.
            int pointNum = Math.max(maxPointNum, values.size());
            float step = pointNum > 1 ? (right - left) / (pointNum - 1) : 0;
            paint.setColor(line.getLineColor());
            float lastX = 0;
            float lastY = 0;
            boolean hasLast = false;
            for (int i = 0; i < values.size(); i++) {
                Float value = values.get(i);
                if (value == null) {
                    // A null value leaves a gap in x positions, but the next value still connects
                    // to the last drawn point.
                    continue;
                }
                float x = left + step * i;
                // Linear scale, e.g. min 0, max 100, top 10, bottom 270: value 25 maps to 270 -
                // 0.25 * 260 = 205.
                float y = bottom - (value - minValue) / (maxValue - minValue) * (bottom - top);
                if (hasLast) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                hasLast = true;
            }
        }
        // Resets the width to 1 for the border and grid on the next draw.
        paint.setStrokeWidth(1);
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setAxisMarginTop(float axisMarginTop) {
        this.axisMarginTop = axisMarginTop;
    }

    public void setAxisMarginLeft(float axisMarginLeft) {
        this.axisMarginLeft = axisMarginLeft;
    }

    public void setAxisYTitles(List<String> axisYTitles) {
        this.axisYTitles = axisYTitles;
    }

    public void setAxisXTitles(List<String> axisXTitles) {
        this.axisXTitles = axisXTitles;
    }

    public void setLongitudeFontSize(int longitudeFontSize) {
        this.longitudeFontSize = longitudeFontSize;
    }

    public void setLatitudeFontSize(int latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxPointNum = maxPointNum;
    }

    public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
        this.displayAxisXTitle = displayAxisXTitle;
    }

    public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
        this.displayAxisYTitle = displayAxisYTitle;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setLineData(List<LineEntity> lineData) {
        this.lineData = lineData;
    }
}
