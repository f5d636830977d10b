package io.gree.activity.device.timer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.device.DeviceRun;
import io.gree.activity.device.timer.timer.TimerActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Stage;

/** The timer screens as a user reaches and works them. */
public class Timers {

    /** From the grid tile to the control page, whose "timerListDevice" opens the timer list. */
    public static ActivityController<TimerActivity> open(DeviceRun run) throws Exception {
        return open(run.openControl(DeviceRun.NAME));
    }

    /** The control page's "timerListDevice" opens the timer list. */
    public static ActivityController<TimerActivity> open(Activity control) throws Exception {
        // The control page asks for the list through "timerListDevice". The list is then built
        // from the intent that call started.
        DeviceRun.bridge(control, "timerListDevice");
        ActivityController<TimerActivity> list = Robolectric.buildActivity(TimerActivity.class,
                shadowOf(control).getNextStartedActivity()).setup();
        // The result is not checked, so an error page or a timeout still returns. Callers assert
        // on the page that shows.
        Stage.settle(() -> !shown(list.get(), R.id.widget_page_loading) && !list.get().isFinishing(), 20000);
        // This lets posted work run before callers read the views.
        Stage.run(300);
        return list;
    }

    /** Runs the timer screen the list starts, then comes back to the list, which reloads. */
    public static Activity setting(ActivityController<TimerActivity> list) {
        // Pausing the list as a covering screen would makes the later resume reload it.
        list.pause();
        return Stage.nextActivity(list.get());
    }

    public static void back(ActivityController<TimerActivity> list) {
        list.resume();
        Stage.settle(() -> !shown(list.get(), R.id.widget_page_loading), 20000);
        Stage.run(300);
    }

    /** Drags the picker until it shows this number, one row per step, as a finger does. */
    public static void pick(View picker, int value) {
        // The picker shows five rows. A 250 px tall picker has 50 px rows, so going from 0 to 7
        // drags up 350 px.
        float row = picker.getHeight() / 5f;
        if (row <= 0) {
            throw new IllegalStateException("picker not laid out");
        }
        // This is negative when the target is below the current value, and the drag then goes
        // down.
        int steps = value - ((com.talveren.widget.PickerView) picker).getCurrentPostion();
        float y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moving the finger up (a smaller y) raises the value by one per row height.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - steps * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - steps * row, 0));
    }

    /** The rows of the list: time, command and repeat days. */
    public static List<String> rows(Activity list) {
        List<String> rows = new ArrayList<>();
        RecyclerView view = list.findViewById(R.id.rv_timer);
        // A hidden list (empty or error page) gives no rows instead of failing.
        if (view == null || !view.isShown()) {
            return rows;
        }
        // Only laid-out children count, so rows scrolled off screen are not read.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            rows.add(text(row, R.id.tv_time) + " " + text(row, R.id.tv_isDeviceOpen) + " " + text(row, R.id.tv_repeat));
        }
        return rows;
    }

    /**
     * The index is a child position, not an adapter position.
     */
    public static View row(Activity list, int index) {
        return ((RecyclerView) list.findViewById(R.id.rv_timer)).getChildAt(index);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
