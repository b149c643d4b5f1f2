/*
 * Runs the camera or gallery, turns the returned image into a local file, center-crops it to a
 * square of at most CROP_SIZE pixels, and saves that as a JPEG. The result goes back to the same
 * Activity by calling its onActivityResult through reflection with REQUEST_CROP. The static
 * fileName links takeFromCamera to cropPicture, and cropPicture records its output in
 * cropImageUri. The order is: take a picture, receive it in onActivityResult, pass the data to
 * cropPicture, then a posted call delivers REQUEST_CROP. Callers' own request codes must differ
 * from 2 to tell the two apart.
 */
package com.allaria.globalexchange.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * 拍照 / 相册选图 / 裁剪.
 * <p>流程：takeFromCamera 或 takeFromGallery（请求码由调用者给出）→ 在 onActivityResult 里把 data 交给
 * cropPicture → 在应用内把图片居中裁成正方形，保存后以请求码 2（REQUEST_CROP）回调 activity 的
 * onActivityResult：data 里带 "cropImagePath"（裁剪后文件路径），cropImageUri 同时指向该文件。</p>
 */
public class CropImageUtils {

    /** 裁剪结果回调的请求码.*/
    public static final int REQUEST_CROP = 2;
    /** 裁剪结果 data 里的文件路径.*/
    public static final String EXTRA_CROP_IMAGE_PATH = "cropImagePath";
    /** 裁剪后的边长上限（像素）.*/
    private static final int CROP_SIZE = 480;

    /** 最近一次拍照的保存路径，没有拍过照时为 "".*/
    public static String fileName = "";
    /** 最近一次裁剪结果的文件 Uri.*/
    public static Uri cropImageUri;

    /**
     * 拍照，照片保存到新文件，路径记在 fileName.
     * @param requestCode 请求码
     * @param lastFileName 上一次的拍照路径（不再使用，每次拍照都用新文件）
     */
    public static void takeFromCamera(Activity activity, int requestCode, String lastFileName) {
        // A timestamped name in the external cache directory, when there is one, gives each shot a
        // new file; lastFileName is not read.
        File file = new File(getImageDir(activity, true), "camera_" + System.currentTimeMillis() + ".jpg");
        fileName = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // 7.0 起默认不允许把 file:// Uri 交给其他应用（相机要写入这个文件）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选图.
     * @param requestCode 请求码
     */
    public static void takeFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 取相册 / 相机返回的图片：复制到应用缓存目录（文件名全小写）后返回路径.
     * @return 图片路径；data 里没有图片时返回 null（拍照时图片在 fileName）
     */
    public static String getPhotoHaveData(Intent data, Activity activity) {
        if (data == null) {
            return null;
        }
        // Gallery picks return a Uri, which is copied into the internal cache directory.
        Uri uri = data.getData();
        if (uri != null) {
            File file = getFileFromUri(activity, uri);
            return file == null ? null : file.getPath();
        }
        // 没有指定保存位置时，相机只在 data 里返回缩略图
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (thumbnail instanceof Bitmap) {
            File file = new File(getImageDir(activity, false), "photo_" + System.currentTimeMillis() + ".jpg");
            if (saveBitmap((Bitmap) thumbnail, file)) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * 裁剪拍照 / 选图的结果：居中裁成正方形，完成后以请求码 REQUEST_CROP 回调 activity.
     * @param data 拍照或选图返回的 data（拍照时可以为 null，图片取 fileName）
     */
    public static void cropPicture(Intent data, final Activity activity) {
        // When data holds no image, as after a camera shot with EXTRA_OUTPUT, the last camera file
        // is used if it exists.
        String path = getPhotoHaveData(data, activity);
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            path = fileName;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = centerCrop(path);
        if (bitmap == null) {
            return;
        }
        File file = new File(getImageDir(activity, false), "crop_" + System.currentTimeMillis() + ".jpg");
        if (!saveBitmap(bitmap, file)) {
            return;
        }
        // cropImageUri is set before the result is posted, so it already points at the new file
        // when onActivityResult runs.
        cropImageUri = Uri.fromFile(file);
        final Intent result = new Intent();
        result.setData(cropImageUri);
        result.putExtra(EXTRA_CROP_IMAGE_PATH, file.getPath());
        // 等当前的 onActivityResult 返回后再回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, result);
            }
        });
    }

    /**
     * 由 Uri 得到文件：file:// 直接返回，其他（content://）复制到应用缓存目录.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The copy is always named .jpg, whatever the source type.
        File file = new File(getImageDir(context, false), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks; the file is returned only after the whole stream has been
            // read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each stream is closed on its own, so a failure closing one does not skip the other.
            close(in);
            close(out);
        }
    }

    /**
     * 以请求码 REQUEST_CROP 调用 activity 的 onActivityResult.
     */
    private static void deliverResult(Activity activity, Intent result) {
        // A finishing Activity gets no result.
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Looking up the declared method on Activity.class finds the protected
            // onActivityResult. setAccessible allows the call, and invoke still dispatches to the
            // subclass override. On any failure the trace is printed and nothing is delivered.
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, REQUEST_CROP, Activity.RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按比例缩小后居中裁成正方形（边长不超过 CROP_SIZE）.
     */
    private static Bitmap centerCrop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: 4000x3000 has a short side of 3000. The rate doubles to 4 because 3000/4 = 750
        // is still at least 480, then stops because 3000/8 = 375 is below it. The image decodes at
        // 1000x750.
        int minSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (minSide / (sampleSize * 2) >= CROP_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        // Continuing, side = 750 and the crop starts at x = (1000-750)/2 = 125, y = 0. Since 750 >
        // 480, the square is then scaled to 480x480.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Squares already at or under CROP_SIZE keep their own size: a 300x400 image becomes
        // 300x300.
        if (side > CROP_SIZE) {
            square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        }
        return square;
    }

    private static boolean saveBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own result; exceptions are printed and reported as false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 图片目录：拍照用外部缓存目录（相机应用要能写入），其他用内部缓存目录.
     */
    private static File getImageDir(Context context, boolean external) {
        // The external cache directory is tried only when asked for, with the internal cache
        // directory as the fallback, and a missing directory is created.
        File dir = external ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are printed and swallowed so they never replace the caller's
                // result.
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
