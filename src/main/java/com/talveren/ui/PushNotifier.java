/*
 * Turns a JPush message string into refresh events, an automatic invite reply, and either an
 * in-app dialog or a system notification. handlePush parses the JSON and reads "type", "ext.data"
 * (mapped to JpushDataBean), "title" and "msg". It rewrites the title through getNotificationTitle
 * and the body through getLocalizedMessage, then posts RxBus RefreshEvents. For invite-type events
 * while the app is in front, it shows a ConfirmDialog on the activity that getTopActivity finds.
 * Otherwise it posts a RemoteViews notification; tapping it broadcasts to NotificationReceiver
 * with an action chosen by getActionName.
 */
package com.talveren.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.ArrayMap;
import android.widget.RemoteViews;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.JpushDataBean;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.helper.SoundSettings;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.AppInfoUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.StringUtils;
import com.talveren.lib.util.ToastUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.widget.ConfirmDialog;
import com.trane.airfi.home.R;

import io.gree.receiver.NotificationReceiver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

/**
 * 负责处理Push及Notification相关逻辑
 */

public class PushNotifier {


    /**
     * Only known event types replace the incoming title; any other type keeps it. eventType may
     * be null, in which case the title is kept.
     */
    public static String getNotificationTitle(Context context, String eventType, String title){
        //重新根据事件类型显示标题
        if("HomeUserInvite".equals(eventType)
                || "JoinNewHome".equals(eventType)){
            //加入新家庭
            title = context.getString(R.string.GR_Title_Home_User_Invite);
        } else if("HomeInviteAck".equals(eventType)){
            //邀请通知
            title = context.getString(R.string.GR_Title_Home_Invite_Ack);
        } else if("HomeMoveOut".equals(eventType)){
            //移出家庭排除
            title = context.getString(R.string.GR_Title_Home_Move_Out);
        } else if("HomeUserLeave".equals(eventType)){
            //有人离开家庭
            title = context.getString(R.string.GR_Title_Home_User_Leave);
        } else if("HomeChange".equals(eventType)){
            title = context.getString(R.string.GR_Home_Change_Title);
        } else if(eventType != null && eventType.contains("error")){
            //错误报警
            title = context.getString(R.string.GR_Title_Err);
        }
        // Checks run in order, so a named type never reaches the contains("error") test; any other
        // type containing that substring, such as "E1error", gets the error title.
        return title;
    }

    /**
     * 将loc-key及loc-args 拼接成标准格式
     *
     */
    public static String getLocalizedMessage(Context context, JsonObject jsonObject, String defMessage){
        // A message without "loc-key" keeps the server text as it is.
        JsonElement localizedKeyElement = jsonObject.get("loc-key");
        if(localizedKeyElement == null){
            return defMessage;
        }

        String localizedKey = localizedKeyElement.getAsString();
        // getIdentifier returns 0 when the app package has no string resource with this exact
        // name, which sends the code back to the default text below.
        int localizedId = context.getResources().getIdentifier(localizedKey, "string", context.getPackageName());
        String localizedMessage = defMessage;
        //已经是本地化消息, 或找不到对应本地化项，直接返回
        if("GR_Have_Receive_New_Message".equals(localizedKey) || localizedId == 0){
            return localizedMessage;
        }

        // If "loc-args" is absent, the default text is returned even though the key resolved to a
        // resource.
        JsonElement localizedArgsElement = jsonObject.get("loc-args");
        if(localizedArgsElement != null){
            JsonArray localizedArgs = localizedArgsElement.getAsJsonArray();
            // The argument count picks the format call. With 0 arguments or more than 3, the
            // resource is read without format arguments, so any placeholders in it stay unfilled.
            switch (localizedArgs.size()){
                default:
                    localizedMessage = context.getString(localizedId);
                    break;
                case 1:
                    localizedMessage = context.getString(localizedId, localizedArgs.get(0).getAsString());
                    break;
                case 2:
                    localizedMessage = context.getString(localizedId, localizedArgs.get(0).getAsString(), localizedArgs.get(1).getAsString());
                    break;
                case 3:

                    // With three arguments, the second is treated as a date. For the two
                    // home-invite keys it is passed through StringUtils.formatDate, with the same
                    // pattern given as input and output.
                    String date = localizedArgs.get(1).getAsString();
                    if("GR_Home_User_Invite".equals(localizedKey) || "GR_Join_New_Home".equals(localizedKey)){
                        date = StringUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                    }
                    // Arguments fill the placeholders in order: first argument, the possibly
                    // reformatted date, then the third argument.
                    localizedMessage = context.getString(localizedId, localizedArgs.get(0).getAsString() , date, localizedArgs.get(2).getAsString());
                    break;
            }
        }
        return localizedMessage;
    }

    /**
     * 处理Jpush推送消息
     */
    public static void handlePush(final Context context, String message){
        // Logs the raw payload before parsing, so a message that fails to parse is still recorded.
        Logger.log("JPush", message);
        // If parsing yields null, nothing below runs and the message is dropped silently.
        JsonObject json = JsonUtil.fromJson2(message, JsonObject.class);
        int type;
        JsonObject extraJson;
        if (json != null) {
            // A missing "type" gives an empty action; a missing "ext" or "data" skips the message.
            JsonElement typeElement = json.get("type");
            JsonElement extElement = json.get("ext");
            type = typeElement == null || typeElement.isJsonNull() ? -1 : typeElement.getAsInt();
            extraJson = extElement != null && extElement.isJsonObject() ? extElement.getAsJsonObject() : null;
            if (extraJson != null) {
                JsonElement dataElement = extraJson.get("data");
                JsonObject dataJson = dataElement != null && dataElement.isJsonObject() ? dataElement.getAsJsonObject() : null;
                if (dataJson != null) {
                    // Only the "t" field of the data object (read through getT) drives the
                    // branching below; the auto-reply also reads the invite id from this bean.
                    JpushDataBean jpushDataBean = JsonUtil.fromJson2(dataJson.toString(), JpushDataBean.class);
                    String eventType = jpushDataBean.getT();
                    //获取系统标题
                    JsonElement titleElment = json.get("title");
                    // A missing "title" becomes an empty string, so a type not matched in
                    // getNotificationTitle shows a blank title.
                    String title = titleElment == null ? "" : titleElment.getAsString();
                    title = getNotificationTitle(context, eventType, title);
                    //获取系统字符串
                    JsonElement msgElment = json.get("msg");
                    // A missing "msg" becomes an empty string; it stays empty unless a loc-key
                    // resolves.
                    String content = msgElment == null ? "" : msgElment.getAsString();
                    content = getLocalizedMessage(context, json, content);
                    //家庭或设备变更
                    if ("HomeOwnerChange".equals(eventType)
                            || "HomeDevChange".equals(eventType)
                            || "HomeDevRemove".equals(eventType)
                            || "HomeDevReset".equals(eventType)
                            || "HomeDevAdd".equals(eventType)
                            || "HomeDevDel".equals(eventType)) {
                        //刷新家庭和房间数据
                        RxBus.getInstance().post(new RefreshEvent(2));

                        // APP在前台时不再继续处理
                        if(AppInfoUtils.isAppForeground(context)){
                            // In the foreground, these change events stop after RefreshEvent(2).
                            // In the background they go on to RefreshEvent(0) and a notification.
                            return;
                        }
                    }

                    //邀请加入新建
                    if ("HomeUserInvite".equals(eventType)) {
                        // Every HomeUserInvite is accepted at once, before any dialog or
                        // notification is shown.
                        acknowledgeInvite(context, jpushDataBean);
                    }

                    //刷新家庭和房间数据
                    RxBus.getInstance().post(new RefreshEvent(0));

                    //不显示通知，静默接收
                    if("HomeInviteAck".equals(eventType)){
                        return;
                    }


                    //App在前台，且有邀请事件，直接弹出确认提示框
                    Activity topActivity = null;
                    // The condition short-circuits, so the reflective lookup runs only for
                    // foreground invite events. If it returns null, the else branch posts a
                    // notification.
                    if(AppInfoUtils.isAppForeground(context)
                            && isInviteEvent(eventType)
                            && (topActivity = getTopActivity()) != null){

                        // Type 1 and no cancel by back key or outside touch, so the user must
                        // dismiss the dialog through its own buttons.
                        ConfirmDialog dialog = new ConfirmDialog(topActivity);
                        dialog.setType(1);
                        dialog.setMessage(content);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    }
                    else {
                        //否则发送PUSH通知
                        int notifyId = NotificationIdGenerator.nextId();
                        Intent intent = new Intent(context, NotificationReceiver.class);
                        intent.setAction(getActionName(type));
                        // The receiver gets the event type under the extra "t", and the push
                        // category through the intent action.
                        intent.putExtra("t", eventType);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                                notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews remoteViews = createRemoteViews(context, notifyId, title, content);
                        builder.setOngoing(false)//设置是否持续通知，一般不持续
                                .setContent(remoteViews)//设置视图
                                .setContentIntent(pendingIntent)//设置状态栏中的Intent调用
                                .setPriority(Notification.PRIORITY_MAX)
                                .setSmallIcon(R.drawable.icon_push_notification);

                        Notification n = builder.build();
                        // Sound and lights are always on; vibration is added only when
                        // SoundSettings allows it. FLAG_AUTO_CANCEL removes the notification when
                        // it is tapped.
                        n.defaults |= Notification.DEFAULT_SOUND;
                        n.defaults |= Notification.DEFAULT_LIGHTS;
                        if(SoundSettings.isVibrateEnabled()) {
                            n.defaults |= Notification.DEFAULT_VIBRATE;
                        }
                        n.flags |= Notification.FLAG_AUTO_CANCEL;

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        manager.notify(notifyId, n);
                    }
                }
            }
        }
    }

    /**
     * 自动回复邀请
     */
    private static void acknowledgeInvite(final Context context, JpushDataBean jpushDataBean){
        // The reply always sets allow to 1, so every invite that reaches here is accepted without
        // asking the user.
        HomeAckHomeInviteBean homeAckHomeInviteBean = new HomeAckHomeInviteBean();
        homeAckHomeInviteBean.setInviteId(jpushDataBean.getInviteId());
        //家庭邀请回复允许
        homeAckHomeInviteBean.setAllow(1);

        GreeApplaction.getCacheStore().ackHomeInvite(homeAckHomeInviteBean, new PermissionCallback() {
            @Override
            public void onResponse(String response) {
                // Reads the result code from the "r" field of the reply and refreshes data only
                // when it equals 200; other codes are ignored without feedback.
                JsonObject json = JsonUtil.fromJson2(response, JsonObject.class);
                JsonElement resultElment = json.get("r");
                int result = resultElment.getAsInt();
                //确认邀请成功，刷新数据
                if(result == 200){
                    RxBus.getInstance().post(new RefreshEvent(0));
                }
            }

            @Override
            public void onFailure() {
                // A network failure shows only a toast; the invite stays unanswered and is not
                // retried.
                ToastUtil.showToast(context, R.string.GR_Warning_Network);
            }
        });

    }

    /**
     * Fills view_notification with the title, the content and the current time in HH:mm form.
     */
    private static RemoteViews createRemoteViews(Context context, int notificationId, String title, String content) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        remoteViews.setTextViewText(R.id.notice_title, title);
        remoteViews.setTextViewText(R.id.notice_content, content);
        remoteViews.setTextViewText(R.id.notice_time, StringUtils.formatCurrentTime("HH:mm"));
        return remoteViews;
    }

    /**
     * 清空通知栏信息
     */
    public static void clearNotifications(Context context) {
        // cancelAll removes every notification this app has posted, including UpdateNotifier's
        // progress notification with id 1.
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        systemService.cancelAll();
    }

    /**
     * 根据通知栏类型 判断显示的事件
     */
    private static String getActionName(int type) {
        // Maps 0 to url, 1 to system, 2 to push and 3 to other; any other value, such as the -1
        // used when "type" is missing, gives an empty action.
        String actionName = "";
        if (type == 2) {
            actionName = "action.push";
        } else if (type == 0) {
            actionName = "action.url";
        } else if (type == 1) {
            actionName = "action.system";
        } else if (type == 3) {
            actionName = "action.other";
        }
        return actionName;
    }

    /**
     * These four types show a dialog when the app is in front. HomeUserInvite has also been
     * auto-accepted by then.
     */
    private static boolean isInviteEvent(String eventType){
        return "HomeUserInvite".equals(eventType)
                || "JoinNewHome".equals(eventType)
                || "HomeMoveOut".equals(eventType)
                || "HomeUserLeave".equals(eventType);
    }

    /**
     * hack 方式获取第一个未暂停的Activity
     */
    private static Activity getTopActivity() {
        // Reads ActivityThread's private activity map by reflection. Any missing class, method or
        // field ends in the catch block and a null result.
        try {
        /* 获取ActivityThread 实例对象 */
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = activityThreadClazz.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = activityThreadClazz.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities;
            // Before KitKat the map is cast to HashMap, and from KitKat on to ArrayMap; both are
            // used only through the Map interface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap<Object, Object>) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap<Object, Object>) activitiesField.get(activityThread);
            }
            // Returns the first record whose "paused" flag is false, in the map's iteration order.
            // If several are not paused, which one comes back depends on that order.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here makes handlePush fall back to a system notification.
        return null;
    }
}
