/*
 * Drives speech control through the com.iflytek.cloud SpeechRecognizer and SpeechSynthesizer. A
 * test says an utterance with SpeechRecognizer.speak and reads the reply from lastSpokenText. One
 * test goes from the speech screen's button to a device command; the other has a control page's
 * startVoice answered after a partial result and a final one.
 */
package io.gree.activity.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.bean.ApiAndHostBean;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.ControlRun;
import io.gree.activity.device.control.Page;
import io.gree.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceServer;
import standin.SamplePlugin;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private static final String MAC = "f4911e0000d1";

    /**
     * Builds one final recognizer result with one ws entry per word. For example, said("Please", "
     * turn on") gives ws [{"bg":0,"cw":[{"w":"Please","sc":0}]},{"bg":0,"cw":[{"w":" turn
     * on","sc":0}]}]. The leading spaces make the joined words read as one sentence.
     */
    private static String said(String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) {
            ws.append(ws.length() == 0 ? "" : ",").append("{\"bg\":0,\"cw\":[{\"w\":\"").append(w).append("\",\"sc\":0}]}");
        }
        return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[" + ws + "]}";
    }

    @Test
    public void spokenCommandReachesTheDeviceAndTheAnswerIsSpoken() throws Exception {
        Stage stage = new Stage();
        stage.cloud.addPlugin(SamplePlugin.MID, SamplePlugin.VERSION, SamplePlugin.zip());
        DeviceServer.Device device = new DeviceServer.Device(MAC, SamplePlugin.MID, "Bedroom", "k0000000000000d1");
        device.state.addProperty("Pow", 0);
        stage.devices.addDevice(device);
        stage.pointApp();
        // Downloads the device's plugin first, then opens the home screen and waits until the
        // plugin store knows the device by its mac, before the speech screen is opened for it.
        GreeApplaction.getPluginManager().downloadNewPlugins(new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_KEY",
                GreeApplaction.getConfigStore().getServerUrl()), new ArrayList<>(Arrays.asList(SamplePlugin.MID)));
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginManager().getAllMIDlist().contains(SamplePlugin.MID), 15000));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Stage.settle(() -> GreeApplaction.getPluginStore().getDeviceByMac(MAC) != null, 15000));

        Activity speech = Robolectric.buildActivity(SpeechActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeechActivity.class).putExtra("mac", MAC)).setup().get();
        speech.findViewById(R.id.voic_speech).performClick();
        // Clicking the voice button starts listening and hides the hint.
        assertEquals(View.GONE, speech.findViewById(R.id.tv_hint).getVisibility());
        SpeechRecognizer.speak(said("Please", " turn on", " the air conditioner"));
        assertTrue(Stage.settle(() -> "The air conditioner is on".equals(SpeechSynthesizer.lastSpokenText), 10000));
        assertEquals("1", device.get("Pow"));
        ListView talk = speech.findViewById(R.id.voice_talk);
        // Each exchange adds two rows to the talk list: two after the first utterance and four
        // after the second.
        assertEquals(2, talk.getAdapter().getCount());
        assertTrue(Stage.visibleTexts(speech).contains("Please turn on the air conditioner"));

        // The recognizer stops listening after the last result it delivers, so the button is
        // clicked again before the next utterance.
        speech.findViewById(R.id.voic_speech).performClick();
        SpeechRecognizer.speak(said("What is the weather"));
        assertTrue(Stage.settle(() -> talk.getAdapter().getCount() == 4, 10000));
        assertEquals(speech.getString(R.string.GR_Voice_Not_Understood), SpeechSynthesizer.lastSpokenText);
        // An utterance the app does not understand leaves Pow as it was.
        assertEquals("1", device.get("Pow"));
        stage.stop();
    }

    @Test
    public void thePagesVoiceDialogAnswersWithTheFinalResultNotAPartialOne() throws Exception {
        ControlRun run = new ControlRun();
        Page js = new Page(run.openPage().get());
        String voice = js.call("startVoice");
        // Two texts are said, a partial one and then the final one; only the last is delivered
        // with isLast set.
        SpeechRecognizer.speak("{\"text\":\"Turn\",\"rc\":4}", "{\"text\":\"Turn on\",\"rc\":4}");
        Page.Answer heard = js.await(voice, 5000);
        assertTrue(heard.ok);
        assertTrue(heard.value, heard.value.contains("\"text\":\"Turn on\""));
        run.stage.stop();
    }
}
