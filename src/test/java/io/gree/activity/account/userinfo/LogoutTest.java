/*
 * Logs a user out from the account screen, reached through the home screen's login button, and
 * confirms the dialog. It then checks what the logout resets: the toast, the account screen
 * finishing, the "UserInfo" shared preferences and the local store's uid. It also checks that the
 * home screen's name label changes and that the login button now leads to an empty login form.
 */
package io.gree.activity.account.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutAndTheLoginScreenShows() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        Accounts.loggedIn(stage, "judy", "judy@example.com", "secret1");
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Lets the home screen's pending work run briefly before its button is tapped.
        Stage.run(300);
        home.findViewById(R.id.btn_login).performClick();
        // While a user is logged in, the login button opens the account screen; the same button is
        // checked again after the logout.
        Activity info = Stage.nextActivity(home);

        info.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the logout confirmation before its confirm button is tapped.
        assertEquals(info.getString(R.string.GR_Sure_Login_Out), Accounts.text(dialog.findViewById(R.id.widget_dialog_message)));
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        Stage.run(300);

        assertEquals(info.getString(R.string.GR_Logout_Success), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
        // The defaults -1 and null would come back if the keys were removed. These asserts
        // therefore expect keys rewritten to 0 and "", not deleted.
        assertEquals(0, stored.getLong("userId", -1));
        assertEquals("", stored.getString("userToken", null));
        assertEquals("", stored.getString("userName", null));
        assertEquals(0, GreeApplaction.getLocalStore().getUid());

        // The home activity is never recreated, so its name label must update while it stays open.
        assertEquals(home.getString(R.string.GR_Not_Login), Accounts.text(home, R.id.username_view));
        home.findViewById(R.id.btn_login).performClick();
        Activity login = Stage.nextActivity(home);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", Accounts.text(login, R.id.et_email));
        stage.stop();
    }
}
