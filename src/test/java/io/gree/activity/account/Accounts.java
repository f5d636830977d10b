/*
 * Helpers shared by the account tests. logIn fills in and submits the login screen. loggedIn first
 * creates the account on stage.cloud and throws unless that login closes the screen. The remaining
 * helpers read the latest toast or a TextView's text.
 */
package io.gree.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

/** Logs in through the app's own login screen, opened as the guide and the left menu open it. */
public class Accounts {

    public static LoginActivity logIn(String user, String psw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // Cleared before the click so the toast being waited for can only come from this attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_email)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(psw);
        login.findViewById(R.id.btn_login).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        // The settle result is ignored and 200 ms more are run, so callers judge the outcome
        // themselves from the returned screen and the toast.
        Stage.run(200);
        return login;
    }

    /** An account on the cloud stand-in, logged in through the login screen. */
    public static void loggedIn(Stage stage, String uname, String email, String psw) {
        stage.cloud.addAccount(uname, email, psw);
        // A login screen that is still open means the login failed, and the exception message
        // carries the latest toast.
        if (!logIn(email, psw).isFinishing()) {
            throw new IllegalStateException("login failed: " + toast());
        }
        ShadowToast.reset();
    }

    /** The account screen, opened as the left menu's header opens it. */
    public static ActivityController<UserInfoActivity> openAccountScreen() {
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view) {
        // The view is cast, so it must be a TextView or a subclass such as EditText or Button.
        return ((TextView) view).getText().toString();
    }
}
