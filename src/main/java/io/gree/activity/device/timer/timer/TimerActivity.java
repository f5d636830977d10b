/*
 * Lists the timers of one device, named by the mac extra, inside a LoadingPage that switches
 * between error, empty and list states. TimerPresenter loads and changes timers and answers
 * through the TimerView methods, while showView and deleteSuccess keep mListItemBeans and the
 * adapter in step. Taps, long taps and switch changes on rows go to the presenter to edit, delete
 * after confirmation, or enable a timer. An edit mode, toggled by editView and normalView, makes
 * back leave the mode rather than the screen. Adding or editing opens SettingTimerActivity with
 * the used ids, and the list reloads in onResume on return.
 */
package io.gree.activity.device.timer.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.LoadingPage;
import com.trane.airfi.home.R;

import io.gree.activity.device.timer.settingtimer.SettingTimerActivity;
import io.gree.activity.device.timer.timer.adapter.TimerAdapter;
import io.gree.activity.device.timer.timer.model.TimerBean;
import io.gree.activity.device.timer.timer.presenter.TimerPresenter;
import io.gree.activity.device.timer.timer.view.TimerItemListener;
import io.gree.activity.device.timer.timer.view.TimerView;

import java.util.ArrayList;
import java.util.List;

public class TimerActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, TimerView {
    private View successView;
    /**
     * Set by pull-to-refresh so that the next successful showView stops the spinner.
     */
    private boolean isRefresh = false;
    private SwipeRefreshLayout srl_refresh;
    private List<TimerBean> mListItemBeans;
    private TimerAdapter adapter;
    private RelativeLayout ll_add;
    private Button btn_add;
    private String mac;
    private TimerPresenter presenter;
    /**
     * True while the list is in edit mode; it is passed to addTimer and checked on back.
     */
    private boolean isEdit = false;
    /**
     * Picks which loadTimers form is used on resume and retry: true at the start and after
     * editTimeFailed, false after editTimeSuccess.
     */
    private boolean isEditTime = true;
    private LoadingPage.PageState result;
    private boolean isAddSuccess;
    private TextView tv_add;
    private LoadingDialog loadingDialog;
    private LoadingPage loadingPage;

    @Override
    protected View getLayoutView() {
        // mac and the presenter are set here, before the LoadingPage whose callbacks use them.
        mac = getIntent().getStringExtra("mac");
        presenter = new TimerPresenter(this);
        // The page is built only once; on later calls it is first detached from its old parent,
        // since Android does not let a view be added to a second parent.
        if (loadingPage == null) {
            loadingPage = new LoadingPage(this) {
                @Override
                public void onRetry() {
                    // Retry repeats the same load choice as onResume.
                    if (isEditTime)
                        presenter.loadTimers(mac);
                    else
                        presenter.loadTimers(mac, false);
                }
                @Override
                public View createSuccessView() {
                    return initSuccessView();
                }

                @Override
                public void onAddClick() {
                    // Same call as the add row in the list view.
                    presenter.addTimer(isEdit);
                }
            };
        } else {
            ViewParent parent = loadingPage.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loadingPage);
            }
        }
        loadingPage.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return loadingPage;
    }

    @Override
    protected View getLayout() {
        return super.getLayout();
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {
        isEditTime = true;
        mListItemBeans = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        initThisToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after SettingTimerActivity saves and
        // closes.
        if (isEditTime)
            presenter.loadTimers(mac);
        else
            presenter.loadTimers(mac, false);
    }

    @Override
    public void editTimeSuccess() {
        // After a successful time edit, later loads use loadTimers(mac, false) and the add-success
        // flag is cleared.
        presenter.loadTimers(mac, false);
        isAddSuccess = false;
        isEditTime = false;
    }

    @Override
    public void editTimeFailed() {
        // A failed time edit shows the error page and leaves isEditTime true, so a retry or resume
        // repeats the one-argument load.
        showView(null, LoadingPage.PageState.error);
        isEditTime = true;
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Timer_List);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter exists only after the success view is inflated; this right button is
                // made visible by editView and hidden by normalView.
                adapter.selectAll(true);
            }
        });
    }

    @Override
    public void editView() {
        // Edit mode swaps the add button for the tv_add text, hides back and shows the right
        // toolbar button.
        isEdit = true;
        adapter.setIsEdit(true);
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setRightVisibility(View.VISIBLE);
        toolBarBuilder.setLeftVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);
        tv_add.setVisibility(View.VISIBLE);
    }

    @Override
    public void normalView() {
        // Restores the normal layout: back visible, right button hidden, add button shown.
        isEdit = false;
        adapter.setIsEdit(false);
        toolBarBuilder.setRightText(R.string.GR_Delete);
        toolBarBuilder.setRightVisibility(View.GONE);
        toolBarBuilder.setLeftVisibility(View.VISIBLE);
        btn_add.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);
    }

    public void showDialog(final TimerBean bean) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.GR_Delete_Timer);
        dialog.hideTitle();
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                // The timer leaves the list only when the presenter later calls deleteSuccess.
                presenter.deleteTimer(mac, bean);
            }

            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private View initSuccessView() {
        successView = View.inflate(this, R.layout.activity_timer_successview, null);
        srl_refresh = (SwipeRefreshLayout) successView.findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(this);
        RecyclerView rv_timer = (RecyclerView) successView.findViewById(R.id.rv_timer);
        // A one-column vertical grid lays the rows out as a plain list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_timer.setLayoutManager(manager);
        // The adapter starts with the current mListItemBeans; later changes are pushed through
        // setData.
        adapter = new TimerAdapter(this, mListItemBeans, new TimerItemListener() {
            @Override
            public void onItemClick(Object obj) {
                editTimer((TimerBean) obj);
            }

            @Override
            public void onItemLongClick(Object obj) {
                confirmDelete((TimerBean) obj);
            }

            @Override
            public void onSwitchChanged(Object timerBean) {
                enableTimer((TimerBean) timerBean);
            }

            public void enableTimer(TimerBean bean) {
                presenter.enableTimer(mac, bean);
            }

            public void confirmDelete(TimerBean bean) {
                showDialog(bean);
            }

            public void editTimer(TimerBean bean) {
                presenter.editTimer(mac, bean);
            }
        });
        rv_timer.setAdapter(adapter);
        ll_add = (RelativeLayout) successView.findViewById(R.id.ll_add);
        btn_add = (Button) successView.findViewById(R.id.btn_add);
        tv_add = (TextView) successView.findViewById(R.id.tv_add);
        // The whole add row is clickable, and the presenter is told whether edit mode is on.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addTimer(isEdit);
            }
        });
        return successView;
    }

    @Override
    public void showView(List<TimerBean> data, LoadingPage.PageState state) {
        result = state;
        // Only a success state replaces the list; other states pass null data and keep the old
        // list.
        if (state == LoadingPage.PageState.success) {
            mListItemBeans = data;
            // Before the success view exists there is no adapter, and initSuccessView picks up the
            // stored list instead.
            if (null != successView) {
                adapter.setData(mListItemBeans);
                adapter.notifyDataSetChanged();
            }
            if (isRefresh) refreshCompleted();
        }
        // The page state is applied for every state, after the list data is in place.
        loadingPage.setState(state);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Pull-to-refresh always uses the form with true.
        presenter.loadTimers(mac, true);
    }

    public void refreshCompleted() {
        srl_refresh.setRefreshing(false);
        isRefresh = false;
    }

    @Override
    public void deleteSuccess(TimerBean bean) {
        // remove relies on TimerBean.equals, so the deleted bean must match one already in the
        // list.
        mListItemBeans.remove(bean);
        // Deleting the last timer switches the page to its empty state.
        if (mListItemBeans.size() == 0) {
            showView(null, LoadingPage.PageState.empty);
        } else {
            adapter.setData(mListItemBeans);
            adapter.notifyDataSetChanged();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // In edit mode back leaves edit mode through the presenter instead of closing the screen.
        if (isEdit)
            presenter.setNormalMode(true);
        else
            super.onBackPressed();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showToast(int message) {
        ToastUtil.show(this,getString(message));
    }

    @Override
    public void enterSettingTimerActivity(boolean isAdd, TimerBean bean) {
        // More than nine timers means ten or more, and new ids only run from 0 to 9. For example,
        // with 10 timers an add shows the max-count toast and nothing opens, while edits are still
        // allowed.
        if (mListItemBeans.size()>9&&isAdd){
            showToast(R.string.GR_Timer_Max_Count);
            return;
        }
        Intent intent = new Intent(this, SettingTimerActivity.class);
        intent.putExtra("isAdd", isAdd);
        // The used ids let the settings screen pick the lowest free id for a new timer.
        ArrayList<Integer> ids = new ArrayList<>();
        for (TimerBean item : mListItemBeans) {
            ids.add(item.getId());
        }
        intent.putIntegerArrayListExtra("ids", ids);
        intent.putExtra("mac", mac);
        // The bean is passed only when editing, matching where SettingTimerActivity reads it.
        if (!isAdd) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("listItemBean", bean);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
