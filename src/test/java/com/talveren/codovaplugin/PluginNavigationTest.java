/*
 * Checks how a control page's script bridge hears its own activity's lifecycle and opens or closes
 * other screens. The onCallBack handle stays open and collects events, read with Page.await or
 * Page.all. Each navigation call is checked through the intent Robolectric recorded as started, or
 * through the result the activity set as it finished. Each call that finishes an activity runs on
 * a fresh ControlActivity built from the first page's intent.
 */
package com.talveren.codovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;
import io.gree.activity.device.deviceedit.DeviceEditActivity;
import io.gree.activity.device.timer.timer.TimerActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.leftmenu.feedback.FeedBackActivity;
import io.gree.activity.speech.SpeechActivity;
import io.gree.activity.webview.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.SamplePlugin;

@RunWith(RobolectricTestRunner.class)
public class PluginNavigationTest {

    private static final String MAC = ControlRun.MAC;

    @Test
    public void thePageHearsItsScreenAndOpensTheOthers() throws Exception {
        ControlRun run = new ControlRun();
        ActivityController<ControlActivity> controller = run.openPage();
        ControlActivity page = controller.get();
        Page js = new Page(page);

        // One registration receives every later lifecycle event; the first is onInit.
        String events = js.call("onCallBack");
        assertEquals("[\"onInit\"]", js.await(events, 2000).value);
        controller.pause().resume();
        assertEquals(Arrays.asList("[\"onPause\"]", "[\"onResume\"]"), values(js.all(events)));

        js.call("newPage", "file:///" + GreeApplaction.getPluginManager().getPluginPathByMID(SamplePlugin.MID) + "/notify.html");
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        // Started-for-result intents also land in the plain started queue; reading it here drains
        // that entry so the checks below see the next intent.
        assertEquals(opened.intent, shadowOf(page).getNextStartedActivity());
        assertEquals(99, opened.requestCode);
        assertEquals(WebActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity second = Robolectric.buildActivity(WebActivity.class, opened.intent).setup().get();
        new Page(second).call("closePage", "{\"timer\":1}");
        assertTrue(second.isFinishing());
        // Feeding the second page's result back is expected to raise onResult, carrying the JSON
        // given to closePage, on the handle kept open.
        shadowOf(page).receiveResult(opened.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        List<Page.Answer> back = js.all(events);
        assertTrue(back.get(0).keep);
        assertEquals("[\"onResult\",\"{\\\"timer\\\":1}\"]", back.get(0).value);

        js.call("editDevice", MAC);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(MAC, edit.getStringExtra("mac"));
        // Without a parent device the pmac extra is an empty string, not absent.
        assertEquals("", edit.getStringExtra("pmac"));
        js.call("timerListDevice", MAC);
        assertStarted(page, TimerActivity.class, "mac", MAC);
        // A mac other than the run's device starts nothing and shows the not-supported dialog
        // instead.
        js.call("timerListDevice", "0123456789");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.GR_Virtual_No_Support),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_message)).getText().toString());
        js.call("voiceDevice", MAC);
        assertStarted(page, SpeechActivity.class, "mac", MAC);
        js.call("feedbackCommit", MAC);
        assertStarted(page, FeedBackActivity.class, "mid", SamplePlugin.MID);
        js.call("backToHomePage");
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // getCCcmd ends the page with result code 1 and returns the command, its remark and dat as
        // string extras.
        js.call("getCCcmd", MAC, "{\"opt\":[\"Pow\"],\"p\":[1]}", "On", "1");
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        Intent command = shadowOf(page).getResultIntent();
        assertEquals("{\"opt\":[\"Pow\"],\"p\":[1]}", command.getStringExtra("cmdjson"));
        assertEquals("On", command.getStringExtra("remark"));
        assertEquals("1", command.getStringExtra("dat"));

        // The first page is already finishing, so each further finishing call gets its own
        // activity.
        ControlActivity picker = Robolectric.buildActivity(ControlActivity.class, page.getIntent()).setup().get();
        new Page(picker).call("translateValue", "{\"opt\":[\"Pow\",\"SetTem\"],\"p\":[1,26]}");
        assertTrue(picker.isFinishing());
        assertEquals(99, shadowOf(picker).getResultCode());
        // translateValue splits the JSON into parallel extras, names as a string list and values
        // as an integer list, with result code 99.
        assertEquals(new ArrayList<>(Arrays.asList("Pow", "SetTem")), shadowOf(picker).getResultIntent().getStringArrayListExtra("opt"));
        assertEquals(new ArrayList<>(Arrays.asList(1, 26)), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("p"));

        ControlActivity closing = Robolectric.buildActivity(ControlActivity.class, page.getIntent()).setup().get();
        new Page(closing).call("closePage", "{\"timer\":1}");
        assertTrue(closing.isFinishing());
        // On a control page closePage leaves the result code at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closing).getResultCode());

        ControlActivity leaving = Robolectric.buildActivity(ControlActivity.class, page.getIntent()).setup().get();
        Page leavingJs = new Page(leaving);
        String leavingEvents = leavingJs.call("onCallBack");
        // Back both finishes the page and sends onBackPressed after onInit on the open handle.
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());
        assertEquals(Arrays.asList("[\"onInit\"]", "[\"onBackPressed\"]"), values(leavingJs.all(leavingEvents)));
        run.stage.stop();
    }

    private static void assertStarted(Activity page, Class<?> screen, String extra, String value) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getStringExtra(extra));
    }

    /**
     * Keeps only each answer's value, in the order received.
     */
    private static List<String> values(List<Page.Answer> answers) {
        return answers.stream().map(a -> a.value).collect(Collectors.toList());
    }
}
