package com.talveren.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.util.PrefUtils;

/**
 * Key-press sound and the vibration setting of push notifications.
 */
public class SoundSettings {
    private static final String KEY_VIBRATION = "vibration_enabled";
    private static final long VIBRATE_MS = 100;

    public static boolean isVibrationEnabled() {
        // Vibration counts as on until it has been turned off.
        return (Boolean) PrefUtils.get(GreeApplaction.getInstance(), KEY_VIBRATION, true);
    }

    public static boolean isVibrateEnabled() {
        return isVibrationEnabled();
    }

    public static void setVibrationEnabled(boolean enabled) {
        PrefUtils.put(GreeApplaction.getInstance(), KEY_VIBRATION, enabled);
    }

    /**
     * Sound is on while the phone's ringer is in normal mode (not silent or vibrate).
     */
    public static boolean isSoundOn() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * A short key click; may be called from any thread.
     */
    public static void playSound() {
        if (isSoundOn()) {
            // A volume of -1 plays the effect at the system's default effect volume.
            getAudioManager().playSoundEffect(AudioManager.FX_KEY_CLICK, -1);
        }
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) GreeApplaction.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // This does not read the vibration setting; isVibrationEnabled is a separate check.
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) GreeApplaction.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
}
