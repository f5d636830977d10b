/*
 * Drives registration against a Stage cloud: ask for an emailed code, type it with a password, and
 * end logged in on HomeActivity. Other tests check that a taken name or email stops any code being
 * sent, and that RegisterValidatorImpl toasts the right warning for each bad input.
 */
package io.gree.activity.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.register.validation.RegisterValidatorImpl;
import io.gree.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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

    /**
     * Builds the screen with an explicit intent and runs it through setup, so its views exist and
     * can be typed into.
     */
    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
    }

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Clearing toasts first means the wait ends only on a toast from this click; clicking the
     * timer view is what asks the cloud for a code.
     */
    private static String askForCode(RegisterActivity screen, String uname, String email) {
        type(screen, R.id.et_username, uname);
        type(screen, R.id.et_email, email);
        ShadowToast.reset();
        screen.findViewById(R.id.tv_timer).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        return Accounts.toast();
    }

    @Test
    public void registersByEmailCodeAndIsLoggedIn() {
        RegisterActivity screen = open();
        assertEquals(screen.getString(R.string.GR_Warning_Send_Code_Success), askForCode(screen, "carol", "carol@example.com"));
        // The timer view is disabled once a code has been sent.
        assertFalse(screen.findViewById(R.id.tv_timer).isEnabled());

        type(screen, R.id.et_input_code, stage.cloud.lastCode("carol@example.com"));
        type(screen, R.id.et_password, "secret1");
        type(screen, R.id.et_password_confirm, "secret1");
        ShadowToast.reset();
        screen.findViewById(R.id.btn_register).performClick();
        // The result is checked only after the screen is finishing, waited for up to 10000 ms.
        Stage.settle(screen::isFinishing, 10000);

        assertEquals(screen.getString(R.string.GR_Register_Success), Accounts.toast());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The uid is read from the cloud's account record, so the local store must hold the id the
        // cloud assigned.
        long uid = stage.cloud.account("carol@example.com").get("uid").getAsLong();
        assertEquals(uid, GreeApplaction.getLocalStore().getUid());
        assertEquals("carol", GreeApplaction.getLocalStore().getUserName());
        assertEquals("carol@example.com", GreeApplaction.getLocalStore().getEmail());
        // The 32 hex chars are the 16 salt bytes and the 40 are the 20 bytes of a 160-bit key, the
        // layout SignHelper.hash produces.
        assertTrue(screen.getSharedPreferences("UserInfo", 0).getString("userPassword", "").matches("[0-9a-f]{32}:[0-9a-f]{40}"));
    }

    @Test
    public void takenNameOrEmailIsRefusedBeforeACodeIsSent() {
        stage.cloud.addAccount("dave", "dave@example.com", "secret1");
        RegisterActivity screen = open();
        // The first call uses a taken name with a new email, the second a new name with the taken
        // email; each gets its own message.
        assertEquals(screen.getString(com.talveren.corelibrary.R.string.GR_R_10404), askForCode(screen, "dave", "other@example.com"));
        assertEquals(screen.getString(com.talveren.corelibrary.R.string.GR_R_10503), askForCode(screen, "other", "dave@example.com"));
        // No code is recorded for either email, so both refusals came before any code was sent.
        assertNull(stage.cloud.lastCode("other@example.com"));
        assertNull(stage.cloud.lastCode("dave@example.com"));
    }

    @Test
    public void inputChecks() {
        RegisterValidatorImpl validator = new RegisterValidatorImpl(RuntimeEnvironment.getApplication());
        refused(validator.validateUsername(""), R.string.GR_Warning_Username_Email_Empty);
        refused(validator.validateUsername("ab"), R.string.GR_Warning_Username_Length);
        // Two letters plus a surrogate pair, one emoji, draw the emoji warning rather than the
        // length one.
        refused(validator.validateUsername("ab\uD83D\uDE00"), R.string.GR_Username_Exist_Emo);
        refused(validator.validateEmail(""), R.string.GR_Warning_Email_Cannot_Be_Empty);
        refused(validator.validateEmail("carol.example.com"), R.string.GR_Warning_Wrong_Email);
        refused(validator.validatePassword("", ""), R.string.GR_Warning_Input_Password);
        refused(validator.validatePassword("12345", "12345"), R.string.GR_Warning_Password_Length);
        refused(validator.validatePassword("123456\uD83D\uDE00", "123456\uD83D\uDE00"), R.string.GR_Pwd_Exist_Emo);
        // Each password passes the other checks on its own, so only the mismatch refuses them.
        refused(validator.validatePassword("123456", "123457"), R.string.GR_Warning_Password_Different);
        assertTrue(validator.validateUsername("abc") && validator.validateEmail("a.b-c@mail.example.com")
                && validator.validatePassword("123456", "123456"));
    }

    /**
     * A failed validate call returns false and shows its warning as a toast, so the latest toast
     * names the failed check.
     */
    private static void refused(boolean accepted, int warning) {
        assertFalse(accepted);
        assertEquals(RuntimeEnvironment.getApplication().getString(warning), ShadowToast.getTextOfLatestToast());
    }
}
