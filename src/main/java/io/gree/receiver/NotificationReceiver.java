/*
 * Handles three broadcast actions. "action.system" and "action.push" open the home screen with the
 * message screen stacked on top of it. "action.close.notice" cancels the notification whose id
 * comes in the "id" extra, which defaults to 0.
 */
package io.gree.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.gree.activity.home.HomeActivity;
import io.gree.activity.message.MessageActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.system".equals(action) || "action.push".equals(action)) {
            Intent intent1 = new Intent(context, HomeActivity.class);
            // A receiver's context is not an activity, so the root intent of the stack needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The last intent in the array is shown on top, so pressing back from messages returns
            // to home.
            context
                    .startActivities(new Intent[]{
                                    intent1,
                                    new Intent(context, MessageActivity.class)}
                    );
        } else if ("action.close.notice".equals(action)) {
            int id = intent.getIntExtra("id", 0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel((id));
        }
    }
}
