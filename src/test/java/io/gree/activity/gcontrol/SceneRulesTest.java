/*
 * Checks the input rules of scene editing. A fixed-name scene tile opens the add screen with its
 * name locked, and saving with no device gives a select-one toast. In the scene list's toolbar
 * mode, the add row warns that a scene must be chosen. On the add screen, saving without a name
 * asks for one, and a name over the length limit is refused and never stored.
 */
package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    @Test
    public void aSceneNeedsANameOfAtMost30AndADeviceAndDeletingNeedsAChoice() throws Exception {
        HomeRun run = new HomeRun();
        SceneTest.tile(run, "Back home").performClick();
        assertTrue(Stage.settle(() -> shadowOf(run.home.get()).peekNextStartedActivity() != null, 10000));
        run.home.pause().stop();
        Activity empty = Stage.nextActivity(run.home.get());
        assertEquals(CentralizedControlAddActivity.class, empty.getClass());
        EditText fixedName = empty.findViewById(R.id.et_edit_name);
        assertEquals("Back home", fixedName.getText().toString());
        // The preset name is shown but can't take focus, so it can't be edited.
        assertFalse(fixedName.isFocusable());
        SceneTest.save(empty);
        assertEquals(empty.getString(R.string.GR_Select_One), ShadowToast.getTextOfLatestToast());

        run.backHome();
        Activity cc = SceneTest.openScenes(run);
        // The first tap puts the list in the mode where the add row wants a chosen scene; the
        // second tap, below, leaves it so the add row opens the add screen.
        cc.findViewById(R.id.widget_toolbar_right).performClick();
        Stage.run(600);
        ShadowToast.reset();
        cc.findViewById(R.id.rl_add).performClick();
        assertEquals(cc.getString(R.string.GR_Warning_Select_CC), ShadowToast.getTextOfLatestToast());
        cc.findViewById(R.id.widget_toolbar_right).performClick();

        Stage.run(600);
        cc.findViewById(R.id.rl_add).performClick();
        Activity add = Stage.nextActivity(cc);
        SceneTest.row(add, "Living room").findViewById(R.id.ll_device_check_state).performClick();
        SceneTest.save(add);
        assertEquals(add.getString(R.string.GR_Enter_CC_Name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Living room and bedroom at night");
        SceneTest.save(add);
        assertEquals(add.getString(R.string.GR_Warning_Length_Limit), ShadowToast.getTextOfLatestToast());
        // The device store holds no scene of this name, so the refused save wrote nothing.
        assertEquals(null, SceneTest.sceneId("Living room and bedroom at night"));
        run.stage.stop();
    }
}
