/*
 * Drives a RecyclerView list of device timers, one row per TimerBean, showing the time, the device
 * on/off label, the repeat days, an enable switch and a delete checkbox. Each row is bound in two
 * steps: bindData fills the views, then bindListeners attaches click, long-click, switch and
 * checkbox listeners that look up the bean by the bound position. Selection for deletion lives in
 * each bean's selected flag, which setIsEdit and selectAll reset and getDeleteContent reads back.
 * In delete mode a row tap toggles its checkbox; otherwise taps, long presses and switch changes
 * go to the TimerItemListener.
 */
package io.gree.activity.device.timer.timer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talveren.helper.SoundSettings;
import com.talveren.ui.WeekNames;
import com.talveren.widget.SwitchView;
import com.trane.airfi.home.R;

import io.gree.activity.device.timer.timer.model.TimerBean;
import io.gree.activity.device.timer.timer.view.TimerItemListener;

import java.util.ArrayList;
import java.util.List;

public class TimerAdapter  extends RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {
    private List<TimerBean> listItemBeans;
    private Context context;
    //item是否是删除模式
    private boolean isDelete = false;
    private TimerItemListener<TimerBean> listener;

    public TimerAdapter(Context context, List<TimerBean> listItemBeans, TimerItemListener<TimerBean> listener) {
        this.listItemBeans = listItemBeans;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes on the item root in the XML are
        // not applied as layout params.
        View view = View.inflate(context, R.layout.item_timer_list, null);
        return new TimerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimerViewHolder holder, final int position) {
        holder.bindData(position);
        holder.bindListeners(position);
    }

    @Override
    public int getItemCount() {
        return listItemBeans.size();
    }

    /**
     * 获取选中待删除的数据
     */
    public List<TimerBean> getDeleteContent() {
        // Returns a new list of the beans whose selected flag is set, in list order; the list is
        // empty when nothing is selected.
        List<TimerBean> beans = new ArrayList<>();
        for (TimerBean bean : this.listItemBeans) {
            if (bean.isSelected()) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * 设置是否编辑状态
     */
    public void setIsEdit(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
        // selectAll clears every bean's selection and notifies again, so both entering and leaving
        // delete mode start with nothing selected.
        selectAll(false);
    }

    /**
     * 设置新数据
     */
    public void setData(List<TimerBean> listData) {
        // Only swaps the list reference and does not notify, so rows change only after a later
        // notify call such as selectAll.
        this.listItemBeans = listData;
    }

    /**
     * 设置全选
     */
    public void selectAll(boolean isSelectAll) {
        if (this.listItemBeans != null) {
            for (TimerBean bean : this.listItemBeans) {
                bean.setSelected(isSelectAll);
            }
        }
        // Notifies even when the list is null.
        notifyDataSetChanged();
    }

    class TimerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SwitchView switchView;
        private TextView timeText;
        private TextView statusText;
        private TextView repeatText;
        private CheckBox deleteCheckBox;

        public TimerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            switchView = (SwitchView) itemView.findViewById(R.id.sv_isTimerOpen);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_isDeviceOpen);
            repeatText = (TextView) itemView.findViewById(R.id.tv_repeat);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.cb_isDelete);
        }

        public void bindData(final int position) {
            final TimerBean bean = listItemBeans.get(position);
            switchView.setCheckded(bean.isTimerOpen());
            int hr = bean.getHour();
            int ms = bean.getMinute();
            // Pads single digits, so hour 9 and minute 5 show as "09:05".
            String timeHr = hr < 10 ? ("0"+hr) : (""+hr);
            String timeMs = ms < 10 ? ("0"+ms) : (""+ms);
            timeText.setText(timeHr + ":" + timeMs);
            repeatText.setText(getweeks(bean.getWeek()));
            String deviceStatus = bean.isDeviceOpen() ? context.getString(R.string.GR_Open) : context.getString(R.string.GR_Close);
            statusText.setText(deviceStatus);
            if (isDelete) {
                deleteCheckBox.setVisibility(View.VISIBLE);
                // The listener left over from an earlier binding is removed before the checked
                // state is set, since listeners are attached after bindData.
                deleteCheckBox.setOnCheckedChangeListener(null);
                deleteCheckBox.setChecked(bean.isSelected());
            } else {
                // The selected flag is left on the bean when the checkbox is hidden.
                deleteCheckBox.setVisibility(View.GONE);
            }
        }

        public void bindListeners(final int position) {
            // Listeners are rebuilt on every bind and capture the position, reading the bean only
            // when the event fires.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete) {//如果是编辑模式
                        // Changing the checked state fires the checkbox listener attached below,
                        // which writes the selection to the bean.
                        deleteCheckBox.setChecked(!deleteCheckBox.isChecked());
                    } else {
                        listener.onItemClick(listItemBeans.get(position));
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(listItemBeans.get(position));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            switchView.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onStateChanged(boolean isOpen) {
                    if (SoundSettings.isSoundOn())
                        SoundSettings.playSound();
                    TimerBean bean = listItemBeans.get(position);
                    // The bean is updated before the listener runs, so onSwitchChanged receives
                    // the new enabled state.
                    bean.setTimerOpen(isOpen);
                    listener.onSwitchChanged(bean);
                }
            });
            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listItemBeans.get(position).setSelected(isChecked);
                }
            });
        }
    }
    /**
     * Index i of weeks maps to WeekNames.weekNames[i], and only a value of 1 marks that day. With
     * weeks {1,0,1,0,0,0,0} the result is the name for index 0, a dot, then the name for index 2.
     */
    private String getweeks(int[] weeks) {
        StringBuffer sb = new StringBuffer();
        boolean everyday = true;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) {
                sb.append(context.getString(WeekNames.weekNames[i])).append(".");
            } else {
                everyday = false;
            }
        }
        String s;
        // Checked before everyday, so an empty or all-zero array gives the once text, not the
        // everyday one.
        if (TextUtils.isEmpty(sb)) {
            s = context.getString(R.string.GR_Timer_Once);
        } else if (everyday) {
            s = context.getString(R.string.GR_Everyday);
        } else {
            // Drops the trailing "." left after the last day name.
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();
        }
        return s;
    }
}
