/*
 * Serializable holder for one timer: its id, the hour and minute it fires, whether it turns the
 * device on or off, whether the timer is enabled, per-day repeat flags, and a selected flag that
 * the list uses for deletion.
 */
package io.gree.activity.device.timer.timer.model;

import java.io.Serializable;

public class TimerBean implements Serializable{
    private int id;
    private boolean deviceOpen;
    private int hour;
    private int minute;
    private boolean timerOpen;
    /**
     * One entry per weekday, where 1 marks a repeat day; the list maps index i to
     * WeekNames.weekNames[i].
     */
    private int[] week;
    private boolean selected;//是否选中

    public TimerBean() {
    }

    public TimerBean(int id, int hour, int minute, boolean isDeviceOpen, boolean isTimerOpen, int[] week) {
        this.id = id;
        deviceOpen = isDeviceOpen;
        this.hour = hour;
        this.minute = minute;
        timerOpen = isTimerOpen;
        // Stores the given array itself.
        this.week = week;
    }

    public boolean isDeviceOpen() {
        return deviceOpen;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isTimerOpen() {
        return timerOpen;
    }

    public void setTimerOpen(boolean timerOpen) {
        this.timerOpen = timerOpen;
    }

    public int[] getWeek() {
        return week;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }
}
