/*
 * Opens the system package installer when a DownloadManager completion broadcast arrives. It acts
 * only if the broadcast's download id equals the id stored under "downloadId" in
 * SharedPreferencesManager. The file Uri is taken from DownloadManager for that id. Any exception
 * while building or starting the install intent is printed and swallowed.
 */
package com.allaria.globalexchange.stemdownloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allaria.globalexchange.utils.SharedPreferencesManager;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra yields -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long storedId = SharedPreferencesManager.getInstance(context).getLong("downloadId");
        if (storedId == downloadId) {
            try {
                DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadId);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // NEW_TASK is required because a receiver's Context is not an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The installer reads the package through the download's content Uri.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
