/*
 * Checks that a scene written as home data from outside the app is loaded, shown, edited and
 * deleted by the app, and that each change reaches both the cloud's home data and the app's local
 * command store. The scene list lives under the key scene_<homeId> and each scene's commands under
 * the scene's own id, in the format HomeRun.commands builds. The stage is stopped at the end of
 * the test itself.
 */
package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.db.CmdDbBean;
import com.trane.airfi.home.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {

    @Test
    public void aSceneMadeOnAnotherPhoneIsShownEditedAndDeleted() throws Exception {
        HomeRun run = new HomeRun();
        // With home id 7 the scene id is scene_7_30 and the list key scene_7.
        String id = "scene_" + run.homeId() + "_30";
        run.setHomeData("scene_" + run.homeId(), "[{\"id\":\"" + id + "\",\"name\":\"Evening\"}]");
        run.setHomeData(id, HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On", HomeRun.BEDROOM, SceneTest.OFF, "Off"));
        Activity cc = SceneTest.openScenes(run);
        Stage.run(600);
        SceneTest.groupRow(cc, "Evening").findViewById(R.id.tv_name).performClick();
        Stage.run(1000);
        // Opening the scene shows each device with its remark and a state text, and the local
        // store then holds both commands under the scene id.
        assertTrue(Stage.visibleTexts(cc).containsAll(Arrays.asList("Living room", "On", "Open", "Bedroom", "Off", "Close")));
        assertEquals(2, GreeApplaction.getDeviceStore().getCmdsBySceneId(id).size());

        cc.findViewById(R.id.tv_edit).performClick();
        Activity add = Stage.nextActivity(cc);
        assertEquals(add.getString(R.string.GR_Concentrate_Control_Edit), text(add, R.id.widget_toolbar_title));
        // The edit screen opens with both devices of the scene chosen.
        assertEquals("2", text(add, R.id.tv_choose_device_num));
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Night");
        // Tapping Bedroom's check state unchooses it, so saving keeps only the Living room
        // command.
        SceneTest.row(add, "Bedroom").findViewById(R.id.ll_device_check_state).performClick();
        SceneTest.save(add);
        assertEquals(add.getString(R.string.GR_Save_Success), ShadowToast.getTextOfLatestToast());
        // The list keeps the same id under the new name.
        assertEquals("[{\"id\":\"" + id + "\",\"name\":\"Night\"}]", run.homeData("scene_" + run.homeId()));
        assertEquals(HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On"), run.homeData(id));
        List<CmdDbBean> kept = GreeApplaction.getDeviceStore().getCmdsBySceneId(id);
        assertEquals(1, kept.size());
        assertEquals(HomeRun.LIVING, kept.get(0).getMac());

        // After saving, the edit screen starts the scene list.
        Activity scenes = Stage.nextActivity(add);
        SceneTest.settleList(scenes);
        scenes.findViewById(R.id.widget_toolbar_right).performClick();
        SceneTest.groupRow(scenes, "Night").findViewById(R.id.ll_choose_checkBox).performClick();
        // Selection mode counts the checked scenes in the delete label: one checked gives
        // Delete(1).
        assertEquals(scenes.getString(R.string.GR_Delete) + "(1)", text(scenes, R.id.cc_delete));
        Stage.run(600);
        // In selection mode this tap leads to a confirm dialog whose confirm deletes the checked
        // scene.
        scenes.findViewById(R.id.rl_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        Stage.run(1000);
        // The scene is gone from the cloud's list, from the local lookup by name and from the
        // screen.
        assertFalse(run.homeData("scene_" + run.homeId()).contains(id));
        assertNull(SceneTest.sceneId("Night"));
        assertFalse(Stage.visibleTexts(scenes).contains("Night"));
        run.stage.stop();
    }

    /**
     * Throws if the id is absent or its view is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
