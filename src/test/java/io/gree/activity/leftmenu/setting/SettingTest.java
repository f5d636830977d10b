/*
 * Checks that the vibration switch and the night theme in SettingActivity are kept and take
 * effect. Toggling vibration updates SoundSettings, and the vibrator runs only when vibration is
 * turned on. Choosing the theme finishes the activity and starts a new SettingActivity with the
 * night primary colour. A freshly built activity keeps both choices, and toggling the theme again
 * brings back the day colour.
 */
package io.gree.activity.leftmenu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.talveren.helper.SoundSettings;
import com.trane.airfi.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Resolves colorPrimary through the activity's theme, so the comparison shows which theme was
     * actually applied.
     */
    private static int primaryColour(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void vibrationAndNightThemeAreKeptAndApplied() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Activity.VIBRATOR_SERVICE);

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(settings, R.color.colorPrimary), primaryColour(settings));
        // Vibration starts enabled: this click turns it off without vibrating, and the next turns
        // it back on and runs the vibrator.
        settings.findViewById(R.id.sv_vibration).performClick();
        assertFalse(SoundSettings.isVibrationEnabled());
        assertFalse(shadowOf(vibrator).isVibrating());
        settings.findViewById(R.id.sv_vibration).performClick();
        assertTrue(SoundSettings.isVibrationEnabled());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The third click leaves vibration off, which the rebuilt activity below must still
        // report.
        settings.findViewById(R.id.sv_vibration).performClick();

        settings.findViewById(R.id.sv_theme).performClick();
        assertTrue(settings.isFinishing());
        Activity night = Stage.nextActivity(settings);
        assertEquals(SettingActivity.class, night.getClass());
        assertEquals(ContextCompat.getColor(settings, R.color.colorPrimaryNight), primaryColour(night));

        // Built from scratch, so the night colour and vibration off here must come from stored
        // settings and not from the earlier instance.
        Activity restarted = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(settings, R.color.colorPrimaryNight), primaryColour(restarted));
        assertFalse(SoundSettings.isVibrationEnabled());
        restarted.findViewById(R.id.sv_vibration).performClick();
        assertTrue(SoundSettings.isVibrationEnabled());
        restarted.findViewById(R.id.sv_theme).performClick();
        // Toggling the theme again restarts the screen with the day colour.
        assertEquals(ContextCompat.getColor(settings, R.color.colorPrimary), primaryColour(Stage.nextActivity(restarted)));
        stage.stop();
    }
}
