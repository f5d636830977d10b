/*
 * Passes a refresh request to its own scene store and tells the view when the store reports
 * completion.
 */
package io.gree.activity.home.presenter;

import io.gree.activity.home.model.RefreshCallback;
import io.gree.activity.home.model.SceneStore;
import io.gree.activity.home.model.SceneStoreImpl;
import io.gree.activity.home.view.HomeActionView;

import java.util.Timer;

public class HomeRefreshPresenter {

    private static String TAG = "HOMEACTIVITYPRESENTER";

    private HomeActionView view;

    private Timer refreshTimer;
    private SceneStore sceneStore;


    public  HomeRefreshPresenter( HomeActionView view){
        this.view = view;
        this.sceneStore = new SceneStoreImpl();

    }

    /**
     * Nulling the field after cancelling makes a repeated call do nothing.
     */
    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void refreshScenes() {
        sceneStore.refresh(new RefreshCallback() {
            @Override
            public void onRefreshCompleted() {
                view.refreshCompleted();
            }
        });
    }
}
