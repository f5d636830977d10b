/*
 * Reacts to one broadcast action only; other actions, and intents without extras, are dropped
 * without effect.
 */
package io.gree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.talveren.ui.PushNotifier;

/**
 * 接收JPush自定义消息，交给PushNotifier处理
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null) {
            // If the message extra is absent, getString yields null and that is what is passed on.
            PushNotifier.handlePush(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }
    }
}
