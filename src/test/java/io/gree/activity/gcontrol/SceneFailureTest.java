/*
 * Runs a stored scene in which one device does not answer and checks that the result list ticks
 * the living room and crosses the bedroom. It then takes the cloud offline and checks that
 * reopening the scene screen closes it with a request-timeout toast. The scene is seeded through
 * HomeRun's home data before the screen opens: first the home's scene list, then the commands
 * stored under the scene's id.
 */
package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.trane.airfi.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SceneFailureTest {

    @Test
    public void aDeviceThatDoesNotAnswerIsCrossedAndAnUnreachableCloudClosesTheScreen() throws Exception {
        HomeRun run = new HomeRun();
        // The list entry written next must carry this same id, so that the commands stored under
        // it are found.
        String id = "scene_" + run.homeId() + "_30";
        run.setHomeData("scene_" + run.homeId(), "[{\"id\":\"" + id + "\",\"name\":\"Evening\"}]");
        run.setHomeData(id, HomeRun.commands(HomeRun.LIVING, HomeRun.POWER_ON, "On", HomeRun.BEDROOM, HomeRun.POWER_ON, "On"));
        Activity cc = SceneTest.openScenes(run);
        // Set before the tap, so the bedroom's command goes unanswered; its power stays 0 and its
        // row shows the cross.
        run.bedroom.silent = true;
        Stage.run(600);
        SceneTest.groupRow(cc, "Evening").findViewById(R.id.tv_execute).performClick();
        assertTrue(Stage.settle(() -> cc.findViewById(R.id.lv_control_list_content) != null
                && SceneTest.ticked(cc.findViewById(R.id.lv_control_list_content), R.id.iv_item_device_choose, true, false), 40000));
        assertEquals("1", run.living.get("Pow"));
        assertEquals("0", run.bedroom.get("Pow"));

        run.stage.cloud.setOffline(true);
        cc.finish();
        run.backHome();
        // Reset only after going offline, so the toast read at the end can only come from the
        // reopened screen.
        ShadowToast.reset();
        Activity again = SceneTest.openScenes(run);
        assertTrue(Stage.settle(again::isFinishing, 15000));
        assertEquals(again.getString(R.string.GR_Warning_Request_Timeout), ShadowToast.getTextOfLatestToast());
        run.stage.stop();
    }
}
