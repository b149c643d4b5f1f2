package com.allaria.globalexchange.ui.im.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.allaria.globalexchange.R;
import com.easemob.chat.EMMessage;

/**
 * 聊天界面不在前台时，新消息在通知栏提示；点击打开应用.
 */
public class EaseNotifier {

    private static final String CHANNEL_ID = "im_message";

    private static final int NOTIFY_ID = 341;

    private Context appContext;

    private NotificationManager notificationManager;

    public void init(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void onNewMsg(EMMessage message) {
        if (message == null || appContext == null
                || !ImSettingUtil.getInstance().getSettingsProvider().isMsgNotifyAllowed(message)) {
            return;
        }
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(appContext, CHANNEL_ID) : new Notification.Builder(appContext);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(message.getFrom())
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
