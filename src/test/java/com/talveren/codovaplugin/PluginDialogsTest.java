/*
 * Drives a control page's script bridge through its dialog-style calls under Robolectric, one call
 * after another on the same page. Each call goes through Page.call, the UI it raises is read or
 * clicked through Robolectric shadows, and results that come later are collected with Page.await
 * on the handle the call returned. Stage.run is called before checks that depend on work done
 * after a call returns, and the stage is stopped at the end.
 */
package com.talveren.codovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.lib.util.StringUtils;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class PluginDialogsTest {

    @Test
    public void thePageAsksTheUserAndGetsTheAnswers() throws Exception {
        ControlRun run = new ControlRun();
        Activity page = run.openPage().get();
        Page js = new Page(page);

        // The second argument picks the length: 1 gives a long toast, 0 a short one.
        js.call("showToast", "Filter cleaned", 1);
        assertEquals("Filter cleaned", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        js.call("showToast", "Saved", 0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        js.call("changeBarColor", "#336699");
        Stage.run(100);
        assertEquals(Color.parseColor("#336699"), page.getWindow().getStatusBarColor());

        // An empty title hides the title view, and an alert has no cancel button; confirming
        // answers "1".
        String alert = js.call("showAlert", "", "The filter needs cleaning");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.widget_dialog_title).getVisibility());
        assertEquals("The filter needs cleaning", text(dialog, R.id.widget_dialog_message));
        assertEquals(View.GONE, dialog.findViewById(R.id.widget_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        assertEquals("1", js.await(alert, 2000).value);

        String confirm = js.call("showConfirm", "Reset", "Reset the filter time?");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Reset", text(dialog, R.id.widget_dialog_title));
        // A confirm can't be cancelled with the back key, only by its buttons; cancel answers "0".
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.widget_dialog_cancel).performClick();
        assertEquals("0", js.await(confirm, 2000).value);

        // The menu answers with the index of the tapped item, here 1 for "Delete".
        String menu = js.call("showMenuDialog", "[\"Edit\",\"Delete\"]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Stage.run(100);
        assertEquals("1", js.await(menu, 2000).value);

        // Seconds since the epoch; the picker gets seconds and the expectation below converts them
        // to milliseconds.
        int start = 1700000040;
        String picker = js.call("showTimePicker", start);
        dialog = ShadowDialog.getLatestDialog();
        Stage.run(100);
        // The first column of the first child of the dialog body is taken as the hours wheel; it
        // needs a laid-out height for the drag to mean anything.
        View hours = ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.widget_dialog_body)).getChildAt(0)).getChildAt(0);
        assertTrue(hours.getHeight() > 0);
        // Moving up by a fifth of the wheel's height is expected to advance the hour by one,
        // wrapping 23 to 0 through the modulo below.
        drag(hours, -hours.getHeight() / 5f);
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(start * 1000L);
        picked.set(Calendar.HOUR_OF_DAY, (picked.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        assertEquals(StringUtils.formatDate(picked.getTime()), js.await(picker, 2000).value);

        // Calling asks for confirmation first; only after confirm does an ACTION_CALL intent
        // start, with a tel: URI of the same digits.
        js.call("callNumber", "4008365315");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.GR_Call_Phone), text(dialog, R.id.widget_dialog_message));
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        Stage.run(200);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008365315", call.getDataString());
        run.stage.stop();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A finger moving up or down the view by dy, as on the phone. */
    private static void drag(View view, float dy) {
        // Down at mid-height, a move by dy 50 ms later, and up at the same spot at 100 ms, all
        // sharing t as their down time.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
