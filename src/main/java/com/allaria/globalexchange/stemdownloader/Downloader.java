package com.allaria.globalexchange.stemdownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ToastUtils;

/**
 * 用系统 DownloadManager 下载新版本 apk
 * 下载id 保存在 "downloadId"，下载完成后由 DownLoadBroadcastReceiver 比对并打开安装界面。
 */
public class Downloader {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context context;

    private String url;

    public Downloader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * 开始下载；地址无效时提示下载链接无效
     */
    public void start() {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(APK_MIME_TYPE);
            request.setTitle(context.getString(R.string.app_name));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved in the Downloads folder under the app's own external files directory, with the
            // name from getFileName.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, getFileName());
            long downloadId = downloadManager.enqueue(request);
            // The completion broadcast matches against this id. A later start overwrites it, so
            // only the newest download is matched.
            SharedPreferencesManager.getInstance(context).putExtra("downloadId", downloadId);
        } catch (Exception e) {
            DebugLog.e("Downloader start error: " + e.getMessage());
            ToastUtils.showToast(context, R.string.updata_lianjie);
        }
    }

    /**
     * 取地址最后一段作为文件名，不是 .apk 结尾时用包名
     */
    private String getFileName() {
        String name = Uri.parse(url).getLastPathSegment();
        // For example, ".../app-release.APK" keeps its name because case is ignored, while
        // ".../download?id=1" has the last segment "download" and becomes the package name plus
        // ".apk".
        if (name == null || !name.toLowerCase().endsWith(".apk")) {
            name = context.getPackageName() + ".apk";
        }
        return name;
    }
}
