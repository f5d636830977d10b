/*
 * Deletes an account from the account screen's toolbar button. On DeleteAccountActivity, confirm
 * first demands a reason. Once a reason is chosen, confirm shows no toast but reveals the password
 * field, and then it demands a password. With a password typed, it opens a dialog asking
 * GR_Delete_Account_Sure, and that dialog's confirm sends the request. Success removes the account
 * from stage.cloud, sets the stored uid to 0, makes the account screen finish on its next resume,
 * and makes later logins get GR_R_412. A wrong password gets GR_R_419 and changes nothing.
 */
package io.gree.activity.account.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.userinfo.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    private Stage stage;
    /**
     * Kept in a field so a test can pause and resume the account screen after deleting.
     */
    private ActivityController<UserInfoActivity> info;

    @Before
    public void setUp() throws Exception {
        stage = new Stage();
        stage.pointApp();
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    private Activity openFromAccountScreen() {
        info = Accounts.openAccountScreen();
        assertEquals(info.get().getString(R.string.GR_Delete_Account), Accounts.text(info.get(), R.id.widget_toolbar_right));
        info.get().findViewById(R.id.widget_toolbar_right).performClick();
        Activity delete = Stage.nextActivity(info.get());
        assertEquals(DeleteAccountActivity.class, delete.getClass());
        return delete;
    }

    private static String confirm(Activity delete) {
        ShadowToast.reset();
        delete.findViewById(R.id.btn_confirm).performClick();
        // Runs a fixed 100 ms instead of waiting for a toast, because valid steps show none; a
        // null return then means no toast appeared.
        Stage.run(100);
        return ShadowToast.shownToastCount() > 0 ? Accounts.toast() : null;
    }

    /**
     * Types the password and expects confirm to raise no toast but the GR_Delete_Account_Sure
     * dialog. It then confirms the dialog and returns the toast that follows.
     */
    private static String deleteWith(Activity delete, String psw) {
        ((EditText) delete.findViewById(R.id.et_password)).setText(psw);
        assertNull(confirm(delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(delete.getString(R.string.GR_Delete_Account_Sure), Accounts.text(dialog.findViewById(R.id.widget_dialog_message)));
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        return Accounts.toast();
    }

    @Test
    public void deletesTheAccount() {
        Accounts.loggedIn(stage, "mia", "mia@example.com", "secret1");
        Activity delete = openFromAccountScreen();
        delete.findViewById(R.id.rb_reason_2).performClick();
        ((EditText) delete.findViewById(R.id.et_suggestions)).setText("moving");
        assertNull(confirm(delete));
        assertEquals(delete.getString(R.string.GR_Delete_Account_Success), deleteWith(delete, "secret1"));
        assertTrue(delete.isFinishing());
        assertNull(stage.cloud.account("mia@example.com"));
        assertEquals(0, GreeApplaction.getLocalStore().getUid());
        // Pausing and resuming the account screen after deletion makes it finish.
        info.pause().resume();
        assertTrue(info.get().isFinishing());

        Accounts.logIn("mia@example.com", "secret1");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.talveren.lib.R.string.GR_R_412), Accounts.toast());
    }

    @Test
    public void checksAndWrongPassword() {
        Accounts.loggedIn(stage, "noah", "noah@example.com", "secret1");
        Activity delete = openFromAccountScreen();
        assertEquals(delete.getString(R.string.GR_Warning_Delete_Account_Cause), confirm(delete));
        delete.findViewById(R.id.rb_reason_1).performClick();
        assertNull(confirm(delete));
        assertEquals(View.VISIBLE, delete.findViewById(R.id.ll_password).getVisibility());
        assertEquals(delete.getString(R.string.GR_Warning_Input_Password), confirm(delete));

        assertEquals(delete.getString(R.string.GR_R_419), deleteWith(delete, "notmine1"));
        assertFalse(delete.isFinishing());
        assertNotNull(stage.cloud.account("noah@example.com"));
        // The local uid still equals the cloud account's uid, looked up here by user name instead
        // of email.
        assertEquals(stage.cloud.account("noah").get("uid").getAsLong(), GreeApplaction.getLocalStore().getUid());
    }
}
