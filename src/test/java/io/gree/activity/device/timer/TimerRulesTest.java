/*
 * Runs the timer list against the simulated device held by DeviceRun. Each test seeds the device's
 * timer map with onDevice, opens the list, and checks the rows, the add button or a save. The
 * device keeps timers in slots 0 to 9 and refuses a new one once all ten are taken.
 */
package io.gree.activity.device.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.trane.airfi.home.R;

import io.gree.activity.device.DeviceRun;
import io.gree.activity.device.timer.timer.TimerActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    private DeviceRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void theListNamesTheWeekDaysSortsByTimeAndHoldsTenTimers() throws Exception {
        run = new DeviceRun();
        // Slot 9 holds the earliest time, so row order follows hr and min, not id. An all-zero
        // week reads Once, [1,0,0,0,0,0,1] reads Sun.Sat, power 1 reads Open and power 0 reads
        // Close.
        onDevice(9, 6, 15, "[0,0,0,0,0,0,0]", 1);
        onDevice(4, 7, 0, "[1,0,0,0,0,0,1]", 0);
        onDevice(0, 7, 0, "[1,1,1,1,1,1,1]", 1);
        // Slots 1 to 8, skipping 4, add seven timers at 13:00 to 20:00, for ten in all.
        for (int id = 1; id <= 8; id++) {
            if (id != 4) {
                onDevice(id, 12 + id, 0, "[0,1,0,1,0,1,0]", 1);
            }
        }
        run.openHome();
        ActivityController<TimerActivity> list = Timers.open(run);
        // At the shared 07:00, the Close row is expected before the Open one.
        assertEquals(Arrays.asList("06:15 Open Once", "07:00 Close Sun.Sat", "07:00 Open Everyday"),
                Timers.rows(list.get()).subList(0, 3));

        // Drops what opening the list started, so the assertNull below sees only what the add
        // click starts.
        shadowOf(list.get()).clearNextStartedActivities();
        list.get().findViewById(R.id.ll_add).performClick();
        assertEquals(list.get().getString(R.string.GR_Timer_Max_Count), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void aDeviceThatDoesNotAnswerGivesTheErrorPageUntilARetryReachesIt() throws Exception {
        run = new DeviceRun();
        run.openHome();
        Activity control = run.openControl(DeviceRun.NAME);
        run.device.silent = true;
        ActivityController<TimerActivity> list = Timers.open(control);
        assertTrue(Timers.shown(list.get(), R.id.widget_page_error));

        run.device.silent = false;
        list.get().findViewById(R.id.widget_page_retry).performClick();
        assertTrue(Stage.settle(() -> Timers.shown(list.get(), R.id.widget_page_empty), 20000));
    }

    @Test
    public void aTimerTheFullDeviceRefusesShowsTheFailureAndTheScreenStays() throws Exception {
        run = new DeviceRun();
        for (int id = 0; id < 9; id++) {
            onDevice(id, 8, id, "[0,0,0,0,0,0,0]", 1);
        }
        run.openHome();
        ActivityController<TimerActivity> list = Timers.open(run);
        // The tenth timer is put on the device after the list has loaded, so the app still offers
        // add. On save, setT finds slots 0 to 9 taken, its id runs to 10, and the device answers r
        // 400.
        onDevice(9, 9, 0, "[0,0,0,0,0,0,0]", 1);
        list.get().findViewById(R.id.ll_add).performClick();
        Activity add = Timers.setting(list);
        ShadowToast.reset();
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000));
        assertEquals(add.getString(R.string.GR_Warning_Request_Timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(10, run.device.timers.size());
    }

    /**
     * Writes the timer straight into the device's map under id, with one Pow command for
     * DeviceRun.MAC whose p is power.
     */
    private void onDevice(int id, int hr, int min, String week, int power) {
        run.device.timers.put(id, JsonParser.parseString("{\"id\":" + id + ",\"name\":\"\",\"enable\":0,\"hr\":" + hr
                + ",\"min\":" + min + ",\"sec\":0,\"tz\":0,\"week\":" + week + ",\"cmd\":[{\"mac\":[\"" + DeviceRun.MAC
                + "\"],\"opt\":[\"Pow\"],\"p\":[" + power + "]}]}").getAsJsonObject());
    }
}
