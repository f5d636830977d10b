/*
 * Checks the left menu header and its entries end to end. First a separate cloud session uploads
 * an avatar for the account. The app then starts logged out, the user logs in through the header,
 * and the header shows the name and the uploaded 40 by 30 image. Each entry in a fixed list is
 * then clicked and must open its own screen, which must still be running; the entries and screens
 * arrays are matched by index.
 */
package io.gree.activity.leftmenu.leftmenufragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.UserInfoActivity;
import io.gree.activity.device.devicecfg.ConfigRun;
import io.gree.activity.familymanager.view.HomeManagerActivity;
import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.leftmenu.setting.SettingActivity;
import io.gree.activity.message.MessageActivity;
import io.gree.activity.webview.WebViewActivity;

import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Png;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    private Stage stage;

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void theHeaderShowsTheAccountAndEachEntryOpensItsScreen() throws Exception {
        stage = new Stage();
        stage.pointApp();
        ConfigRun.join(ConfigRun.HOME_SSID);
        stage.cloud.addAccount("ann", "ann@example.com", "secret12");
        // This cloud session acts as another phone: it sets the avatar directly on the cloud, so
        // the app can only show it by fetching it after login.
        JsonObject otherPhone = stage.logIn("ann", "secret12");
        // A solid 40 by 30 PNG gives sizes that the header bitmap can be checked against; its
        // colour is never asserted.
        otherPhone.addProperty("avatar", Base64.getEncoder().encodeToString(Png.solid(40, 30, 0xff3366cc)));
        stage.cloudCall("/App/ModifyAvatar", otherPhone);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        // After the head image is tapped, the logged-out header reads GR_Not_Login and shows
        // icon_user.
        home.findViewById(R.id.homeheadimg).performClick();
        assertEquals(home.getString(R.string.GR_Not_Login), Accounts.text(home, R.id.username_view));
        assertEquals(R.drawable.icon_user, shadowOf(((ImageView) home.findViewById(R.id.btn_login)).getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.username_view).performClick();
        Activity login = Stage.nextActivity(home);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        Stage.settle(login::isFinishing, 10000);
        // The activity that LoginActivity started on success is delivered to the existing
        // HomeActivity as a new intent, so the same controller keeps the header under test.
        controller.newIntent(shadowOf(login).getNextStartedActivity());
        Stage.run(700);

        assertEquals("ann", Accounts.text(home, R.id.username_view));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.btn_login)).getDrawable()).getBitmap();
        // Width 40 and height 30 match the uploaded PNG, so the image came from the cloud and not
        // from a resource.
        assertEquals(40, avatar.getWidth());
        assertEquals(30, avatar.getHeight());

        int[] entries = {R.id.username_view, R.id.btn_message, R.id.btn_home_manager, R.id.btn_cc,
                R.id.btn_experience, R.id.btn_help, R.id.btn_set};
        // Same order as entries; experience and help both open WebViewActivity and are told apart
        // only by the title check below.
        Class<?>[] screens = {UserInfoActivity.class, MessageActivity.class, HomeManagerActivity.class,
                CentralizedControlActivity.class, WebViewActivity.class, WebViewActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // The 700 ms run lets the click's scheduled work start the screen before it is taken.
            Stage.run(700);
            Activity screen = Stage.nextActivity(home);
            assertEquals(screens[i], screen.getClass());
            // The simple name is the failure message, naming the screen that closed itself.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
            if (screen instanceof WebViewActivity) {
                // A web screen's title extra must equal the visible label of the entry that opened
                // it.
                assertEquals(((TextView) home.findViewById(entries[i])).getText().toString(), screen.getIntent().getStringExtra("title"));
            }
        }
    }
}
