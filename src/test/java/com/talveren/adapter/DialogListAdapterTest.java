/*
 * Checks under Robolectric that DialogListAdapter gives each row a background by position, and
 * resets it when a row view is reused for another position.
 */
package com.talveren.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.trane.airfi.home.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogListAdapterTest {

    @Test
    public void aRecycledRowTakesTheBackgroundOfItsNewPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogListAdapter adapter = new DialogListAdapter(activity, Arrays.asList("Camera", "Album", "Cancel"));
        ListView list = new ListView(activity);
        // A null convertView makes the adapter build a fresh row; of the three items, position 0
        // is first and gets the top-corner drawable.
        View row = adapter.getView(0, null, list);
        assertEquals(R.drawable.selector_corner_top, shadowOf(row.getBackground()).getCreatedFromResId());
        // Passing the same row back for the last position shows its background is set again, not
        // kept from position 0.
        row = adapter.getView(2, row, list);
        assertEquals(R.drawable.selector_corner_bottom, shadowOf(row.getBackground()).getCreatedFromResId());
    }
}
