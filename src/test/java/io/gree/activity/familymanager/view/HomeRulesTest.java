/*
 * Checks the rules the home manager screen enforces on invitations, destroying and renaming, under
 * Robolectric with alice and bob on the cloud of a fresh Stage. Each check makes the taps a user
 * would, then asserts the toast shown and that the cloud's homes or members did not change.
 * Accounts are made in setUp; each test logs alice in itself, after any cloud calls it needs.
 */
package io.gree.activity.familymanager.view;

import static io.gree.activity.familymanager.view.HomeSteps.clickRow;
import static io.gree.activity.familymanager.view.HomeSteps.confirm;
import static io.gree.activity.familymanager.view.HomeSteps.homeNames;
import static io.gree.activity.familymanager.view.HomeSteps.invite;
import static io.gree.activity.familymanager.view.HomeSteps.login;
import static io.gree.activity.familymanager.view.HomeSteps.menu;
import static io.gree.activity.familymanager.view.HomeSteps.session;
import static io.gree.activity.familymanager.view.HomeSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.APIErrParse;
import com.trane.airfi.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private Stage stage;
    /**
     * Set by openAlicesHome; the helpers below find their views on it.
     */
    private HomeManagerActivity screen;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
        stage.cloud.addAccount("alice", "alice@example.com", "secret1");
        stage.cloud.addAccount("bob", "bob@example.com", "secret2");
    }

    @After
    public void tearDown() {
        HomeSteps.closeAll();
        GreeApplaction.getLocalStore().clearAccount();
        stage.stop();
    }

    private void openAlicesHome() {
        screen = (HomeManagerActivity) login("alice", "secret1", "homemanager");
        ListView homes = screen.findViewById(R.id.lv_home_manager);
        Stage.settle(() -> homes.getAdapter().getCount() == 3, 5000);
        // Opens alice's own home, named after her account.
        clickRow(homes, "alice");
    }

    private boolean invitationRefused(String account, String reason) {
        // Clears the latest toast, so one with the same text from an earlier attempt cannot make
        // the wait pass at once.
        ShadowToast.reset();
        clickRow(screen.findViewById(R.id.list_family_member), screen.getString(R.string.GR_Home_Left_Invent_People));
        confirm();
        invite(account);
        // False after 5 s without that toast, which fails the caller's assertTrue.
        return Stage.settle(() -> toasted(reason), 5000);
    }

    private JsonObject aliceHomeCall() throws Exception {
        JsonObject call = session(stage, "alice", "secret1");
        // The id of alice's first home, the one named after her.
        call.add("homeId", stage.cloud.homes("alice").get(0).getAsJsonObject().get("id"));
        return call;
    }

    @Test
    public void theServersRefusalOfAnInvitationShowsItsReason() throws Exception {
        // Bob becomes a member through the cloud before the app logs in: alice invites him, and he
        // accepts with the inviteId read from his push.
        JsonObject invite = aliceHomeCall();
        invite.addProperty("user", "bob");
        assertEquals(200, stage.cloudCall("/App/SendHomeInvite", invite).get("r").getAsInt());
        JsonObject ack = session(stage, "bob", "secret2");
        ack.addProperty("allow", 1);
        ack.add("inviteId", JsonParser.parseString(stage.cloud.lastPush("bob")).getAsJsonObject()
                .getAsJsonObject("ext").getAsJsonObject("data").get("inviteId"));
        assertEquals(200, stage.cloudCall("/App/AckHomeInvite", ack).get("r").getAsInt());
        openAlicesHome();

        // Three refusals: an unknown account, alice herself, and bob, given by email, who is
        // already a member.
        assertTrue(invitationRefused("nobody", screen.getString(R.string.GR_Home_Left_Notice_Invent_No_Name)));
        assertTrue(invitationRefused("alice", screen.getString(R.string.GR_Home_Left_Notice_Invent_Not_Self)));
        assertTrue(invitationRefused("bob@example.com", screen.getString(R.string.GR_Home_Left_Notice_Invent_Is_In_Home)));
        // None of the refused invites changed the members.
        assertEquals("[\"alice\",\"bob\"]", stage.cloud.homes("alice").get(0).getAsJsonObject().get("members").toString());

        // Logs alice in again on the cloud and drops the result; the next invite expects the text
        // APIErrParse gives for code 402.
        session(stage, "alice", "secret1");
        assertTrue(invitationRefused("carol", APIErrParse.parse(screen, 402)));
        // With the cloud offline, the same invite path shows the network warning instead.
        stage.cloud.setOffline(true);
        assertTrue(invitationRefused("bob", screen.getString(R.string.GR_Warning_Network)));
    }

    @Test
    public void theOnlyOwnHomeStaysAndANameHasAtMostThirtyCharacters() {
        openAlicesHome();
        screen.findViewById(R.id.home_detail_more).performClick();
        menu(1);
        // Destroying the only home is refused at once with a toast, with no confirm dialog, and
        // the cloud keeps it.
        assertTrue(toasted(screen.getString(R.string.GR_Notice_Signal_Home_Not_Delete)));
        assertEquals("alice;", homeNames(stage.cloud.homes("alice")));

        screen.findViewById(R.id.home_detail_more).performClick();
        menu(0);
        EditText name = screen.findViewById(R.id.tv_home_edit_name);
        // A name of spaces only leaves the save button not clickable.
        name.setText("   ");
        assertFalse(screen.findViewById(R.id.btn_add_home).isClickable());
        name.setText("Our summer house at the big sea");
        // The field keeps all 31 characters, one over the limit, so the limit is checked on save,
        // which toasts and leaves the name unchanged.
        assertEquals(31, name.getText().length());
        screen.findViewById(R.id.btn_add_home).performClick();
        assertTrue(toasted(screen.getString(R.string.GR_Home_Left_Length_Limit)));
        assertEquals("alice;", homeNames(stage.cloud.homes("alice")));
    }
}
