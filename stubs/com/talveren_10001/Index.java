/*
 * Code of the sample device plugin (mid 10001) that the cloud stand-in serves: the plugin's
 * IPluginIndex, which draws the home-grid tile of an air conditioner. The plugin zip carries
 * this class in its jar; under Robolectric, where dex loading can't run, the JVM loads it from
 * the class path through the app's own DexPluginLoader (its parent class loader).
 */
package com.talveren_10001;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.pluginsinerface.IPluginIndex;
import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;

import org.json.JSONArray;

public class Index implements IPluginIndex {

    /** The status columns of this plugin's config.xml (statueJson), in their order. */
    static final String[] COLS = {"Pow", "Mod", "SetTem", "name"};

    private final Context context;

    public Index(Context context, String rootPath) {
        this.context = context;
    }

    @Override
    public View createView() {
        return new Tile(context);
    }

    @Override
    public String getUrl(String status) {
        return "control.html";
    }

    @Override
    public void destory() {
    }

    /** The tile: power state and set temperature, and a power button (quick control). */
    static class Tile extends LinearLayout implements IPluginView {
        private final TextView state;
        private final TextView power;
        private OnPluginIndexListener listener;
        private String mac;
        private int pow;

        Tile(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            state = new TextView(context);
            power = new TextView(context);
            power.setText("Power");
            power.setTextColor(Color.WHITE);
            power.setBackgroundColor(Color.rgb(30, 136, 229));
            power.setPadding(24, 8, 24, 8);
            power.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int next = pow == 1 ? 0 : 1;
                        String reply = listener.sendJsonToDevice(mac,
                                "{\"opt\":[\"Pow\"],\"p\":[" + next + "],\"t\":\"cmd\"}", true);
                        if (reply != null && reply.length() > 0) {
                            pow = next;
                            showPower();
                        }
                    }
                }
            });
            addView(state);
            addView(power);
        }

        @Override
        public void setOnViewClickListener(String mac, OnPluginIndexListener listener) {
            this.mac = mac;
            this.listener = listener;
        }

        @Override
        public void setStates(String mac, int deviceState, String status) {
            if (deviceState != 2 && deviceState != 3) {
                state.setText("Offline");
                power.setVisibility(GONE);
                return;
            }
            power.setVisibility(VISIBLE);
            try {
                JSONArray values = new JSONArray(status);
                pow = values.optInt(0);
                showPower();
                state.append("  " + values.optInt(2) + "°C");
            } catch (Exception e) {
                state.setText("Online");
            }
        }

        private void showPower() {
            state.setText(pow == 1 ? "On" : "Off");
        }
    }
}
