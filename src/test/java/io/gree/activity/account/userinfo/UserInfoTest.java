/*
 * Logs a user in, opens the home screen and taps its login button, which with a session open leads
 * to the account screen. That screen must show the username and email after a " : " separator,
 * with the email field visible. It must also offer the add-nickname text while no nickname is set,
 * and show the personal detail label somewhere on screen.
 */
package io.gree.activity.account.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void showsTheLoggedInUsersNameAndEmail() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        // The account is created on the cloud and then logged in through the app's own login flow.
        stage.cloud.addAccount("grace", "grace@example.com", "secret1");
        Accounts.logIn("grace@example.com", "secret1");

        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        Stage.run(300);
        home.findViewById(R.id.btn_login).performClick();
        Activity info = Stage.nextActivity(home);
        assertEquals(UserInfoActivity.class, info.getClass());

        // Only the part after the separator is asserted; the label before it is left unchecked.
        assertTrue(Accounts.text(info, R.id.tv_username).endsWith(" : grace"));
        assertTrue(Accounts.text(info, R.id.tv_mail).endsWith(" : grace@example.com"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_mail).getVisibility());
        assertEquals(info.getString(R.string.GR_Add_NickName), Accounts.text(info, R.id.tv_nickname));
        assertTrue(Stage.visibleTexts(info).contains(info.getString(R.string.GR_Personal_Detail)));
        stage.stop();
    }
}
