/*
 * Drives the home manager screens end to end under Robolectric, with a fresh Stage per test whose
 * cloud holds the accounts, homes, members and pushes. Each test logs in through the login screen,
 * works rows, menus and dialogs through HomeSteps, then checks both the toast or view the app
 * shows and what the cloud stores. Calls made with session() act for a user outside the app, and
 * JPushInterface.deliver hands a push the cloud recorded to the running app, which is how one
 * user's action reaches the other's screen. Cleanup closes the opened screens before the stage is
 * stopped.
 */
package io.gree.activity.familymanager.view;

import static io.gree.activity.familymanager.view.HomeSteps.clickRow;
import static io.gree.activity.familymanager.view.HomeSteps.confirm;
import static io.gree.activity.familymanager.view.HomeSteps.dialogMessage;
import static io.gree.activity.familymanager.view.HomeSteps.homeNames;
import static io.gree.activity.familymanager.view.HomeSteps.invite;
import static io.gree.activity.familymanager.view.HomeSteps.login;
import static io.gree.activity.familymanager.view.HomeSteps.next;
import static io.gree.activity.familymanager.view.HomeSteps.menu;
import static io.gree.activity.familymanager.view.HomeSteps.session;
import static io.gree.activity.familymanager.view.HomeSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class HomeManagerTest {

    /**
     * Built anew in setUp, so accounts and homes made by one test never reach the next.
     */
    private Stage stage;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
    }

    @After
    public void tearDown() {
        // Screens close newest first, then the account that login stored is cleared, so the next
        // test starts with no opened screens and no stored account; the stage is stopped last.
        HomeSteps.closeAll();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    @Test
    public void ownerCreatesRenamesAndDestroysAHome() {
        stage.cloud.addAccount("alice", "alice@example.com", "secret1");
        HomeManagerActivity screen = (HomeManagerActivity) login("alice", "secret1", "homemanager");
        ListView homes = screen.findViewById(R.id.lv_home_manager);
        // Waits up to 5 s for three rows; the result is not asserted, but clickRow below throws
        // "no row" if the wanted row never appears.
        Stage.settle(() -> homes.getAdapter().getCount() == 3, 5000);

        // The create row is found by its label, as clickRow compares the first TextView in each
        // row.
        clickRow(homes, screen.getString(R.string.GR_Home_Left_Create_Home));
        ((EditText) screen.findViewById(R.id.tv_home_edit_name)).setText("Beach house");
        screen.findViewById(R.id.btn_add_home).performClick();
        // The create call finishes asynchronously, so the success toast is polled for up to 5 s.
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Warning_Create_Home_Success)), 5000));
        // homeNames puts ';' after each name, so the account's first home, named after the
        // account, comes first: "alice;Beach house;".
        assertEquals("alice;Beach house;", homeNames(stage.cloud.homes("alice")));
        assertTrue(Stage.visibleTexts(screen).contains("Beach house"));

        clickRow(homes, "Beach house");
        TextView detailName = screen.findViewById(R.id.tv_home_detail_name);
        assertEquals("Beach house", detailName.getText().toString());
        assertEquals("alice", ((TextView) screen.findViewById(R.id.tv_host_name)).getText().toString());

        screen.findViewById(R.id.home_detail_more).performClick();
        // On the owner's detail menu, entry 0 opens the rename form, filled in with the current
        // name.
        menu(0);
        EditText rename = screen.findViewById(R.id.tv_home_edit_name);
        assertEquals("Beach house", rename.getText().toString());
        rename.setText("Lake house");
        screen.findViewById(R.id.btn_add_home).performClick();
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Warning_Modify_Home_Success)), 5000));
        assertEquals("alice;Lake house;", homeNames(stage.cloud.homes("alice")));
        // The detail title changes only after the rename returns, so it is polled rather than read
        // once.
        assertTrue(Stage.settle(() -> "Lake house".equals(detailName.getText().toString()), 5000));

        screen.findViewById(R.id.home_detail_more).performClick();
        // Entry 1 destroys the home, asking for confirmation first.
        menu(1);
        confirm();
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Warning_Destroy_Home_Success)), 5000));
        assertEquals("alice;", homeNames(stage.cloud.homes("alice")));
        assertFalse(Stage.visibleTexts(screen).contains("Lake house"));
    }

    @Test
    public void ownerInvitesAMemberAndRemovesHim() throws Exception {
        stage.cloud.addAccount("carol", "carol@example.com", "secret1");
        stage.cloud.addAccount("dave", "dave@example.com", "secret2");
        HomeManagerActivity screen = (HomeManagerActivity) login("carol", "secret1", "homemanager");
        ListView homes = screen.findViewById(R.id.lv_home_manager);
        Stage.settle(() -> homes.getAdapter().getCount() == 3, 5000);
        clickRow(homes, "carol");
        ListView members = screen.findViewById(R.id.list_family_member);

        // Inviting passes a confirmation dialog, then the AlertDialog whose EditText takes the
        // account.
        clickRow(members, screen.getString(R.string.GR_Home_Left_Invent_People));
        confirm();
        invite("dave");
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Notice_Invent_Send)), 5000));
        // Dave's push is JSON whose ext.data holds the type t and the inviteId the acknowledgement
        // must send back.
        JsonObject data = JsonParser.parseString(stage.cloud.lastPush("dave")).getAsJsonObject()
                .getAsJsonObject("ext").getAsJsonObject("data");
        assertEquals("HomeUserInvite", data.get("t").getAsString());

        // Dave accepts outside the app with his own uid and token, the inviteId and allow 1; r 200
        // means the cloud took it.
        JsonObject ack = session(stage, "dave", "secret2");
        ack.add("inviteId", data.get("inviteId"));
        ack.addProperty("allow", 1);
        assertEquals(200, stage.cloudCall("/App/AckHomeInvite", ack).get("r").getAsInt());
        // The cloud's push to carol reaches the app only when delivered here; the member list then
        // grows to two.
        JPushInterface.deliver(screen, stage.cloud.lastPush("carol"));
        assertTrue(Stage.settle(() -> members.getAdapter().getCount() == 2, 5000));

        clickRow(members, "dave");
        confirm();
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Warning_Remove_Success)), 5000));
        // The cloud's member list keeps only the owner.
        assertEquals("[\"carol\"]", stage.cloud.homes("carol").get(0).getAsJsonObject().get("members").toString());
        assertEquals(1, members.getAdapter().getCount());
    }

    @Test
    public void invitedMemberAcceptsSeesTheHomeAndLeavesIt() throws Exception {
        stage.cloud.addAccount("erin", "erin@example.com", "secret1");
        stage.cloud.addAccount("frank", "frank@example.com", "secret2");
        // A null action extra makes login lead to the plain home screen, where the invitation push
        // lands.
        Activity home = login("frank", "secret2", null);
        JsonObject invite = session(stage, "erin", "secret1");
        invite.addProperty("user", "frank");
        invite.add("homeId", stage.cloud.homes("erin").get(0).getAsJsonObject().get("id"));
        // Erin invites frank to her first home from her own cloud session.
        assertEquals(200, stage.cloudCall("/App/SendHomeInvite", invite).get("r").getAsInt());

        JPushInterface.deliver(home, stage.cloud.lastPush("frank"));
        // After the push, the cloud counts two homes for frank, his own and erin's, and the app
        // shows a dialog naming inviter and home.
        assertTrue(Stage.settle(() -> stage.cloud.homes("frank").size() == 2, 5000));
        assertTrue(dialogMessage().startsWith("erin invited you to the home erin"));
        // The app's cached home list catches up on its own, so it is polled before the manager
        // opens.
        assertTrue(Stage.settle(() -> GreeApplaction.getCacheStore().getHomeList().getHome().size() == 2, 5000));
        home.findViewById(R.id.btn_home_manager).performClick();
        HomeManagerActivity screen = (HomeManagerActivity) next(home);
        clickRow(screen.findViewById(R.id.lv_home_manager), "erin");
        assertEquals("erin", ((TextView) screen.findViewById(R.id.tv_host_name)).getText().toString());

        screen.findViewById(R.id.home_detail_more).performClick();
        // For a member, entry 0 leaves the home instead of renaming it; confirm answers the leave
        // dialog.
        menu(0);
        confirm();
        assertTrue(Stage.settle(() -> toasted(screen.getString(R.string.GR_Home_Left_Warning_Out_Home_Success)), 5000));
        // Frank is left with only his own home.
        assertEquals("frank;", homeNames(stage.cloud.homes("frank")));
        assertFalse(Stage.visibleTexts(screen).contains("erin"));
    }
}
