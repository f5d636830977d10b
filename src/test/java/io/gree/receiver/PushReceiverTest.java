package io.gree.receiver;

import static io.gree.activity.familymanager.view.HomeSteps.aSecondLater;
import static io.gree.activity.familymanager.view.HomeSteps.login;
import static io.gree.activity.familymanager.view.HomeSteps.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.CloudServer.obj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import cn.jpush.android.api.JPushInterface;

import io.gree.activity.familymanager.view.HomeSteps;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.message.MessageActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static final String MAC = "f4911e000004";
    private Stage stage;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        app = stage.pointApp();
        stage.cloud.addAccount("hana", "hana@example.com", "secret1");
        stage.cloud.addAccount("ivan", "ivan@example.com", "secret2");
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    /** The user leaves the app: its process is no longer in the foreground. */
    private void inTheBackground() {
        // Builds one process entry for this package and pid with cached importance, and makes it
        // the only process the ActivityManager shadow reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Reads every notification posted so far through the NotificationManager shadow.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout and returns the text of
     * the TextView with the given id. The notification must carry a contentView.
     */
    private static String text(Notification notification, int id) {
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aDeviceNoticeShowsANotificationThatOpensTheMessages() throws Exception {
        // As another phone of the first account, binds MAC with the sample plugin to its first
        // home. This gives the device notice a device to refer to.
        JsonObject bind = session(stage, "hana", "secret1");
        JsonArray devs = new JsonArray();
        devs.add(obj("homeId", stage.cloud.homes("hana").get(0).getAsJsonObject().get("id"), "mac", MAC,
                "mid", SamplePlugin.MID, "name", "Hall"));
        bind.add("devs", devs);
        assertEquals(200, stage.cloudCall("/App/BindHomeDevices", bind).get("r").getAsInt());
        // Opens the home screen and taps messages, then logs in on the screen that follows. That
        // login must end on the messages screen before the app goes to the background.
        Activity home = HomeSteps.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.btn_message).performClick();
        assertEquals(MessageActivity.class, HomeSteps.loginOn(HomeSteps.next(home), "hana", "secret1").getClass());
        inTheBackground();

        stage.cloud.deviceNotice(MAC, "E5: filter blocked");
        // Delivers the account's last recorded push. Exactly one notification must appear within 5
        // s.
        JPushInterface.deliver(app, stage.cloud.lastPush("hana"));
        assertTrue(Stage.settle(() -> notifications().size() == 1, 5000));
        Notification notification = notifications().get(0);
        // The title is the error title string, and the content is the notice text itself.
        assertEquals(app.getString(R.string.GR_Title_Err), text(notification, R.id.notice_title));
        assertEquals("E5: filter blocked", text(notification, R.id.notice_content));

        aSecondLater();
        // Clears earlier started intents, so the next reads return only those the tap starts.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        Stage.run(300);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // The tap starts two activities on the application: the messages screen is read first,
        // then the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Activity messages = HomeSteps.open(open);
        assertTrue(Stage.settle(() -> Stage.visibleTexts(messages).contains("E5: filter blocked"), 5000));
        // Opening the messages screen from the intent shows the notice and leaves the earlier home
        // screen running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void anInviteInTheBackgroundIsAcceptedAndNotified() throws Exception {
        // The account is logged in and on the home screen before the app goes to the background
        // and the invite is sent.
        login("hana", "secret1", null);
        inTheBackground();
        JsonObject invite = session(stage, "ivan", "secret2");
        invite.addProperty("user", "hana");
        invite.add("homeId", stage.cloud.homes("ivan").get(0).getAsJsonObject().get("id"));
        assertEquals(200, stage.cloudCall("/App/SendHomeInvite", invite).get("r").getAsInt());

        JPushInterface.deliver(app, stage.cloud.lastPush("hana"));
        // After delivery, the first account's home list in the cloud reaches two within 5 s,
        // without any tap. The app accepts the invite itself.
        assertTrue(Stage.settle(() -> stage.cloud.homes("hana").size() == 2, 5000));
        assertTrue(Stage.settle(() -> notifications().size() == 1, 5000));
        assertEquals(app.getString(R.string.GR_Title_Home_User_Invite), text(notifications().get(0), R.id.notice_title));
        // Only the fixed start of the invite text is compared.
        assertTrue(text(notifications().get(0), R.id.notice_content).startsWith("ivan invited you to the home ivan (20"));
    }
}
