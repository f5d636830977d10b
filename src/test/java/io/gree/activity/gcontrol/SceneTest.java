/*
 * Builds a scene end to end through the app and then runs it. It opens the scene list, adds a
 * scene with two devices, picks swing on the living room's plugin pages and saves. It checks the
 * stored scene list and each device's command JSON, then runs the scene from its list row and from
 * the home screen's scene tile, checking device state and tick icons. The static helpers are
 * shared with the other scene tests. openScenes and settleList wait for the list adapter, and save
 * waits out the toolbar's 2-second tap guard. row, groupRow and tile find views by shown text and
 * throw when a name is missing.
 */
package io.gree.activity.gcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talveren.application.GreeApplaction;
import com.talveren.db.GroupCmdBean;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.Page;
import io.gree.activity.gcontrol.gcDeviceCmd.gcDeviceActivity;
import io.gree.activity.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    /**
     * Each opt key pairs with the p value at the same index, so power 1, left-right swing 2 and
     * up-down swing 5; the stored living-room command must match this string exactly.
     */
    static final String SWING_ON = "{\"opt\":[\"Pow\",\"SwingLfRig\",\"SwUpDn\"],\"p\":[1,2,5],\"t\":\"cmd\"}";
    /**
     * The bedroom is added without touching its switch, and the stored command for it is power 0.
     */
    static final String OFF = "{\"opt\":[\"Pow\"],\"p\":[0],\"t\":\"cmd\"}";

    @Test
    public void aSceneMadeOnTheDevicePagesRunsFromItsScreenAndFromTheHomeRow() throws Exception {
        HomeRun run = new HomeRun();
        // The bedroom starts powered on, so reading 0 after the run shows the off command was
        // sent.
        run.bedroom.state.addProperty("Pow", 1);
        Activity cc = openScenes(run);
        assertTrue(Stage.visibleTexts(cc).containsAll(java.util.Arrays.asList("Back home", "Leave home")));

        Stage.run(600);
        cc.findViewById(R.id.rl_add).performClick();
        Activity add = Stage.nextActivity(cc);
        ((EditText) add.findViewById(R.id.et_edit_name)).setText("Evening");
        row(add, "Living room").findViewById(R.id.ll_device_check_state).performClick();
        row(add, "Bedroom").findViewById(R.id.ll_device_check_state).performClick();
        Stage.run(600);
        row(add, "Living room").findViewById(R.id.btn_device_switch).performClick();
        pickSwingOn(add);
        assertEquals("On, swing", ((TextView) row(add, "Living room").findViewById(R.id.tv_device_show)).getText().toString());
        save(add);
        assertEquals(add.getString(R.string.GR_Save_Success), ShadowToast.getTextOfLatestToast());

        String sceneId = sceneId("Evening");
        // The home's scene list holds exactly one entry, carrying the id the device store gave the
        // new scene.
        assertEquals("[{\"id\":\"" + sceneId + "\",\"name\":\"Evening\"}]", run.homeData("scene_" + run.homeId()));
        JsonArray cmds = JsonParser.parseString(run.homeData(sceneId)).getAsJsonArray();
        assertEquals(2, cmds.size());
        assertEquals(HomeRun.LIVING, cmds.get(0).getAsJsonObject().get("mac").getAsString());
        assertEquals(SWING_ON, cmds.get(0).getAsJsonObject().get("cmdjson").getAsString());
        assertEquals(HomeRun.BEDROOM, cmds.get(1).getAsJsonObject().get("mac").getAsString());
        assertEquals(OFF, cmds.get(1).getAsJsonObject().get("cmdjson").getAsString());

        // After saving, the scene list comes back as a new activity started from the add screen.
        Activity scenes = Stage.nextActivity(add);
        settleList(scenes);
        Stage.run(600);
        groupRow(scenes, "Evening").findViewById(R.id.tv_execute).performClick();
        assertTrue(Stage.settle(() -> scenes.findViewById(R.id.lv_control_list_content) != null
                && ticked(scenes.findViewById(R.id.lv_control_list_content), R.id.iv_item_device_choose, true, true), 15000));
        assertEquals("1", run.living.get("Pow"));
        assertEquals("2", run.living.get("SwingLfRig"));
        assertEquals("5", run.living.get("SwUpDn"));
        assertEquals("0", run.bedroom.get("Pow"));
        assertTrue(Stage.visibleTexts(scenes).containsAll(java.util.Arrays.asList("Living room", "On, swing", "Open", "Bedroom", "Close")));

        // Both devices are set opposite to the scene's outcome, so the run from the home tile must
        // change each one again.
        run.living.state.addProperty("Pow", 0);
        run.bedroom.state.addProperty("Pow", 1);
        run.backHome();
        tile(run, "Evening").performClick();
        // The home tile shows a dialog whose list has one row per device; the wait ends only once
        // both rows draw the tick.
        assertTrue(Stage.settle(() -> ShadowDialog.getLatestDialog() != null && resultRows() != null
                && ticked(resultRows(), R.id.iv_scene_device_execute_img, true, true), 15000));
        assertEquals("1", run.living.get("Pow"));
        assertEquals("0", run.bedroom.get("Pow"));
        assertEquals("Living room", ((TextView) resultRows().getChildAt(0).findViewById(R.id.tv_scene_deviceName)).getText().toString());
        assertEquals("Bedroom", ((TextView) resultRows().getChildAt(1).findViewById(R.id.tv_scene_deviceName)).getText().toString());
        run.stage.stop();
    }

    /** The device's plugin page in scene mode, as its script works: swing chosen on the swing page, then Done. */
    static void pickSwingOn(Activity add) throws Exception {
        // The add screen started the device page for a result, and Robolectric doesn't launch it,
        // so it is built here from that intent.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        Activity device = Robolectric.buildActivity(gcDeviceActivity.class, picker.intent).setup().get();
        String url = shadowOf((WebView) device.findViewById(R.id.home_device_item_WebView)).getLastLoadedUrl();
        // The page loads the plugin's control.html with the living room's mac and empty data.
        assertTrue(url, url.endsWith("/10001/control.html?mac=" + HomeRun.LIVING + "&data=&functype=1&mainMac=null"));
        Page page = new Page(device);
        // Registers a script callback; the first value it receives must be onInit.
        String callback = page.call("onCallBack");
        assertEquals("[\"onInit\"]", page.await(callback, 5000).value);
        // The script's newPage with a sibling swing.html makes the device page start a WebActivity
        // for a result.
        page.call("newPage", url.replaceAll("control\\.html.*$", "swing.html"));
        ShadowActivity.IntentForResult swingStart = shadowOf(device).getNextStartedActivityForResult();
        Activity swing = Robolectric.buildActivity(WebActivity.class, swingStart.intent).setup().get();
        // translateValue hands back the chosen swing keys and values and finishes the swing page.
        new Page(swing).call("translateValue", "{\"opt\":[\"SwingLfRig\",\"SwUpDn\"],\"p\":[2,5]}");
        assertTrue(swing.isFinishing());
        // Delivering the swing page's result makes the device page pass each key and value to the
        // script through updateKeyValue, one pair per argument.
        shadowOf(device).receiveResult(swingStart.intent, shadowOf(swing).getResultCode(), shadowOf(swing).getResultIntent());
        assertEquals("[\"updateKeyValue\",\"{\\\"key\\\":\\\"SwingLfRig\\\",\\\"value\\\":2}\","
                + "\"{\\\"key\\\":\\\"SwUpDn\\\",\\\"value\\\":5}\"]", page.await(callback, 5000).value);
        // getCCcmd returns the command, its display text and its values to the add screen and
        // finishes the device page; the display text is what the row then shows.
        page.call("getCCcmd", HomeRun.LIVING, SWING_ON, "On, swing", "[1,2,5]");
        assertTrue(device.isFinishing());
        shadowOf(add).receiveResult(picker.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        Stage.run(200);
    }

    static Activity openScenes(HomeRun run) {
        Activity cc = run.open(R.id.btn_cc);
        settleList(cc);
        return cc;
    }

    static void settleList(Activity cc) {
        Stage.settle(() -> ((ExpandableListView) cc.findViewById(R.id.lv_control_list)).getExpandableListAdapter() != null, 10000);
        Stage.run(200);
    }

    /** Taps the toolbar's Save (it takes one tap in 2 s) and waits for the toast that answers. */
    static void save(Activity add) {
        // Waiting just over 2 s keeps this tap from landing inside the guard window of an earlier
        // tap.
        Stage.run(2100);
        // Reset before the tap so the toast counted below answers this save.
        ShadowToast.reset();
        add.findViewById(R.id.widget_toolbar_right).performClick();
        Stage.settle(() -> ShadowToast.shownToastCount() > 0, 10000);
        Stage.run(300);
    }

    static String sceneId(String name) {
        // Searches the local device store, so null means the scene was never saved; the first
        // group with that name is returned.
        for (GroupCmdBean group : GreeApplaction.getDeviceStore().getAllGroupCmds()) {
            if (name.equals(group.getGroupname())) {
                return group.getSceneId();
            }
        }
        return null;
    }

    static View tile(HomeRun run, String name) {
        ViewGroup row = run.home.get().findViewById(R.id.ll_scene_content);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (name.equals(((TextView) row.getChildAt(i).findViewById(R.id.tv_home_scene_item_name)).getText().toString())) {
                // Returns the item's clickable part, not the row item found by its label.
                return row.getChildAt(i).findViewById(R.id.rl_scene_item);
            }
        }
        throw new AssertionError(name + " is not on the scene row");
    }

    /** The rows of the result dialog the home screen shows while a scene runs. */
    static ListView resultRows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : HomeRun.listIn(dialog.getWindow().getDecorView());
    }

    /** Whether each row's result icon is the tick (true) or the cross (false), as drawn. */
    static boolean ticked(ListView rows, int iconId, boolean... expected) {
        // A different row count means a device is missing or extra, and it is reported as a
        // mismatch rather than an error.
        if (rows.getChildCount() != expected.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            ImageView icon = rows.getChildAt(i).findViewById(iconId);
            // The scene list's rows draw the icon as a background and the result dialog's rows as
            // the image, so the id decides which drawable is read.
            android.graphics.drawable.Drawable shown = iconId == R.id.iv_item_device_choose ? icon.getBackground() : icon.getDrawable();
            int want = expected[i] ? R.drawable.icon_blue_yes : R.drawable.icon_red_no;
            // A row matches only when its icon is visible and its drawable was created from the
            // expected tick or cross resource.
            if (shown == null || icon.getVisibility() != View.VISIBLE || shadowOf(shown).getCreatedFromResId() != want) {
                return false;
            }
        }
        return true;
    }

    static View groupRow(Activity cc, String name) {
        ExpandableListView list = cc.findViewById(R.id.lv_control_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            // Only rows currently laid out are searched, and child rows without a tv_name title
            // are skipped.
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    static View row(Activity add, String name) {
        ListView list = add.findViewById(R.id.lv_device_list_add);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
