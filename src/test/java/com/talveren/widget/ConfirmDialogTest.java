/*
 * Shows ConfirmDialog on a plain activity and checks that the title and message set on it are
 * visible and that the confirm button reads "OK". Clicking that button must hand the same view to
 * onConfirm and close the dialog.
 */
package com.talveren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.trane.airfi.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The app's own Application class (GreeApplaction) is not compiled yet, so a plain one is used.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test
    public void showsTitleAndMessageAndConfirmReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener store the clicked view, since captured
        // locals must be effectively final.
        final View[] confirmed = new View[1];
        ConfirmDialog dialog = new ConfirmDialog(activity).setMessage("Delete this timer?")
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        confirmed[0] = v;
                    }

                    @Override
                    public void onCancel(View v) {
                    }
                });
        dialog.setTitleText("Notice");
        dialog.show();

        // Looked up after show(), once the dialog's layout is in place.
        TextView title = (TextView) dialog.findViewById(R.id.widget_dialog_title);
        TextView message = (TextView) dialog.findViewById(R.id.widget_dialog_message);
        assertEquals("Notice", title.getText().toString());
        // isShown also needs every parent to be visible, so this checks that the title area is not
        // hidden.
        assertTrue(title.isShown());
        assertEquals("Delete this timer?", message.getText().toString());
        assertTrue(message.isShown());

        View confirm = dialog.findViewById(R.id.widget_dialog_confirm);
        assertEquals("OK", ((TextView) confirm).getText().toString());
        confirm.performClick();
        // assertSame requires the very view that was clicked, not merely an equal one.
        assertSame(confirm, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
