/*
 * Backs the list of one group's commands, showing for each command the device name, the remark,
 * the on/off state parsed from its command JSON, and the progress or outcome of an execution.
 * setData copies each CmdDbBean into a CmdItem that also carries the row's inflated view and
 * one-shot display flags. selectAll, markAllExecuting and updateResult set those flags and refresh
 * the list, and getView applies the flags and clears those meant to show only once. Views are
 * cached on each item rather than recycled through convertView, so each row keeps its own view for
 * the adapter's lifetime.
 */
package io.gree.activity.gcontrol.gchome.c;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.cmdJsonBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;

import java.util.List;
import java.util.Vector;

public class CmdListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Null until setData runs, so setData must be called before the list asks for a count or a
     * view.
     */
    private Vector<CmdItem> items;
    private CentralizedControlActivity activity;

    public CmdListAdapter(CentralizedControlActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces every item with a fresh copy, so flags from an earlier setData, such as a pending
     * result, are dropped.
     */
    public void setData(List<CmdDbBean> list){
        items = new Vector<CmdItem>();

        for (CmdDbBean dbBean : list) {
            CmdItem item = new CmdItem();
            item.setRemark(dbBean.getRemark());
            item.setMac(dbBean.getMac());
            item.setCmdjson(dbBean.getCmdjson());
            item.setGroupCmdId(dbBean.getGroupCmdId());
            item.setGroupSceneId(dbBean.getGroupSceneId());
            item.setId(dbBean.getId());
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CmdItem item = items.get(position);
        DeviceBean bean;
        // A null device makes the row show the "device does not exist" text in red instead of a
        // name.
        if (item.getMac().contains("@")) {
            bean = GreeApplaction.getPluginStore().getDevice(item.getMac());
        } else {
            bean = GreeApplaction.getPluginStore().getDevice(item.getMac());
        }
        ViewHolder2 holder = null;
        // On an item's first render the row is inflated, stored on the item with a holder in its
        // tag, and the item is marked tagged; later renders take the stored view and read its
        // holder back, and convertView is ignored.
        if (item.getItemView() == null) {
            if (!item.isTag()) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.cencontrol_item_list_layout, null);
                item.setItemView(convertView);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_device_choose);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_device_constant);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.remarkText = (TextView) convertView.findViewById(R.id.tv_device_show);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_device_state);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.executing_progress);
                convertView.setTag(holder);
                item.setTag(true);
            } else {
                convertView = item.getItemView();
            }
        } else {
            convertView = item.getItemView();
            holder = (ViewHolder2) convertView.getTag();
        }


        if (holder != null) {
            holder.nameText.setSingleLine(true);
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
            if (bean == null) {
                holder.nameText.setText(activity.getResources().getString(R.string.GR_CC_Device_Not_Exist));
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.red_two));
            } else {
                String name = bean.getDeviceName();
                // Names longer than 14 characters keep their first 15 characters and gain "...",
                // so a 20-character name shows 15 characters followed by "...".
                if (name.length() > 14) {
                    name = name.substring(0, 15) + "...";
                }
                holder.nameText.setText(name);
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.font_6e));
            }
            holder.remarkText.setText(item.getRemark());
            // An empty remark hides its text view.
            if (TextUtils.isEmpty(holder.remarkText.getText())) {
                holder.remarkText.setVisibility(View.GONE);
            }

            // Selection is a one-shot flag: the background is applied and the flag is cleared, and
            // the background then stays on the cached view.
            if (item.isSelected()) {
                holder.icon.setBackgroundResource(R.drawable.selector_list_item);
                item.setSelected(false);
            }

            // While a command is executing, the progress bar replaces the icon until a result
            // arrives.
            if (item.isExecuting()) {
                holder.icon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // A pending result swaps the progress bar for a success or failure icon, ends the
            // executing state and then clears itself, so later renders keep the icon already on
            // the cached view.
            if (item.isResultPending()) {
                holder.icon.setVisibility(View.VISIBLE);
                if (item.isExecuteSucceed()) {
                    holder.icon.setBackgroundResource(R.drawable.icon_blue_yes);
                    item.setExecuting(false);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.icon_red_no);
                    item.setExecuting(false);
                    holder.progressBar.setVisibility(View.GONE);
                }
                item.setResultPending(false);
            }

            // The state reads Open only when the command JSON parses and its p list starts with 1;
            // a null or empty string, a null parse, a null or empty p, or any other first value
            // reads Close.
            if (item.getCmdjson() == null) {
                holder.stateText.setText(R.string.GR_Close);
            } else if (item.getCmdjson().equals("")) {
                holder.stateText.setText(R.string.GR_Close);
            } else {
                cmdJsonBean cjson = JsonUtil.fromJson2(item.getCmdjson(), cmdJsonBean.class);
                if (cjson == null) {
                    holder.stateText.setText(R.string.GR_Close);
                } else {
                    if (cjson.getP() == null) {
                        holder.stateText.setText(R.string.GR_Close);
                    } else if (cjson.getP().isEmpty()) {
                        holder.stateText.setText(R.string.GR_Close);
                    } else {
                        // The first element of p is cast to Integer, so p is expected to hold
                        // integers.
                        int i = ((Integer) cjson.getP().get(0)).intValue();
                        if (i == 1) {
                            holder.stateText.setText(R.string.GR_Open);
                        } else {
                            holder.stateText.setText(R.string.GR_Close);
                        }
                    }
                }
            }
        }
        return convertView;

    }

    /**
     * Marks every item whose stored mac equals the given one, so duplicate macs all get the same
     * outcome, then refreshes the given adapter so getView shows the icon; a mac that is not in
     * the list changes nothing.
     */
    public void updateResult(CmdListAdapter adapter, String mac, boolean successful) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMac().equals(mac)) {
                items.get(i).setExecuteSucceed(successful);
                items.get(i).setResultPending(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds row state to the copied command: the cached row view, whether it was set up, and the
     * selection, executing and pending-result flags read by getView; isTag and setTag are
     * overridden to use this class's own field.
     */
    class CmdItem extends CmdDbBean {
        private View itemView;
        private boolean tagged;
        private boolean resultPending;
        private boolean selected;
        private boolean executing;

        @Override
        public boolean isTag() {
            return tagged;
        }

        @Override
        public void setTag(boolean tag) {
            this.tagged = tag;
        }

        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public boolean isResultPending() {
            return resultPending;
        }

        public void setResultPending(boolean resultPending) {
            this.resultPending = resultPending;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isExecuting() {
            return executing;
        }

        public void setExecuting(boolean executing) {
            this.executing = executing;
        }
    }

    /**
     * Flags every item for a one-time selected background, then refreshes the given adapter.
     */
    public void selectAll(CmdListAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts every row into the executing state, which shows progress bars until updateResult
     * delivers each outcome.
     */
    public void markAllExecuting(CmdListAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setExecuting(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Views found once for each inflated row and kept in that row's tag.
     */
    private class ViewHolder2 {

        LinearLayout container;
        ImageView icon;
        TextView stateText;
        TextView nameText;
        TextView remarkText;
        ProgressBar progressBar;
    }
}
