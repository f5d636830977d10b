package io.gree.activity.loading;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Stage;

/**
 * The start command (see README): starts the app as Android would, from its launcher activity,
 * against the cloud and device stand-ins, and prints the screen that shows and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        // MAIN with the LAUNCHER category is the intent the system uses to open the app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LoadingInitActivity.class, launch).setup().get();
        // The launcher finishes once it hands over. If no next screen is started, the launcher
        // itself is the screen reported.
        Stage.settle(() -> launcher.isFinishing(), 15000);
        Activity screen = Stage.nextActivity(launcher);
        Activity shown = screen != null ? screen : launcher;
        List<String> texts = Stage.visibleTexts(shown);
        System.out.println("== Screen: " + shown.getClass().getName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        stage.stop();
    }
}
