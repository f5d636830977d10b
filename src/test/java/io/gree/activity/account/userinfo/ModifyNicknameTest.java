/*
 * Covers the nickname edit screen. Saving a nickname reaches the cloud account and shows on the
 * account screen once it resumes. Reopening the edit screen switches its title from add to edit
 * and fills in the name. Blank or over-long input is refused with a toast. Each test gets a fresh
 * Stage in setUp, which tearDown stops.
 */
package io.gree.activity.account.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.account.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class ModifyNicknameTest {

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
     * Types the name, taps the toolbar's right button and returns the toast that follows, waiting
     * up to 10000 ms.
     */
    private static String save(Activity screen, String nickname) {
        ((EditText) screen.findViewById(R.id.et_edit_name)).setText(nickname);
        // Without this reset, the second call in nicknameChecks would see the first call's toast.
        // The wait would end at once and return the old text.
        ShadowToast.reset();
        screen.findViewById(R.id.widget_toolbar_right).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        return Accounts.toast();
    }

    @Test
    public void changesTheNickname() {
        Accounts.loggedIn(stage, "heidi", "heidi@example.com", "secret1");
        ActivityController<UserInfoActivity> info = Accounts.openAccountScreen();
        info.get().findViewById(R.id.ll_nickname).performClick();
        Activity edit = Stage.nextActivity(info.get());
        assertEquals(ModifyNicknameActivity.class, edit.getClass());
        assertEquals(edit.getString(R.string.GR_Add_NickName), Accounts.text(edit, R.id.widget_toolbar_title));

        assertEquals(edit.getString(R.string.GR_Save_Success), save(edit, "Heidi H"));
        assertTrue(edit.isFinishing());
        assertEquals("Heidi H", stage.cloud.account("heidi").get("nickName").getAsString());
        // Pausing and resuming the account screen is what makes it show the new nickname here.
        info.pause().resume();
        assertEquals("Heidi H", Accounts.text(info.get(), R.id.tv_nickname));

        info.get().findViewById(R.id.ll_nickname).performClick();
        Activity again = Stage.nextActivity(info.get());
        // With a nickname now set, the title reads edit instead of add.
        assertEquals(again.getString(R.string.GR_Edit_NickName), Accounts.text(again, R.id.widget_toolbar_title));
        assertEquals("Heidi H", Accounts.text(again, R.id.et_edit_name));
    }

    @Test
    public void nicknameChecks() {
        Activity edit = Robolectric.buildActivity(ModifyNicknameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyNicknameActivity.class).putExtra("nickname", "")).setup().get();
        // A name of only spaces is refused as empty input.
        assertEquals(edit.getString(R.string.GR_Input_NickName), save(edit, "   "));
        // This name has 31 characters (three runs of "abcdefghij" plus "k"), so it gets the length
        // warning.
        assertEquals(edit.getString(R.string.GR_Warning_NickName_Length), save(edit, "abcdefghijabcdefghijabcdefghijk"));
        // Neither refusal closes the screen.
        assertFalse(edit.isFinishing());
    }
}
