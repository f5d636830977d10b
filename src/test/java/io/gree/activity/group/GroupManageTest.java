/*
 * Drives group management through the UI: it creates a group of two devices, renames it and
 * removes one device, re-adds that device, then deletes the group. After each step it checks the
 * list row, the device store's membership and the home grid. The manage screen stays one
 * ActivityController, and each edit screen is taken from the intent it started. backTo pauses and
 * resumes the manage screen so the checks see what it loads on return. The home screen is reopened
 * with run.backHome and stopped again before going back to management.
 */
package io.gree.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.HomeRun;
import io.gree.activity.group.groupemanger.view.GroupManageActivity;
import io.gree.activity.home.HomeChildActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    @Test
    public void aGroupIsMadeEditedAndDeletedAndTheHomeGridShowsItsTile() throws Exception {
        HomeRun run = new HomeRun();
        ActivityController<GroupManageActivity> manage = open(run);
        // With no groups yet, the empty hint shows.
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.hint_group).getVisibility());

        manage.get().findViewById(R.id.select_relayout).performClick();
        Activity edit = Stage.nextActivity(manage.get());
        ((EditText) edit.findViewById(R.id.edit_groupname)).setText("Upstairs");
        tick(edit, "Living room");
        tick(edit, "Bedroom");
        // The toolbar's right button saves the group and finishes the edit screen.
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        assertTrue(edit.isFinishing());
        backTo(manage);
        // The row shows the group name, then its device count.
        assertEquals(Arrays.asList("Upstairs", "2"), rowTexts(manage.get()));
        // The group's database id is read once and reused for each membership check below.
        int group = GreeApplaction.getDeviceStore().getGroups().get(0).getId();
        assertEquals(Arrays.asList(HomeRun.LIVING, HomeRun.BEDROOM), macs(group));
        run.backHome();
        assertEquals(Arrays.asList("Upstairs", "Living room", "Bedroom"), groupTile(run));
        ((View) run.home.get().findViewById(R.id.home_group_item).getParent()).performClick();
        Activity child = Stage.nextActivity(run.home.get());
        assertEquals(HomeChildActivity.class, child.getClass());
        assertTrue(Stage.visibleTexts(child).containsAll(Arrays.asList("Upstairs", "Living room", "Bedroom")));
        // Stopped so the next edit screen is read from the manage screen's started intent.
        run.home.pause().stop();

        menu(manage.get(), 0);
        edit = Stage.nextActivity(manage.get());
        EditText name = edit.findViewById(R.id.edit_groupname);
        assertEquals("Upstairs", name.getText().toString());
        name.setText("Upstairs rooms");
        // Ticking an already checked device unchecks it, which removes Bedroom from the group.
        tick(edit, "Bedroom");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        assertTrue(edit.isFinishing());
        backTo(manage);
        assertEquals(Arrays.asList("Upstairs rooms", "1"), rowTexts(manage.get()));
        assertEquals(Arrays.asList(HomeRun.LIVING), macs(group));
        // A removed device goes back to group id -1, the no-group value that macs accepts.
        assertEquals(Arrays.asList(HomeRun.BEDROOM), macs(-1));
        run.backHome();
        assertEquals(Arrays.asList("Upstairs rooms", "Living room"), groupTile(run));
        // Bedroom, now in no group, shows on the home grid outside the group tile.
        assertTrue(Stage.visibleTexts(run.home.get()).contains("Bedroom"));
        run.home.pause().stop();

        menu(manage.get(), 0);
        edit = Stage.nextActivity(manage.get());
        tick(edit, "Bedroom");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        backTo(manage);
        assertEquals(Arrays.asList(HomeRun.LIVING, HomeRun.BEDROOM), macs(group));
        menu(manage.get(), 0);
        edit = Stage.nextActivity(manage.get());
        // Both devices are listed and checked, which shows the re-add was stored.
        assertEquals(2, ((ListView) edit.findViewById(R.id.device_listview)).getChildCount());
        assertTrue(checked(edit, 0) && checked(edit, 1));
        backTo(manage);

        menu(manage.get(), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stage.run(200);
        assertEquals(0, ((ListView) manage.get().findViewById(R.id.group_manger_listview)).getChildCount());
        assertTrue(GreeApplaction.getDeviceStore().getGroups().isEmpty());
        backTo(manage);
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.hint_group).getVisibility());
        // Deleting the group leaves every one of its devices in no group.
        assertEquals(Arrays.asList(HomeRun.LIVING, HomeRun.BEDROOM), macs(-1));
        run.backHome();
        assertFalse(Stage.visibleTexts(run.home.get()).contains("Upstairs rooms"));
        assertTrue(Stage.visibleTexts(run.home.get()).containsAll(Arrays.asList("Living room", "Bedroom")));
        run.stage.stop();
    }

    /** The devices the database holds in this group (-1: in none). */
    static List<String> macs(int group) {
        List<String> macs = new java.util.ArrayList<>();
        for (com.talveren.corelibrary.Bean.DeviceBean device : GreeApplaction.getDeviceStore().getDevicesByGroupId(group)) {
            macs.add(device.getMac());
        }
        // Sorted so the checks don't depend on database order; the expected lists put LIVING
        // before BEDROOM, which holds only because its mac sorts first.
        java.util.Collections.sort(macs);
        return macs;
    }

    static void backTo(ActivityController<GroupManageActivity> manage) {
        // Runs the manage screen's pause and resume again, then settles the main loop so reloaded
        // rows are drawn.
        manage.pause().resume();
        Stage.run(200);
    }

    /** Opens group management from the home screen's drawer, which the new screen then covers. */
    static ActivityController<GroupManageActivity> open(HomeRun run) {
        run.home.get().findViewById(R.id.btn_group).performClick();
        Intent intent = shadowOf(run.home.get()).getNextStartedActivity();
        assertEquals(GroupManageActivity.class.getName(), intent.getComponent().getClassName());
        // The group screen covers the home screen, so the home screen is stopped; Robolectric
        // doesn't start the new screen, so it is built from the captured intent.
        run.home.pause().stop();
        return Robolectric.buildActivity(GroupManageActivity.class, intent).setup();
    }

    static boolean checked(Activity edit, int row) {
        return ((CheckBox) ((ListView) edit.findViewById(R.id.device_listview)).getChildAt(row).findViewById(R.id.edit_checkbox)).isChecked();
    }

    /** The texts of the home grid's group tile: its title, then the names of the devices it holds. */
    private static List<String> groupTile(HomeRun run) {
        View tile = run.home.get().findViewById(R.id.home_group_item);
        List<String> texts = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.homechild_device_item_titile, R.id.home_grooup_item1_devicename,
                R.id.home_grooup_item2_devicename, R.id.home_grooup_item3_devicename, R.id.home_grooup_item4_devicename}) {
            TextView text = tile.findViewById(id);
            // Only shown texts count, so a tile holding two devices yields three entries rather
            // than five.
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static List<String> rowTexts(Activity manage) {
        // Only the first row is read, since these tests keep at most one group.
        View row = ((ListView) manage.findViewById(R.id.group_manger_listview)).getChildAt(0);
        return Arrays.asList(((TextView) row.findViewById(R.id.floor_id)).getText().toString(),
                ((TextView) row.findViewById(R.id.floor_device)).getText().toString());
    }

    /** Long-presses the first group and picks an item of the menu that opens (0 edit, 1 delete). */
    static void menu(Activity manage, int item) {
        ((ListView) manage.findViewById(R.id.group_manger_listview)).getChildAt(0).performLongClick();
        // The long press opens a dialog whose list holds the menu items, and the item is clicked
        // by its position.
        ListView items = HomeRun.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        items.performItemClick(items.getChildAt(item), item, item);
        Stage.run(200);
    }

    static void tick(Activity edit, String name) {
        ListView list = edit.findViewById(R.id.device_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.devicename)).getText().toString())) {
                // The click toggles the box, so ticking a checked device unchecks it; only the
                // first row with that name is toggled.
                row.findViewById(R.id.edit_checkbox).performClick();
                Stage.run(100);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
