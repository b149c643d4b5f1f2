/*
 * Draws a 4-digit image code on a 200 by 80 bitmap and keeps the digits in a static field for
 * later comparison. getCode only gives a real code after createBitmap has run, and each new call
 * replaces the code, so an older image no longer matches.
 */
package com.allaria.globalexchange.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图片验证码：随机生成 4 位数字，画在图片上（带干扰线），getCode() 取最近一次生成的验证码
 */
public class BPUtils {

    /** 验证码输入框只收数字（LoginActivity），验证码也只用数字 */
    private static final char[] CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 3;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 50;

    private static BPUtils bpUtil;

    /** 最近一次生成的验证码 */
    private static String code = "";

    private Random random = new Random();

    private BPUtils() {
    }

    public static synchronized BPUtils getInstance() {
        if (bpUtil == null) {
            bpUtil = new BPUtils();
        }
        return bpUtil;
    }

    /**
     * 生成新的验证码图片
     */
    public Bitmap createBitmap() {
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // step is 200 / 5 = 40, so digit i starts between 20 + 40i and 39 + 40i; the last digit
        // starts at 159 at most, which leaves room on the right.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // The skew is one of -0.5, -0.4 up to 0.5, in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            float x = step / 2f + step * i + random.nextInt(step / 2);
            // The baseline lies between about 51.7 and 61.7 (40 + 16.7 plus or minus 5), which
            // puts the digits near the vertical middle.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setFakeBoldText(false);
        paint.setTextSkewX(0);
        paint.setStrokeWidth(2);
        // The three lines are drawn after the digits, so they cross over them.
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的验证码
     */
    public static String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // 10 digits in 4 places give 10,000 possible codes.
            buffer.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return buffer.toString();
    }

    private int randomColor() {
        // Each channel stays below 160, so the colors stay dark against the white background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
