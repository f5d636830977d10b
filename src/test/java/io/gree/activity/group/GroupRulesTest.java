/*
 * Drives the group screens with Robolectric on HomeRun's stage. Saving a group is refused until it
 * has both a name and a ticked device. Bulk delete is refused with nothing ticked and removes only
 * the ticked group. An edit that leaves a group without its device is refused. Toasts are compared
 * as the literal texts the app shows, not through R.string, and saved groups are read from
 * GreeApplaction's device store.
 */
package io.gree.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.HomeRun;
import io.gree.activity.group.groupemanger.view.GroupManageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    @Test
    public void aGroupNeedsANameAndADeviceAndBulkDeleteTakesTheTickedGroups() throws Exception {
        HomeRun run = new HomeRun();
        ActivityController<GroupManageActivity> manage = GroupManageTest.open(run);
        manage.get().findViewById(R.id.select_relayout).performClick();
        Activity edit = Stage.nextActivity(manage.get());
        // A device is ticked but the name is empty, so save must toast the refusal and leave the
        // screen open.
        GroupManageTest.tick(edit, "Living room");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        assertEquals("组名不能为空并且必须选择一台设备", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        Stage.run(200);
        // After the refusal neither row stays ticked, which is why the device is ticked again
        // before the save that succeeds.
        assertFalse(GroupManageTest.checked(edit, 0) || GroupManageTest.checked(edit, 1));
        ShadowToast.reset();
        ((EditText) edit.findViewById(R.id.edit_groupname)).setText("Upstairs");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        // A name alone is refused with the same toast, and nothing reaches the store.
        assertEquals("组名不能为空并且必须选择一台设备", ShadowToast.getTextOfLatestToast());
        assertTrue(GreeApplaction.getDeviceStore().getGroups().isEmpty());
        GroupManageTest.tick(edit, "Living room");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        // With both a name and a device the save goes through and the edit screen finishes.
        assertTrue(edit.isFinishing());
        GroupManageTest.backTo(manage);
        assertEquals(Arrays.asList("Upstairs", "1"), GroupManageTest.rowTexts(manage.get()));

        manage.get().findViewById(R.id.select_relayout).performClick();
        edit = Stage.nextActivity(manage.get());
        ((EditText) edit.findViewById(R.id.edit_groupname)).setText("Downstairs");
        // A second group, Downstairs with Bedroom, is made so that there is one group to delete
        // and one to keep.
        GroupManageTest.tick(edit, "Bedroom");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        GroupManageTest.backTo(manage);

        manage.get().findViewById(R.id.widget_toolbar_right).performClick();
        ShadowToast.reset();
        manage.get().findViewById(R.id.select_relayout).performClick();
        // With no group ticked, the delete click only toasts.
        assertEquals("请选择要删除的组或者数据列表不能为空", ShadowToast.getTextOfLatestToast());
        Stage.run(200);
        ListView groups = manage.get().findViewById(R.id.group_manger_listview);
        // Ticks the row at child index 1, which is Downstairs, as the check that Upstairs remains
        // shows.
        groups.getChildAt(1).findViewById(R.id.checkbox).performClick();
        manage.get().findViewById(R.id.select_relayout).performClick();
        Stage.run(200);
        // Of the two groups, only the ticked one went.
        assertEquals(1, GreeApplaction.getDeviceStore().getGroups().size());
        assertEquals(Arrays.asList("Upstairs", "1"), GroupManageTest.rowTexts(manage.get()));
        assertEquals(Arrays.asList(HomeRun.BEDROOM), GroupManageTest.macs(-1));

        GroupManageTest.menu(manage.get(), 0);
        edit = Stage.nextActivity(manage.get());
        GroupManageTest.tick(edit, "Living room");
        edit.findViewById(R.id.widget_toolbar_right).performClick();
        // The save is refused with the at-least-one-device toast, the screen stays open, and the
        // group's stored devices are unchanged.
        assertEquals("必须选择至少一台设备", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(Arrays.asList(HomeRun.BEDROOM), GroupManageTest.macs(-1));
        run.stage.stop();
    }
}
