package io.gree.activity.unity;

import android.os.Bundle;

import com.drasarex.sdk.unity.HiARPlayerActivity;

/**
 * The AR view of one device, opened with the device's "mac" extra.
 */
public class GreeUnityActivity extends HiARPlayerActivity {
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the launching intent has no "mac" extra.
        mac = getIntent().getStringExtra("mac");
    }
}
