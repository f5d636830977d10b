/*
 * Covers password recovery by e-mail code. FindpswActivity, opened from the login screen's
 * forgot-password button, sends a code with tv_timer and checks it with btn_confirm. A good code
 * opens FindpswResetActivity, which sets the new password and, after a dialog, starts
 * LoginActivity. tap resets toasts, clicks and returns the next toast, so each step is judged by
 * its message. setUp registers one account on stage.cloud, and lastCode reads back the code sent
 * to it. The other tests walk through the warnings for the address, the code and the new password.
 */
package io.gree.activity.account.findpsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class FindpswTest {

    private Stage stage;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
        // This is the only registered account; any other address is unknown to the code request.
        stage.cloud.addAccount("erin", "erin@example.com", "oldpass1");
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    private static FindpswActivity open() {
        return Robolectric.buildActivity(FindpswActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindpswActivity.class)).setup().get();
    }

    private static String tap(Activity screen, int id) {
        // Cleared first so the returned text can only come from this click.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        return Accounts.toast();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void resetsAForgottenPasswordByEmailCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.btn_forget_password).performClick();
        Activity find = Stage.nextActivity(login);
        assertEquals(FindpswActivity.class, find.getClass());

        type(find, R.id.et_email, "erin@example.com");
        // tv_timer requests the code; on success, stage.cloud records it for lastCode to read.
        assertEquals(find.getString(R.string.GR_Warning_Send_Code_Success), tap(find, R.id.tv_timer));
        type(find, R.id.et_verificationcode, stage.cloud.lastCode("erin@example.com"));
        assertEquals(find.getString(R.string.GR_Fpsw_SuccessValidate), tap(find, R.id.btn_confirm));

        Activity reset = Stage.nextActivity(find);
        assertEquals(FindpswResetActivity.class, reset.getClass());
        // The reset screen carries over the address the code was sent to.
        assertEquals("erin@example.com", Accounts.text(reset, R.id.tv_email));
        type(reset, R.id.et_newpsw, "newpass1");
        type(reset, R.id.et_confirmpsw, "newpass1");
        assertEquals(reset.getString(R.string.GR_Fpsw_Success), tap(reset, R.id.btn_confirm));
        // After the success toast, a dialog shows GR_Password_Reset; its confirm closes the reset
        // screen and starts LoginActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.GR_Password_Reset), Accounts.text(dialog.findViewById(R.id.widget_dialog_message)));
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        assertTrue(reset.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The old password now fails with GR_R_10504, the new one logs in, and the stored user
        // name is the account's.
        Accounts.logIn("erin@example.com", "oldpass1");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.talveren.lib.R.string.GR_R_10504), Accounts.toast());
        assertTrue(Accounts.logIn("erin@example.com", "newpass1").isFinishing());
        assertEquals("erin", GreeApplaction.getLocalStore().getUserName());
    }

    @Test
    public void checksBeforeACodeIsSent() {
        FindpswActivity find = open();
        // Sending is refused when the address is empty, and an address without an @ is rejected as
        // malformed.
        assertEquals(find.getString(R.string.GR_Warning_Email_Cannot_Be_Empty), tap(find, R.id.tv_timer));
        type(find, R.id.et_email, "erin.example.com");
        assertEquals(find.getString(R.string.GR_Warning_Wrong_Email), tap(find, R.id.tv_timer));
        type(find, R.id.et_email, "erin@example.com");
        type(find, R.id.et_verificationcode, "123456");
        // Confirming a code before any was sent asks for a code first.
        assertEquals(find.getString(R.string.GR_Warning_Get_Verification_Code), tap(find, R.id.btn_confirm));
        type(find, R.id.et_email, "frank@example.com");
        // An unregistered address gets GR_Warning_Email_And_Region, and no code is recorded for
        // it.
        assertEquals(find.getString(R.string.GR_Warning_Email_And_Region), tap(find, R.id.tv_timer));
        assertNull(stage.cloud.lastCode("frank@example.com"));
    }

    @Test
    public void checksOnTheCode() {
        FindpswActivity find = open();
        type(find, R.id.et_email, "erin@example.com");
        tap(find, R.id.tv_timer);
        String code = stage.cloud.lastCode("erin@example.com");
        // An empty code field is refused.
        assertEquals(find.getString(R.string.GR_Warning_Code_Cannot_Be_Empty), tap(find, R.id.btn_confirm));
        type(find, R.id.et_verificationcode, code);
        // Changing the address after sending makes even the right code fail with
        // GR_Warning_Code_Error.
        type(find, R.id.et_email, "erin2@example.com");
        assertEquals(find.getString(R.string.GR_Warning_Code_Error), tap(find, R.id.btn_confirm));
        type(find, R.id.et_email, "erin@example.com");
        // Picks 000000 unless that is the real code, so the typed code always differs. The wrong
        // code gets GR_R_10501, and no screen is started.
        type(find, R.id.et_verificationcode, code.equals("000000") ? "111111" : "000000");
        assertEquals(find.getString(com.talveren.lib.R.string.GR_R_10501), tap(find, R.id.btn_confirm));
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void newPasswordChecks() {
        // The reset screen is opened directly with the emailId and email extras, skipping the code
        // step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindpswResetActivity.class)
                .putExtra("emailId", 1L).putExtra("email", "erin@example.com");
        FindpswResetActivity reset = Robolectric.buildActivity(FindpswResetActivity.class, intent).setup().get();
        assertEquals(reset.getString(R.string.GR_Warning_Input_Password), tap(reset, R.id.btn_confirm));
        // Five characters are too short; six pass the length rule, as the lines below show.
        type(reset, R.id.et_newpsw, "12345");
        assertEquals(reset.getString(R.string.GR_Warning_Password_Length), tap(reset, R.id.btn_confirm));
        // Six digits plus an emoji pass the length rule but fail the emoji check.
        type(reset, R.id.et_newpsw, "123456\uD83D\uDE00");
        assertEquals(reset.getString(R.string.GR_Pwd_Exist_Emo), tap(reset, R.id.btn_confirm));
        type(reset, R.id.et_newpsw, "123456");
        type(reset, R.id.et_confirmpsw, "123457");
        // A valid new password with a different confirmation is refused, and the screen stays
        // open.
        assertEquals(reset.getString(R.string.GR_Warning_Password_Different), tap(reset, R.id.btn_confirm));
        assertFalse(reset.isFinishing());
    }
}
