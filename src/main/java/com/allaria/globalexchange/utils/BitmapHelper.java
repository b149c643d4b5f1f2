/*
 * Shrinks an image file for upload and saves it as a quality-80 JPEG in the image cache directory.
 * compressBitmap first decodes at a power-of-two sample size from calculateInSampleSize. It then
 * optionally turns the image upright using readPictureDegree, scales it down to fit the requested
 * box with its aspect ratio kept, and writes the new file. The directory comes from FileUtil, with
 * the context's cache directory as the fallback.
 */
package com.allaria.globalexchange.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：上传前压缩图片.
 */
public class BitmapHelper {

    /** 压缩后的 JPEG 质量. */
    private static final int JPEG_QUALITY = 80;

    /**
     * 把图片缩小到 reqWidth × reqHeight 以内（保持比例），以 JPEG 存到图片缓存目录.
     *
     * @param context   上下文
     * @param imagePath 原图路径
     * @param reqWidth  最大宽度
     * @param reqHeight 最大高度
     * @param rotate    是否按照片的 EXIF 方向转正
     * @return 压缩后文件的路径；原图无法读取时返回 null
     */
    public static String compressBitmap(Context context, String imagePath, int reqWidth, int reqHeight, boolean rotate) throws IOException {
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; values of
        // zero or below mean the file could not be read as an image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 4000x3000 photo with a 1000x1000 box gets sample size 2, so it decodes to
        // 2000x1500.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }

        // At 90 or 270 degrees the width and height swap, so the fit below is measured against the
        // upright image rather than the stored one.
        int degree = rotate ? readPictureDegree(imagePath) : 0;
        // 转正后的宽高
        int width = degree % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int height = degree % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Continuing the example, min(1000/2000, 1000/1500) = 0.5, giving 1000x750. A scale of 1
        // or more leaves the size alone, so images are never enlarged.
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // createBitmap can hand back the source itself, so the original is recycled only when a
        // distinct bitmap was produced.
        if (!matrix.isIdentity()) {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (result != bitmap) {
                bitmap.recycle();
                bitmap = result;
            }
        }

        File dir = FileUtil.getImageCacheFile();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File outFile = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(outFile);
        // The finally block closes the stream and recycles the bitmap even if compress throws, so
        // neither outlives this call.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return outFile.getAbsolutePath();
    }

    /**
     * 取不超过所需大小的 2 的幂次采样率.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Doubles the rate while both halved sides still reach the required size, giving the
        // largest power of two that keeps both sides at least as big as requested. For example,
        // 4000x3000 against 1000x1000 stops at 2, because 3000/4 = 750 is below 1000.
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 读取照片的 EXIF 旋转角度.
     */
    private static int readPictureDegree(String path) {
        // Only the three plain rotations map to degrees. Mirrored orientations, missing tags and
        // read failures all give 0.
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
