/*
 * List adapter that shows Wi-Fi scan results, one row per ScanResult, displaying each network's
 * SSID in the row's region text view.
 */
package io.gree.activity.device.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.TextView;

import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.trane.airfi.home.R;

import java.util.List;

public class RegionAdapter extends BaseListAdapter<ScanResult> {

    public RegionAdapter(Context mContext, List<ScanResult> mDatas) {
        super(mContext, mDatas,R.layout.item_pop_window_region);

    }

    @Override
    public void convert(ViewHolder2 vh, ScanResult scanResult) {
        // Rows use the item_pop_window_region layout passed to the base adapter.
        TextView showTv = (TextView) vh.findViewById(R.id.tv_region_show);
        showTv.setText(scanResult.SSID);
    }
}
