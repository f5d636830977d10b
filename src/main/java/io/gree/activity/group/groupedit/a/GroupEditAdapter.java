/*
 * List adapter that shows device names with a checkbox each and records selection both in
 * checkedStates, keyed by position, and in each DeviceBean's tag. Checked states are set to false
 * for every position when the adapter is built.
 */
package io.gree.activity.group.groupedit.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.trane.airfi.home.R;

import java.util.HashMap;
import java.util.List;

public class GroupEditAdapter extends BaseAdapter {

  private Context context;

  private List<DeviceBean> devices;

  /**
   * Position to checked flag; every position needs an entry, since getView unboxes it.
   */
  public HashMap<Integer, Boolean> checkedStates;

  public GroupEditAdapter(Context context, List<DeviceBean> devices) {
    this.context = context;
    this.devices = devices;
    checkedStates = new HashMap<Integer, Boolean>();
    initCheckedStates();
    this.notifyDataSetChanged();
  }

  private void initCheckedStates() {
    for (int i = 0; i < devices.size(); i++) {
      checkedStates.put(i, false);
    }
  }

  @Override
  public int getCount() {
    return devices.size();
  }

  @Override
  public Object getItem(int position) {
    return devices.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }


  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolder2 holder;
    if (convertView == null) {
      holder = new ViewHolder2();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_group_edit, null);
      holder.nameText = (TextView) convertView.findViewById(R.id.devicename);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.edit_checkbox);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder2) convertView.getTag();
    }

    holder.nameText.setText(devices.get(position).getDeviceName());
    // The listener is replaced on each bind because rows are reused for other positions. It is set
    // before the setChecked calls below, so a tagged device (tag true, state false) fires it,
    // which sets the state to true, and the last setChecked then keeps the box checked.
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
          devices.get(position).setTag(true);
          checkedStates.put(position, true);
          notifyDataSetChanged();
        } else {
          devices.get(position).setTag(false);
          checkedStates.put(position, false);
          notifyDataSetChanged();
        }
      }
    });

    if (devices.get(position).isTag()) {
      holder.checkBox.setChecked(true);
      notifyDataSetChanged();
    } else {
      holder.checkBox.setChecked(false);
      notifyDataSetChanged();
    }

    // The position's entry in checkedStates decides the box's final state.
    holder.checkBox.setChecked(checkedStates.get(position));
    notifyDataSetChanged();
    return convertView;
  }

  public class ViewHolder2 {
    public TextView nameText;
    public CheckBox checkBox;
  }
}
