package io.gree.activity.device.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.trane.airfi.home.R;

import io.gree.activity.device.DeviceRun;
import io.gree.activity.device.timer.timer.TimerActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private DeviceRun run;

    @After
    public void tearDown() {
        run.stage.stop();
    }

    @Test
    public void addEditSwitchAndDeleteATimer() throws Exception {
        run = new DeviceRun();
        run.openHome();
        ActivityController<TimerActivity> list = Timers.open(run);
        assertTrue(Timers.shown(list.get(), R.id.widget_page_empty));

        list.get().findViewById(R.id.widget_page_add).performClick();
        Activity add = Timers.setting(list);
        Timers.pick(add.findViewById(R.id.pv_hour), 7);
        Timers.pick(add.findViewById(R.id.pv_minute), 30);
        add.findViewById(R.id.rb_close).performClick();
        ((CheckBox) add.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_fri)).setChecked(true);
        save(add);
        JsonObject timer = run.device.timers.get(0);
        assertEquals(7, timer.get("hr").getAsInt());
        assertEquals(30, timer.get("min").getAsInt());
        // The week array starts on Sunday: Monday is index 1 and Friday index 5, giving
        // [0,1,0,0,0,1,0].
        assertEquals("[0,1,0,0,0,1,0]", timer.get("week").toString());
        // Close is sent as the Pow property set to 0 for this device's MAC.
        assertEquals("[{\"mac\":[\"" + DeviceRun.MAC + "\"],\"opt\":[\"Pow\"],\"p\":[0]}]", timer.get("cmd").toString());
        Timers.back(list);
        assertEquals(Arrays.asList("07:30 Close Mon.Fri"), Timers.rows(list.get()));

        Timers.row(list.get(), 0).performClick();
        Activity edit = Timers.setting(list);
        // Only the hour and action change; minute 30 and the days carry over, as the row text
        // below shows.
        Timers.pick(edit.findViewById(R.id.pv_hour), 8);
        edit.findViewById(R.id.rb_open).performClick();
        save(edit);
        assertEquals(8, run.device.timers.get(0).get("hr").getAsInt());
        Timers.back(list);
        assertEquals(Arrays.asList("08:30 Open Mon.Fri"), Timers.rows(list.get()));

        Timers.row(list.get(), 0).findViewById(R.id.sv_isTimerOpen).performClick();
        assertTrue(Stage.settle(() -> run.device.timers.get(0).get("enable").getAsInt() == 1, 10000));
        Timers.row(list.get(), 0).findViewById(R.id.sv_isTimerOpen).performClick();
        assertTrue(Stage.settle(() -> run.device.timers.get(0).get("enable").getAsInt() == 0, 10000));
        // Toggling the switch reports with the same save-success toast as the settings screen.
        assertEquals(list.get().getString(R.string.GR_Save_Success), ShadowToast.getTextOfLatestToast());

        // A long press on the row brings up the confirm dialog for deletion.
        Timers.row(list.get(), 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_confirm).performClick();
        assertTrue(Stage.settle(() -> run.device.timers.isEmpty() && Timers.shown(list.get(), R.id.widget_page_empty), 10000));
        assertEquals(list.get().getString(R.string.GR_Timer_Delete_Successful), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears toasts, taps save, then asserts the screen closes within 10 s and that the latest
     * toast is save success.
     */
    private static void save(Activity setting) {
        ShadowToast.reset();
        setting.findViewById(R.id.tv_save).performClick();
        assertTrue(Stage.settle(setting::isFinishing, 10000));
        assertEquals(setting.getString(R.string.GR_Save_Success), ShadowToast.getTextOfLatestToast());
    }
}
