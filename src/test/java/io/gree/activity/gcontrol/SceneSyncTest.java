/*
 * Checks how the cloud's home data for scenes becomes the phone's GroupCmdBean and CmdDbBean rows,
 * and how those rows hold up when the cloud refuses this phone. Each test seeds the scene list and
 * a scene's commands with setHomeData, reopens the home screen, and runs the scene from its tile.
 * It then calls otherPhoneLogsIn and checks that the stored rows and the cloud data stay as they
 * were.
 */
package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.trane.airfi.home.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

/** The scenes of the home data on the cloud and the GroupCmdBean / CmdDbBean rows of the phone. */
@RunWith(RobolectricTestRunner.class)
public class SceneSyncTest {

    @Test
    public void homeDataBecomesRowsAndARefusedSaveIsRolledBack() throws Exception {
        HomeRun run = new HomeRun();
        int home = run.homeId();
        String evening = "scene_" + home + "_30";
        run.setHomeData("scene_" + home, "[{\"id\":\"" + evening + "\",\"name\":\"Evening\"},{\"id\":\"scene_" + home + "_31\",\"name\":\"Night\"}]");
        // The commands name two macs, LIVING and f4911e0000ff, yet the store is expected to keep
        // only the LIVING command.
        run.setHomeData(evening, HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On", "f4911e0000ff", HomeRun.POWER_ON, "On"));
        // The home screen is stopped and reopened after the data is set, and the store is then
        // expected to hold the cloud's two scenes.
        run.home.pause().stop();
        run.backHome();
        // The rows ending _1 and _2 come ahead of the cloud's two scenes, in the order
        // getGroupCmdsByHomeId returns them.
        assertEquals(Arrays.asList("scene_" + home + "_1", "scene_" + home + "_2", evening, "scene_" + home + "_31"), sceneIds(home));
        SceneTest.tile(run, "Night");

        SceneTest.tile(run, "Evening").performClick();
        // The wait ends when the result list ticks its execute image, within 15000 ms; only then
        // are the command rows and the device's Pow checked.
        assertTrue(Stage.settle(() -> SceneTest.resultRows() != null
                && SceneTest.ticked(SceneTest.resultRows(), R.id.iv_scene_device_execute_img, true), 15000));
        List<CmdDbBean> cmds = GreeApplaction.getDeviceStore().getCmdsBySceneId(evening);
        assertEquals(1, cmds.size());
        assertEquals(HomeRun.LIVING, cmds.get(0).getMac());
        assertEquals(HomeRun.POWER_ON, cmds.get(0).getCmdjson());
        assertEquals("1", run.living.get("Pow"));

        Activity cc = SceneTest.openScenes(run);
        Stage.run(600);
        SceneTest.groupRow(cc, "Evening").findViewById(R.id.tv_name).performClick();
        Stage.run(1000);
        CmdDbBean before = GreeApplaction.getDeviceStore().getCmdsBySceneId(evening).get(0);
        // Keeps the group row id and its first command, to compare against after the refused edit.
        int eveningRow = before.getGroupCmdId();
        // From here the cloud refuses this phone's saves, as the two GR_Save_Failed checks below
        // expect.
        run.otherPhoneLogsIn();

        cc.findViewById(R.id.rl_add).performClick();
        Activity add = Stage.nextActivity(cc);
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Morning");
        SceneTest.row(add, "Living room").findViewById(R.id.ll_device_check_state).performClick();
        SceneTest.save(add);
        assertEquals(add.getString(R.string.GR_Save_Failed), ShadowToast.getTextOfLatestToast());
        assertNull(SceneTest.sceneId("Morning"));

        Stage.run(600);
        // tv_edit edits the Evening group opened by the tv_name click above. Both the new name
        // Dawn and the Bedroom tick must be rolled back.
        cc.findViewById(R.id.tv_edit).performClick();
        Activity edit = Stage.nextActivity(cc);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Dawn");
        SceneTest.row(edit, "Bedroom").findViewById(R.id.ll_device_check_state).performClick();
        SceneTest.save(edit);
        assertEquals(edit.getString(R.string.GR_Save_Failed), ShadowToast.getTextOfLatestToast());
        // The rollback is read through the kept row id: one LIVING command with the old JSON and
        // the name Evening. The cloud's Evening data and scene list must also be unchanged.
        List<CmdDbBean> restored = GreeApplaction.getDeviceStore().getCmdsByGroup(eveningRow);
        assertEquals(1, restored.size());
        assertEquals(HomeRun.LIVING, restored.get(0).getMac());
        assertEquals(before.getCmdjson(), restored.get(0).getCmdjson());
        assertEquals("Evening", GreeApplaction.getDeviceStore().getGroupCmd(eveningRow).getGroupname());
        assertEquals(HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On", "f4911e0000ff", HomeRun.POWER_ON, "On"),
                run.homeData(evening));
        assertTrue(run.homeData("scene_" + home).contains("\"Evening\""));
        run.stage.stop();
    }

    @Test
    public void aSyncTheCloudRefusesKeepsTheStoredCommands() throws Exception {
        HomeRun run = new HomeRun();
        String evening = "scene_" + run.homeId() + "_30";
        run.setHomeData("scene_" + run.homeId(), "[{\"id\":\"" + evening + "\",\"name\":\"Evening\"}]");
        run.setHomeData(evening, HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On"));
        run.home.pause().stop();
        run.backHome();
        SceneTest.tile(run, "Evening").performClick();
        assertTrue(Stage.settle(() -> SceneTest.resultRows() != null
                && SceneTest.ticked(SceneTest.resultRows(), R.id.iv_scene_device_execute_img, true), 15000));
        Activity cc = SceneTest.openScenes(run);
        Stage.run(600);
        // The cloud refuses this phone from here on, so opening Evening's commands and running it
        // again both meet a refused sync.
        run.otherPhoneLogsIn();

        SceneTest.groupRow(cc, "Evening").findViewById(R.id.tv_name).performClick();
        assertTrue(Stage.settle(() -> cc.findViewById(R.id.lv_control_list_content) != null, 10000));
        assertEquals(1, GreeApplaction.getDeviceStore().getCmdsBySceneId(evening).size());
        cc.finish();
        run.backHome();
        ShadowToast.reset();
        SceneTest.tile(run, "Evening").performClick();
        // Some toast is expected for the second run; after it, only the stored command count is
        // checked.
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000));
        assertEquals(1, GreeApplaction.getDeviceStore().getCmdsBySceneId(evening).size());
        run.stage.stop();
    }

    /**
     * Collects the scene ids of the home's group rows in the store's order, so the test can
     * compare them as one list.
     */
    private static List<String> sceneIds(int homeId) {
        List<String> ids = new ArrayList<>();
        for (GroupCmdBean group : GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeId)) {
            ids.add(group.getSceneId());
        }
        return ids;
    }
}
