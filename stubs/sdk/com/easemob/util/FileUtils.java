// Stand-in for the Easemob IM SDK (2.x API): file helper; opens a file with the system viewer.
package com.easemob.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** Opens the file with an app that views its MIME type (taken from the extension). */
    public static void openFile(File file, Activity activity) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No viewer installed, or file: URIs refused by the platform.
            Log.w("FileUtils", "cannot open " + file, e);
            Toast.makeText(activity, "No app can open " + name, Toast.LENGTH_SHORT).show();
        }
    }
}
