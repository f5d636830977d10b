/*
 * Checks two refusals of device deletion. A locked device in the account's own home is named in
 * the delete dialog. A delete from a home the account joined by invitation gets a not-owner toast,
 * and the device stays on the cloud and on the grid. Before the home screen opens, a second
 * account is made on the cloud and given a renamed home with a bound device; it invites the first
 * account, whose app accepts through its own cache store.
 */
package io.gree.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.lib.callback.PermissionCallback;
import com.trane.airfi.home.R;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DeviceServer;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeleteRulesTest {

    private HomeGrid run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void lockedDevicesAreNamedAndOnlyTheOwnerDeletes() throws Exception {
        run = new HomeGrid();
        DeviceServer.Device bedroom = run.device("f4911e0000a2", "Bedroom", 0, 24);
        // Marks the bedroom locked, which the delete dialog then reports by name.
        bedroom.lock = 1;
        DeviceServer.Device hall = run.device("f4911e0000c1", "Hall", 1, 21);
        run.installPlugin();
        run.logIn();
        run.bind(run.homeId("ann"), bedroom);
        joinBobsHome(hall);
        HomeActivity home = run.openHome();
        // Waits until the plugin view shows the bedroom's off state and 24°C, so its tile is drawn
        // before selection.
        assertTrue(run.waitFor(() -> "Off  24°C | Power".equals(run.shows("Bedroom"))));

        select("Bedroom");
        home.findViewById(R.id.btn_delete).performClick();
        // The expected message is the locked-device text with its %s replaced by the device name.
        assertEquals(home.getString(R.string.GR_DevUpd_Locked_Dialog_Del).replace("%s", "Bedroom"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString());
        // Cancelling leaves the locked device bound to the account's own home.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_cancel).performClick();
        home.findViewById(R.id.tv_right_text).performClick();

        run.switchTo("Bob's flat");
        assertTrue(run.waitFor(() -> run.titles().equals(Arrays.asList("Hall"))));
        select("Hall");
        home.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        // Gives the delete request time to come back with the toast.
        Stage.run(500);
        assertEquals(home.getString(R.string.GR_Notice_Not_Owner), ShadowToast.getTextOfLatestToast());
        // The device still belongs to the other account's home on the cloud.
        assertTrue(run.stage.cloud.homes("bob").get(0).getAsJsonObject().getAsJsonArray("devices").toString().contains(hall.mac));
        assertTrue(run.waitFor(() -> run.titles().equals(Arrays.asList("Hall"))));
    }

    private void select(String name) {
        run.tile(name).performLongClick();
        Stage.run(200);
        run.tile(name).findViewById(R.id.cb_item_select).performClick();
        Stage.run(200);
    }

    /** Bob, on his own phone, binds the device to his home "Bob's flat" and invites ann; ann's app accepts. */
    private void joinBobsHome(DeviceServer.Device device) throws Exception {
        run.stage.cloud.addAccount("bob", "bob@example.com", "secret34");
        // The second account's session supplies the token fields that each cloud call below starts
        // from.
        JsonObject session = run.stage.logIn("bob", "secret34");
        int homeId = run.stage.cloud.homes("bob").get(0).getAsJsonObject().get("id").getAsInt();
        // Each request starts from a deep copy of the session, so fields added for one call don't
        // leak into the next.
        JsonObject rename = session.deepCopy();
        rename.addProperty("homeId", homeId);
        rename.addProperty("newName", "Bob's flat");
        run.stage.cloudCall("/App/ModifyHome", rename);
        JsonObject dev = new JsonObject();
        dev.addProperty("homeId", homeId);
        dev.addProperty("mac", device.mac);
        dev.addProperty("mid", device.mid);
        dev.addProperty("name", device.get("name"));
        dev.addProperty("key", device.key);
        JsonArray devs = new JsonArray();
        devs.add(dev);
        JsonObject bind = session.deepCopy();
        bind.add("devs", devs);
        run.stage.cloudCall("/App/BindHomeDevices", bind);
        JsonObject invite = session.deepCopy();
        invite.addProperty("homeId", homeId);
        invite.addProperty("user", "ann");
        run.stage.cloudCall("/App/SendHomeInvite", invite);

        HomeAckHomeInviteBean ack = new HomeAckHomeInviteBean();
        // The invite id is read from the latest push sent to the first account, under
        // ext.data.inviteId.
        ack.setInviteId(JsonParser.parseString(run.stage.cloud.lastPush("ann")).getAsJsonObject()
                .getAsJsonObject("ext").getAsJsonObject("data").get("inviteId").getAsInt());
        // Setting allow to 1 accepts the invite.
        ack.setAllow(1);
        AtomicBoolean accepted = new AtomicBoolean();
        GreeApplaction.getCacheStore().ackHomeInvite(ack, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                // After accepting, the home list is refreshed so the joined home is known to the
                // app, and only then is the flag set.
                GreeApplaction.getCacheStore().refreshHomeList(new PermissionCallback() {
                    @Override
                    public void onSuccess(String list) {
                        accepted.set(true);
                    }
                });
            }
        });
        // Waits for both steps, accept and refresh, before the home screen opens.
        Stage.settle(accepted::get, 10000);
    }
}
