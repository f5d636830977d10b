/*
 * Calls MessagePresenter makes to drive the list screen's spinner, footer, adapter, toasts and
 * empty hint.
 */
package io.gree.activity.message.view;

import com.talveren.adapter.LoadMoreAdapter;

public interface MessageView {
    void setRefreshing(boolean b);

    void setFootState(int state);

    LoadMoreAdapter getAdapter();

    void showToast(int id);

    void showEmpty();

    void hideEmpty();

}
