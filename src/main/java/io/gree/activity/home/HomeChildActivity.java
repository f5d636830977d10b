/*
 * Shows the devices of one group, read from the device manager under the group id passed in the
 * intent. The rows are reread on every onResume and after every pull-to-refresh: a pull asks
 * HomeRefreshPresenter to refresh, and its refreshCompleted callback stops the spinner and reloads
 * the rows. As a HomeActionView it also gets the count and delete callbacks, which it ignores, and
 * finishAct, which closes the screen.
 */
package io.gree.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.trane.airfi.home.R;

import io.gree.activity.home.presenter.HomeRefreshPresenter;
import io.gree.activity.home.view.HomeActionView;

/**
 * One device group of the home, opened from its tile with the extras "groupID" and "groupName":
 * the group's devices, pulled down to refresh them.
 */
public class HomeChildActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, HomeActionView {

    private int groupId;
    private SwipeRefreshLayout refreshLayout;
    private BaseListAdapter<DeviceBean> adapter;
    private HomeRefreshPresenter presenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home_child;
    }

    @Override
    protected void initView() {
        // Without the extra the id is -1, and that value is passed to the device manager as it is.
        groupId = getIntent().getIntExtra("groupID", -1);
        // A missing name extra gives a null title text.
        initTitle(getIntent().getStringExtra("groupName"));
        presenter = new HomeRefreshPresenter(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_child_refresh);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_group_device);
        // Starts with no items; onResume supplies the group's devices.
        adapter = new BaseListAdapter<DeviceBean>(this, null, R.layout.item_home_child_device) {
            @Override
            public void convert(ViewHolder2 holder, DeviceBean device) {
                ImageView icon = (ImageView) holder.findViewById(R.id.iv_group_device_icon);
                TextView name = (TextView) holder.findViewById(R.id.tv_group_device_name);
                // The icon is chosen by the device's mid through the plugin manager, so devices
                // with the same mid share one icon.
                icon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(device.getMid()));
                name.setText(device.getDeviceName());
                // As on the group tile, state -1 is drawn as offline.
                if (device.getDeviceState() == -1) {
                    name.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    name.setTextColor(getResources().getColor(R.color.black));
                }
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread each time the screen returns to the foreground, so the rows follow the device
        // manager's current data.
        adapter.setItems(GreeApplaction.getDeviceManager().getGroupDevices(groupId));
    }

    @Override
    public void onRefresh() {
        // Only starts the refresh; the spinner keeps turning until the presenter calls
        // refreshCompleted.
        presenter.refreshScenes();
    }

    @Override
    public void refreshCompleted() {
        // The spinner stops before the rows are reread from the device manager's refreshed data.
        refreshLayout.setRefreshing(false);
        adapter.setItems(GreeApplaction.getDeviceManager().getGroupDevices(groupId));
    }

    @Override
    public void showCount(int flag) {
        // This screen has no selection mode.
    }

    @Override
    public void showDelete() {
        // This screen has no selection mode.
    }

    @Override
    public void finishAct() {
        // The presenter uses this to close the screen.
        finish();
    }
}
