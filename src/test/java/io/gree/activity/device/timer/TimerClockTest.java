/*
 * Checks how opening the timer list treats the device clock. After the phone's zone changes, the
 * device clock differs by more than three minutes. Opening the list then sets it to the phone's
 * local time, and a new timer carries the local hour and a whole-hour zone offset. A clock only
 * two minutes behind is left as it is.
 */
package io.gree.activity.device.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.trane.airfi.home.R;

import io.gree.activity.device.DeviceRun;
import io.gree.activity.device.timer.timer.TimerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class TimerClockTest {

    /**
     * TimeZone.setDefault changes the whole JVM, so the starting zone is kept here and restored in
     * tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private DeviceRun run;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        run.stage.stop();
    }

    @Test
    public void inAnotherZoneThePhoneSetsTheDeviceClockAndSendsItsOffsetInWholeHours() throws Exception {
        run = new DeviceRun();
        run.openHome();
        // Kolkata is UTC+5:30, so the offset sent below is expected to be 5, its whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertTrue(Math.abs(minutesBehind()) > 3);
        ActivityController<TimerActivity> list = Timers.open(run);
        assertTrue(Math.abs(minutesBehind()) < 1);

        list.get().findViewById(R.id.widget_page_add).performClick();
        Activity add = Timers.setting(list);
        // The hour is read after the zone switch, so it is the Kolkata hour the timer should
        // carry.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(Stage.settle(add::isFinishing, 10000));
        assertEquals(hour, run.device.timers.get(0).get("hr").getAsInt());
        assertEquals(5, run.device.timers.get(0).get("tz").getAsInt());
    }

    @Test
    public void aClockWithinThreeMinutesIsLeftAsItIs() throws Exception {
        run = new DeviceRun();
        run.openHome();
        // Writes a local time two minutes in the past; Math.round of 2.0x minutes gives 2.
        run.device.setClock(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 2 * 60 * 1000));
        Timers.open(run);
        assertEquals(2, Math.round(minutesBehind()));
    }

    /** How far the device clock runs behind the phone's local time, in minutes. */
    private double minutesBehind() throws Exception {
        long device = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(run.device.clock()).getTime();
        // Divides milliseconds by 60000.0 for fractional minutes, positive when the device is
        // behind; 120000 ms gives 2.0.
        return (System.currentTimeMillis() - device) / 60000.0;
    }
}
