/*
 * Checks the left menu's gates on HomeActivity. With no network, the centralized-control and
 * home-manager entries show the network warning and start nothing. On Wi-Fi but logged out, the
 * home-manager and message entries open LoginActivity with an action extra naming the entry. After
 * an account with no avatar logs in, the header shows its name and the placeholder image.
 */
package io.gree.activity.leftmenu.leftmenufragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;
import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.device.devicecfg.ConfigRun;
import io.gree.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuRulesTest {

    private Stage stage;

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void entriesNeedANetworkOrALoginAndAnAccountWithoutAvatarShowsThePlaceholder() throws Exception {
        stage = new Stage();
        stage.pointApp();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built, so it starts with no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = controller.get();

        for (int entry : new int[]{R.id.btn_cc, R.id.btn_home_manager}) {
            ShadowToast.reset();
            home.findViewById(entry).performClick();
            assertEquals(home.getString(R.string.GR_Warning_Network), ShadowToast.getTextOfLatestToast());
            // A null here means the click started no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        }

        ConfigRun.join(ConfigRun.HOME_SSID);
        home.findViewById(R.id.btn_home_manager).performClick();
        assertLogin(shadowOf(home).getNextStartedActivity(), "homemanager");
        home.findViewById(R.id.btn_message).performClick();
        assertLogin(shadowOf(home).getNextStartedActivity(), "message");

        stage.cloud.addAccount("ann", "ann@example.com", "secret12");
        // The intent that the login would start is handed to the existing activity through
        // newIntent. The 700 ms of scheduled work then lets the header refresh.
        controller.newIntent(shadowOf(Accounts.logIn("ann@example.com", "secret12")).getNextStartedActivity());
        Stage.run(700);
        assertEquals("ann", Accounts.text(home, R.id.username_view));
        // icon_user_pic is what a logged-in account without an avatar shows, whereas the
        // logged-out header in LeftMenuTest shows icon_user.
        assertEquals(R.drawable.icon_user_pic, shadowOf(((ImageView) home.findViewById(R.id.btn_login)).getDrawable()).getCreatedFromResId());
    }

    private static void assertLogin(Intent intent, String action) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getStringExtra("action"));
    }
}
