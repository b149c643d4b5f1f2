/*
 * Renders text as a black-and-white QR code Bitmap using the zxing library.
 */
package com.allaria.globalexchange.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QrUtils {

    /**
     * 生成 width x height 的黑白二维码图片
     *
     * @throws WriterException 内容无法编码时
     */
    public static Bitmap createQRCode(String content, int width, int height) throws WriterException {
        // Empty content or a non-positive size returns null instead of calling the encoder.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // QRCodeWriter scales the code up to the requested size, but it never goes below the
        // code's own module count, so the matrix can be larger than requested.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Pixels are stored row by row: with a width of 200, point (x=5, y=2) lands at index 2*200
        // + 5 = 405.
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // The stride equals the matrix width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
