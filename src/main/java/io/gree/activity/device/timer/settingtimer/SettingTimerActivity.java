/*
 * Screen for adding or editing one device timer. It reads the device MAC, the used timer ids and
 * the add flag from the launching intent. It fills hour and minute pickers, an on/off radio group
 * and seven weekday boxes. When save is tapped, SettingTimerPresenter calls back into
 * getListItemBean to turn the widgets into a TimerBean, then reports through the loading, toast
 * and finish methods. Edits keep the passed timer's id and enabled state, while adds take a free
 * id from the ids list.
 */
package io.gree.activity.device.timer.settingtimer;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.PickerView;
import com.trane.airfi.home.R;

import io.gree.activity.device.timer.settingtimer.presenter.SettingTimerPresenter;
import io.gree.activity.device.timer.settingtimer.view.SettingTimerView;
import io.gree.activity.device.timer.timer.model.TimerBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingTimerActivity extends ToolBarActivity implements SettingTimerView {
    SettingTimerPresenter presenter;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting_timer;
    }

    @Override
    protected void initView() {
        // The widgets must be found before initData, which checks the radio group and weekday
        // boxes and sets the picker ranges.
        initThisToolBar();
        loadingDialog = new LoadingDialog(this);
        presenter = new SettingTimerPresenter(this);
        repeat = new int[7];
        pv_hour = (PickerView) findViewById(R.id.pv_hour);
        pv_minute = (PickerView) findViewById(R.id.pv_minute);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        cb_weeks = new CheckBox[7];
        // Index 0 is Sunday through 6 Saturday, the same order as the repeat flags.
        cb_weeks[0] = (CheckBox) findViewById(R.id.cb_sun);
        cb_weeks[1] = (CheckBox) findViewById(R.id.cb_mon);
        cb_weeks[2] = (CheckBox) findViewById(R.id.cb_tue);
        cb_weeks[3] = (CheckBox) findViewById(R.id.cb_wed);
        cb_weeks[4] = (CheckBox) findViewById(R.id.cb_thu);
        cb_weeks[5] = (CheckBox) findViewById(R.id.cb_fri);
        cb_weeks[6] = (CheckBox) findViewById(R.id.cb_sat);
        initData();
        ((TextView)findViewById(R.id.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter reads the widgets back through getListItemBean at this moment, so
                // the saved values are what is on screen when save is tapped.
                presenter.saveTimer(mac,isAdd);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        ids = intent.getIntegerArrayListExtra("ids");
        isAdd = intent.getBooleanExtra("isAdd", false);
        // Editing relies on TimerActivity putting the serialized bean under listItemBean, which it
        // does only when isAdd is false.
        if (!isAdd) {
            TimerBean bean = (TimerBean) getIntent().getSerializableExtra("listItemBean");
            hour = bean.getHour();
            minute = bean.getMinute();
            id = bean.getId();
            repeat = bean.getWeek();
            isDeviceOpen = bean.isDeviceOpen();
            isTimerOpen = bean.isTimerOpen();
            rg_group.check(isDeviceOpen ? R.id.rb_open : R.id.rb_close);
            for (int i = 0; i < 7; i++) {
                cb_weeks[i].setChecked(repeat[i] == 1);
            }
        } else {
            // A new timer defaults to the current hour and minute with the device set to turn on;
            // the weekday boxes stay as the layout leaves them.
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            rg_group.check(R.id.rb_open);
        }
        // 24 and 60 are the counts of hours and minutes; the second argument is the hour or minute
        // chosen above.
        pv_hour.setRange(24, hour);
        pv_minute.setRange(60, minute);
    }

    private void initThisToolBar() {
        toolBarBuilder.setLeftIcon(R.drawable.icon_back);
        toolBarBuilder.setTitle(R.string.GR_Timer_Add);
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public TimerBean getListItemBean() {
        // Picker positions are taken directly as the hour and minute, so position 0 is hour 0.
        hour = pv_hour.getCurrentPostion();
        minute = pv_minute.getCurrentPostion();
        isDeviceOpen = (rg_group.getCheckedRadioButtonId() == R.id.rb_open);
        for (int i = 0; i < 7; i++) {
            // 1 marks a day the timer repeats on, 0 a day it does not.
            repeat[i] = (cb_weeks[i].isChecked()) ? 1 : 0;
        }
        // Only new timers get an id here; edits keep the id read in initData, and isTimerOpen
        // keeps either its default true or the edited timer's value.
        if (isAdd){
            id = randomId();
        }
        return new TimerBean(id, hour, minute, isDeviceOpen, isTimerOpen, repeat);
    }

    // Returns the lowest id in 0..9 not used by an existing timer.
    private int randomId() {
        // Example: with ids [0, 1, 3] the remaining list starts 2, 4, so 2 is returned.
        // TimerActivity refuses to add once ten timers exist, so with distinct ids in 0..9 at
        // least one stays free.
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            numbers.add(i);
        }
        numbers.removeAll(ids);
        return numbers.get(0);
    }

    @Override
    public void showToastMessage(int message) {
        ToastUtil.show(this,getString(message));
    }

    @Override
    public void finishThisActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    private int hour;
    private int minute;
    private int id;
    private CheckBox[] cb_weeks;
    private int[] repeat;
    public boolean isDeviceOpen = true;
    public boolean isTimerOpen = true;
    private ArrayList<Integer> ids;
    private boolean isAdd;
    private PickerView pv_hour;
    private PickerView pv_minute;
    private RadioGroup rg_group;
    private RadioButton rb_open;
    private RadioButton rb_close;
    private String mac;
    private LoadingDialog loadingDialog;
}
