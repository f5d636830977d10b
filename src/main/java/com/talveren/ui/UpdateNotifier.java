/*
 * Shows app-update progress in a notification and posts one-off messages. show, setProgress and
 * dismiss share the static manager and progressNotification and always use notification id 1. show
 * must run first, or the other two meet null fields. showMessage is separate and uses its own id,
 * 123.
 */
package com.talveren.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.talveren.application.GreeApplaction;
import com.talveren.helper.SoundSettings;
import com.trane.airfi.home.R;

import io.gree.activity.home.HomeActivity;
import io.gree.receiver.NotificationReceiver;

public class UpdateNotifier {
    private static NotificationManager manager;
    private static Notification progressNotification;

    /**
     * Must be called before setProgress or dismiss, since those use the static
     * fields set here.
     */
    public static void show(){
        Context context = GreeApplaction.getInstance();
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        progressNotification = new Notification(R.drawable.icon_push_notification,context.getString(R.string.GR_Update_Title),System.currentTimeMillis());
        // Assigned rather than OR-ed, so FLAG_NO_CLEAR is the only flag. The user cannot clear the
        // notification; only dismiss, or a cancelAll elsewhere, removes it.
        progressNotification.flags = Notification.FLAG_NO_CLEAR;
        progressNotification.contentView = new RemoteViews(context.getPackageName(),R.layout.notification_layout);
        progressNotification.contentView.setTextViewText(R.id.notify_text,context.getString(R.string.GR_Update_Content));
        // The progress bar is determinate, with a maximum of 100, so setProgress expects values
        // from 0 to 100.
        progressNotification.contentView.setProgressBar(R.id.notify_pb,100,0,false);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens HomeActivity in a new task; request code 0 with FLAG_UPDATE_CURRENT reuses
        // one PendingIntent across calls.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        progressNotification.contentIntent = contentIntent;
        manager.notify(1, progressNotification);
    }

    public static void setProgress(int progress){
        Context context = GreeApplaction.getInstance();
        // Appends the number and a percent sign to the update text; for example, progress 42 shows
        // the update content followed by "42%".
        progressNotification.contentView.setTextViewText(R.id.notify_text,context.getString(R.string.GR_Update_Content) + progress + "%");
        progressNotification.contentView.setProgressBar(R.id.notify_pb, 100, progress, false);
        // Re-posting with id 1 updates the existing notification in place instead of adding a new
        // one.
        manager.notify(1, progressNotification);
    }

    public static void dismiss(){
        manager.cancel(1);
    }
    /**
     * Reuses the update layout with the progress bar hidden. The fixed id 123 means each new
     * message replaces the previous one.
     */
    public static void showMessage(Context context, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.notify_text, content);
        remoteViews.setViewVisibility(R.id.notify_pb, View.GONE);

        Intent intent = new Intent(context, NotificationReceiver.class);
        // Tapping sends "action.close.notice" to NotificationReceiver; request code 123 with
        // FLAG_UPDATE_CURRENT reuses a single PendingIntent.
        intent.setAction("action.close.notice");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setOngoing(false)//设置是否持续通知，一般不持续
                .setContent(remoteViews)//设置视图
                .setContentIntent(pendingIntent)//设置状态栏中的Intent调用
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.icon_push_notification);

        Notification n = builder.build();
        // Same alert settings as push notifications: sound and lights always, vibration only if
        // enabled, and removal on tap.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        if(SoundSettings.isVibrateEnabled()) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123, n);
    }
}
