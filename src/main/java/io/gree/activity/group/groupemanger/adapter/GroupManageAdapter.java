/*
 * List adapter for the group management screen. Each row shows a group's name and device count,
 * plus a checkbox only in edit mode. A row's checked state is held in two places that the checkbox
 * listener keeps in step. One is the group bean's tag, which GroupManagePresenter reads to pick
 * groups for deletion. The other is checkedStates, keyed by position, which GroupManageActivity's
 * item click writes. The group list is the presenter's own list object, so removals made there
 * show up here after notifyDataSetChanged.
 */
package io.gree.activity.group.groupemanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talveren.db.GroupDeviceBean;
import com.trane.airfi.home.R;

import java.util.HashMap;
import java.util.List;

public class GroupManageAdapter extends BaseAdapter {
    private List<GroupDeviceBean> groups;

    private Context context;

    private boolean editMode;

    /**
     * Maps position to checked flag; filled with false for every position present when the adapter
     * is built.
     */
    public HashMap<Integer, Boolean> checkedStates;

    public GroupManageAdapter(Context context, List<GroupDeviceBean> groups) {
        this.context = context;
        this.groups = groups;
        checkedStates = new HashMap<>();
        notifyDataSetChanged();
        initCheckStates();

    }

    private void initCheckStates() {
        for (int i = 0; i < groups.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views kept as the recycled view's tag; GroupManageActivity reads the checkbox from it on
     * item click.
     */
    public class ViewHolder2 {
        public TextView groupName;
        public TextView deviceCount;
        public CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = new ViewHolder2();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_manage, null);
            convertView.setTag(position);
            holder2.groupName = (TextView) convertView.findViewById(R.id.floor_id);

            holder2.deviceCount = (TextView) convertView.findViewById(R.id.floor_device);

            holder2.checkBox = (CheckBox) convertView.findViewById(org.apache.cordova.R.id.checkbox);

            // Replaces the position tag set above, so a row's tag ends up as its holder.
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();

        }

        if (editMode) {
            holder2.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder2.checkBox.setVisibility(View.GONE);
        }

        holder2.groupName.setText(groups.get(position).getGroupname());
        holder2.deviceCount.setText(groups.get(position).getDevicecount()+"");

        // Attached before the setChecked calls below, so any state change they cause also runs it
        // and writes the new state into the bean's tag and checkedStates.
        holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    groups.get(position).setTag(true);
                    checkedStates.put(position, true);
                    notifyDataSetChanged();
                } else {
                    groups.get(position).setTag(false);
                    checkedStates.put(position, false);
                    notifyDataSetChanged();
                }
            }
        });

        if (groups.get(position).isTag()) {
            holder2.checkBox.setChecked(true);
            notifyDataSetChanged();
        } else {
            holder2.checkBox.setChecked(false);
            notifyDataSetChanged();
        }
        // The shown state is finally taken from checkedStates, which the activity's item click
        // updates.
        holder2.checkBox.setChecked(checkedStates.get(position));

        return convertView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
