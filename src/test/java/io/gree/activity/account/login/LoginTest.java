/*
 * Drives login through the Accounts helper against a Stage cloud. It checks the toast shown,
 * whether the screen closes and what the local store keeps. A separate test covers
 * LoginModelImpl's input checks in their order.
 */
package io.gree.activity.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.Constants;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.account.login.model.LoginModelImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    @Test
    public void logsInWithEmailAndPassword() {
        long uid = stage.cloud.addAccount("alice", "alice@example.com", "secret1");

        // An empty user name with a valid password gets the empty-name warning, so that check
        // alone refuses it.
        LoginActivity empty = Accounts.logIn("", "secret1");
        assertEquals(empty.getString(R.string.GR_Warning_Username_Email_Empty), Accounts.toast());

        // A wrong password leaves the screen open and the uid at 0, meaning nobody is logged in.
        LoginActivity refused = Accounts.logIn("alice@example.com", "wrong12");
        assertEquals(refused.getString(com.talveren.lib.R.string.GR_R_10504), Accounts.toast());
        assertFalse(refused.isFinishing());
        assertEquals(0, GreeApplaction.getLocalStore().getUid());

        // Success closes the screen, starts HomeActivity and stores the uid the cloud assigned,
        // along with the name and email.
        LoginActivity login = Accounts.logIn("alice@example.com", "secret1");
        assertEquals(login.getString(R.string.GR_Login_Success), Accounts.toast());
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, GreeApplaction.getLocalStore().getUid());
        assertEquals("alice", GreeApplaction.getLocalStore().getUserName());
        assertEquals("alice@example.com", GreeApplaction.getLocalStore().getEmail());
        // Only a salted PBKDF2 hash of the password is kept: salt:hash in hex.
        assertTrue(login.getSharedPreferences("UserInfo", 0).getString("userPassword", "").matches("[0-9a-f]{32}:[0-9a-f]{40}"));
    }

    @Test
    public void unknownUserIsRefused() {
        LoginActivity login = Accounts.logIn("nobody@example.com", "secret1");
        // An email with no account gets the GR_R_412 message and the screen stays open.
        assertEquals(login.getString(com.talveren.lib.R.string.GR_R_412), Accounts.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void inputChecks() {
        LoginModelImpl model = new LoginModelImpl();
        // The checks run in order: empty name, name under 3 chars, empty password, password under
        // 6 chars. Each input here trips only one of them; for example "al" has 2 chars.
        assertEquals(Constants.ACCOUNT_INPUT_USERIS_NULL, model.validateInput("", "secret1"));
        assertEquals(Constants.ACCOUNT__USERNAME_AT_LEAST_3, model.validateInput("al", "secret1"));
        assertEquals(Constants.ACCOUNT_INPUT_PASSWORD_NULL, model.validateInput("alice", ""));
        assertEquals(Constants.ACCOUNT_PASSWORD_AT_LEAST_6, model.validateInput("alice", "12345"));
        // Three and six chars are the minimums, so this pair passes.
        assertEquals(Constants.COMMON_SUBMIT_SUCCESS, model.validateInput("ali", "123456"));
    }
}
