/*
 * Screen for creating or editing a device group. It reads an optional group from the launching
 * intent and hands it, with the plugin store's device map, to GroupEditPresenter. It then lists
 * the presenter's devices through GroupEditAdapter, one checkbox per row. Tapping a row flips that
 * row's entry in the adapter's checkedStates. The toolbar's right button passes the trimmed name
 * and the incoming group to the presenter to save, and the presenter reports back through the
 * GroupEditView methods below.
 */
package io.gree.activity.group.groupedit.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.trane.airfi.home.R;

import io.gree.activity.group.groupedit.a.GroupEditAdapter;
import io.gree.activity.group.groupedit.b.GroupEditView;
import io.gree.activity.group.groupedit.c.GroupEditPresenter;

import java.util.concurrent.ConcurrentHashMap;

public class GroupEditActivity extends ToolBarActivity implements GroupEditView {

    private EditText mgroudName;
    private ListView mDeviceListView;

    private GroupEditAdapter mGroupEditAdapter;
    private ConcurrentHashMap<String, DeviceBean> deviceList;
    private GroupEditPresenter mgroupEditPresenter;
    private GroupDeviceBean IngroupDeviceBean;
    private TextView editGroupHint;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_edit;
    }

    @Override
    protected void initView() {
        // Null when started from GroupManageActivity's add row, which sends no extra; it holds the
        // group to edit when started through GroupManageActivity.toActivity.
        IngroupDeviceBean = (GroupDeviceBean)getIntent().getSerializableExtra("GroupDeviceBean");
        toolBarBuilder.setTitleRes(R.string.GR_Add_Group);
        toolBarBuilder.setRightTextRes(R.string.GR_Save);
        mDeviceListView = (ListView) findViewById(R.id.device_listview);
        mgroudName = (EditText)findViewById(R.id.edit_groupname);
        editGroupHint = (TextView)findViewById(R.id.editgroup_hint);

        deviceList = GreeApplaction.getPluginStore().getDeviceMap();
        mgroupEditPresenter = new GroupEditPresenter(this,this);
        // loadDevices runs before the adapter is built because the adapter is handed
        // presenter.devices.
        mgroupEditPresenter.loadDevices(IngroupDeviceBean,deviceList);
        mGroupEditAdapter = new GroupEditAdapter(this, mgroupEditPresenter.devices);
        mDeviceListView.setAdapter(mGroupEditAdapter);

        mGroupEditAdapter.notifyDataSetChanged();
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupEditAdapter.ViewHolder2 viewHolder = (GroupEditAdapter.ViewHolder2) view.getTag();
                // The new state is the opposite of what the row's checkbox shows now, and it is
                // stored in checkedStates by position; the redraw that follows applies it.
                if (viewHolder.checkBox.isChecked()) {
                    mGroupEditAdapter.checkedStates.put(position, false);
                } else {
                    mGroupEditAdapter.checkedStates.put(position, true);
                }
                mGroupEditAdapter.notifyDataSetChanged();
            }
        });

        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupname =  mgroudName.getText().toString().trim();
                mgroupEditPresenter.saveGroup(groupname,IngroupDeviceBean);
                mGroupEditAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setText(String groupname) {
        mgroudName.setText(groupname);
    }

    @Override
    public void setTitle(String text) {
        toolBarBuilder.setTitleText(text);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setVisib(int position,int visib) {
        editGroupHint.setVisibility(visib);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initView runs again on every resume, so the presenter, adapter and listeners are rebuilt
        // and the devices reloaded from the current device map.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the tag on each listed device when the screen leaves the foreground.
        for(int i = 0; i < mgroupEditPresenter.devices.size(); i++){
            mgroupEditPresenter.devices.get(i).setTag(false);
        }
    }
}
