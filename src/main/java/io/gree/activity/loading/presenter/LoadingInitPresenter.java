/*
 * Drives the loading screen. It can run a one-time group setup through a GroupInitializer with two
 * localized strings. Separately, it polls on a background thread until the application reports
 * that plugins are loaded, waits a further 1.5 s, and then fires the callback. The callback
 * therefore runs on that worker thread, not the UI thread. checkBackHome and waitForReady are
 * independent, and neither calls the other.
 */
package io.gree.activity.loading.presenter;

import com.talveren.application.GreeApplaction;
import com.talveren.helper.SettingHelper;
import com.trane.airfi.home.R;

import io.gree.activity.loading.LoadingInitActivity;
import io.gree.activity.loading.callback.LoadingCallback;
import io.gree.activity.loading.group.DefaultGroupInitializer;
import io.gree.activity.loading.group.GroupInitializer;

public class LoadingInitPresenter {
    private LoadingInitActivity activity;
    private SettingHelper homeChecker;
    private GroupInitializer leaveDialog;
    private LoadingCallback callback;

    public LoadingInitPresenter(LoadingInitActivity activity, LoadingCallback callback) {
        this.callback = callback;
        this.activity = activity;
        leaveDialog = new DefaultGroupInitializer();
        homeChecker = new SettingHelper(activity);
    }

    public void checkBackHome() {
        String PROMPT_CONTEXT = activity.getResources().getString(R.string.GR_Back_Home);
        String BTN_TEXT = activity.getResources().getString(R.string.GR_Leave_Home);
        // Setup is skipped whenever the helper already reports the groups as initialized.
        if (!homeChecker.isGroupsInitialized()) {
            leaveDialog.initGroups(homeChecker, PROMPT_CONTEXT, BTN_TEXT);
        }
    }

    public void waitForReady() {
        // Each call starts its own thread, so calling this twice fires the callback twice.
        new Thread(new ReadyWaiter()).start();
    }

    class ReadyWaiter implements Runnable {
        @Override
        public void run() {
            // On interruption the whole wait starts over before the callback fires.
            while (true) {
                try {
                    while (!GreeApplaction.isPluginsLoaded()) {
                        Thread.sleep(500);
                    }
                    // After the plugins report loaded, there is a fixed 1500 ms pause before
                    // control is handed on.
                    Thread.sleep(1500);
                    callback.toAct();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
