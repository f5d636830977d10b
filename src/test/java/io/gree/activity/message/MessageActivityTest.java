package io.gree.activity.message;

import static io.gree.activity.familymanager.view.HomeSteps.aSecondLater;
import static io.gree.activity.familymanager.view.HomeSteps.login;
import static io.gree.activity.familymanager.view.HomeSteps.next;
import static io.gree.activity.familymanager.view.HomeSteps.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.CloudServer.obj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.familymanager.view.HomeSteps;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * MAC is bound and stays bound. GONE is bound, given a notice and then unbound, so its notice
     * outlives its device.
     */
    private static final String MAC = "f4911e000002";
    private static final String GONE = "f4911e0000ff";
    private Stage stage;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
        stage.cloud.addAccount("hana", "hana@example.com", "secret1");
        stage.cloud.addAccount("ivan", "ivan@example.com", "secret2");
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    private JsonObject homeCall(String path, String key, JsonArray value) throws Exception {
        JsonObject call = session(stage, "hana", "secret1");
        call.add("homeId", stage.cloud.homes("hana").get(0).getAsJsonObject().get("id"));
        call.add(key, value);
        return stage.cloudCall(path, call);
    }

    /**
     * Binds one device with the sample plugin's mid and the name "Hall" to the first account's
     * first home. Fails the test unless the cloud answers r=200.
     */
    private void bind(String mac) throws Exception {
        JsonArray devs = new JsonArray();
        devs.add(obj("homeId", stage.cloud.homes("hana").get(0).getAsJsonObject().get("id"), "mac", mac,
                "mid", SamplePlugin.MID, "name", "Hall"));
        assertEquals(200, homeCall("/App/BindHomeDevices", "devs", devs).get("r").getAsInt());
    }

    @Test
    public void listsTheUsersMessagesWithTheirTexts() throws Exception {
        bind(MAC);
        // The second account invites the first to its own first home, so the inbox holds an invite
        // beside the device notice.
        JsonObject invite = session(stage, "ivan", "secret2");
        invite.addProperty("user", "hana");
        invite.add("homeId", stage.cloud.homes("ivan").get(0).getAsJsonObject().get("id"));
        assertEquals(200, stage.cloudCall("/App/SendHomeInvite", invite).get("r").getAsInt());
        stage.cloud.deviceNotice(MAC, "E5: filter blocked");
        aSecondLater();

        // With "message" as the third argument, the login ends on the messages screen, as the next
        // line asserts.
        Activity screen = login("hana", "secret1", "message");
        assertEquals(MessageActivity.class, screen.getClass());
        // Waits up to 5 s, since the notice text need not be there when the screen first shows.
        assertTrue(Stage.settle(() -> Stage.visibleTexts(screen).contains("E5: filter blocked"), 5000));
        List<String> texts = Stage.visibleTexts(screen);
        // Only the fixed start of the invite text is matched. The full list of texts is printed on
        // failure.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("ivan invited you to the home ivan (20")));
        // Among the listed messages, exactly one visible text equals the check label.
        assertEquals(texts.toString(), 1, texts.stream().filter(screen.getString(R.string.GR_Check)::equals).count());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void checkNeedsTheDeviceAndItsPlugin() throws Exception {
        bind(GONE);
        stage.cloud.deviceNotice(GONE, "E1: sensor fault");
        JsonArray macs = new JsonArray();
        macs.add(GONE);
        assertEquals(200, homeCall("/App/UnbindHomeDevices", "macs", macs).get("r").getAsInt());
        bind(MAC);
        stage.cloud.deviceNotice(MAC, "E5: filter blocked");
        aSecondLater();

        Activity home = login("hana", "secret1", null);
        // The wait makes the plugin store know MAC before the messages open. The check on MAC's
        // notice then fails on the plugin, not on a missing device.
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginStore().getDeviceByMac(MAC) != null, 10000));
        home.findViewById(R.id.btn_message).performClick();
        Activity messages = next(home);
        assertTrue(Stage.settle(() -> Stage.visibleTexts(messages).contains("E1: sensor fault"), 5000));
        check(messages, "E5: filter blocked");
        // A known device without its plugin gives the plugin toast. The unbound GONE gives the
        // device toast. Neither check starts an activity.
        assertEquals(messages.getString(R.string.GR_Check_Failed_Plugin), ShadowToast.getTextOfLatestToast());
        check(messages, "E1: sensor fault");
        assertEquals(messages.getString(R.string.GR_Check_Failed_Device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void anEmptyInboxAndAnUnreachableCloudShowTheEmptyNote() {
        // With nothing sent to the account, the empty note must become visible within 5 s.
        Activity empty = login("hana", "secret1", "message");
        assertTrue(Stage.settle(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE, 5000));

        Activity home = login("hana", "secret1", null);
        // The cloud goes offline before the messages open, so the screen's fetch fails. The
        // network warning toast and the empty note follow.
        stage.cloud.setOffline(true);
        home.findViewById(R.id.btn_message).performClick();
        Activity messages = next(home);
        assertTrue(Stage.settle(() -> messages.getString(R.string.GR_Warning_Network).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * Finds the TextView showing the notice and clicks the btn_right inside that view's parent,
     * that is, the button on the same row.
     */
    private static void check(Activity screen, String notice) {
        View content = find(screen.getWindow().getDecorView(), notice);
        ((View) content.getParent()).findViewById(R.id.btn_right).performClick();
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose whole text equals
     * the given one, or null. Unlike Stage.visibleTexts, it also finds hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
