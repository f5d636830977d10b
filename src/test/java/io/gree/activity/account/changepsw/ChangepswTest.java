/*
 * Logs in a fresh account, opens the change-password screen through the account screen's tv_mp,
 * and judges each save by its toast. A good save shows GR_Save_Success, closes the screen and
 * leaves only the new password working. An empty or three-character new password and a wrong
 * current password each get their own message, and the old password keeps working. Each test gets
 * its own stage, which tearDown stops.
 */
package io.gree.activity.account.changepsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class ChangepswTest {

    private Stage stage;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    private static Activity openFromAccountScreen() {
        Activity info = Accounts.openAccountScreen().get();
        info.findViewById(R.id.tv_mp).performClick();
        // The screen started by the click must be ChangepswActivity.
        Activity change = Stage.nextActivity(info);
        assertEquals(ChangepswActivity.class, change.getClass());
        return change;
    }

    private static String save(Activity change, String old, String psw) {
        ((EditText) change.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_psw)).setText(psw);
        // Cleared before the click so the returned text belongs to this save; the settle result is
        // ignored.
        ShadowToast.reset();
        change.findViewById(R.id.btn_save).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        return Accounts.toast();
    }

    @Test
    public void changesThePassword() {
        Accounts.loggedIn(stage, "ken", "ken@example.com", "oldpass1");
        Activity change = openFromAccountScreen();
        assertEquals(change.getString(R.string.GR_Save_Success), save(change, "oldpass1", "newpass1"));
        assertTrue(change.isFinishing());

        Accounts.logIn("ken@example.com", "oldpass1");
        // The old password now fails with GR_R_10504 from the lib module's strings.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.talveren.lib.R.string.GR_R_10504), Accounts.toast());
        assertTrue(Accounts.logIn("ken@example.com", "newpass1").isFinishing());
    }

    @Test
    public void aShortNewPasswordOrAWrongCurrentOneIsRefused() {
        Accounts.loggedIn(stage, "liam", "liam@example.com", "oldpass1");
        Activity change = openFromAccountScreen();
        assertEquals(change.getString(R.string.GR_Warning_Input_Password), save(change, "oldpass1", ""));
        assertEquals(change.getString(R.string.GR_Warning_Password_Length), save(change, "oldpass1", "abc"));
        assertEquals(change.getString(com.talveren.lib.R.string.GR_R_10504), save(change, "notmine1", "newpass1"));
        // None of the refused saves closed the screen or changed the password.
        assertFalse(change.isFinishing());
        assertTrue(Accounts.logIn("liam@example.com", "oldpass1").isFinishing());
    }
}
