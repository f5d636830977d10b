/*
 * Callbacks for a timer row's tap, long press and enable-switch change, each given that row's
 * item.
 */
package io.gree.activity.device.timer.timer.view;

public interface TimerItemListener<T> {
    void onItemClick(T bean);

    void onItemLongClick(T bean);

    void onSwitchChanged(T bean);
}
