/*
 * Hosts the home manager: the activity owns one HomeManagerPresenter and hands its homeList object
 * to the adapter once, so refreshHomeList rebuilds that same list in place and only redraws it. A
 * click is routed by row id: the create row opens the edit fragment in add mode, title rows do
 * nothing, and any other row is a home whose details load before the detail fragment opens. Both
 * fragments get this same presenter and come back through goBack. When the cached home list is
 * empty at start, it is fetched first and the rows are rebuilt once it arrives.
 */
package io.gree.activity.familymanager.view;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.HomeBean;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.ToastUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import java.util.List;

/**
 * Home manager: lists the homes of the user (own homes, a create row, joined homes). A home opens
 * HomeDetailFragment, the create row opens HomeEditFragment; both are laid over the whole screen
 * and go back through the fragment back stack.
 */
public class HomeManagerActivity extends ToolBarActivity {

    private HomeManagerPresenter presenter;
    private BaseListAdapter<HomeBean> adapter;
    private LoadingDialog dialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home_manager;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.family_home_manager_title);
        dialog = new LoadingDialog(this);
        presenter = new HomeManagerPresenter(this);
        // Built before the adapter is made, because the adapter keeps the very list object
        // getHomeList returns.
        presenter.buildHomeList();
        ListView homeListView = (ListView) findViewById(R.id.lv_home_manager);
        // Each branch sets both text colour and background, since a recycled row keeps the last
        // ones it was given.
        adapter = new BaseListAdapter<HomeBean>(this, presenter.getHomeList(), R.layout.item_home_manager) {
            @Override
            public void convert(ViewHolder2 holder, HomeBean item) {
                TextView name = holder.findViewById(R.id.tv_home_manager_name);
                name.setText(item.getName());
                if (item.getId() == HomeManagerPresenter.ID_TITLE) {
                    name.setTextColor(ContextCompat.getColor(context, R.color.font_6e));
                    name.setBackgroundResource(R.color.family_title_background);
                } else if (item.getId() == HomeManagerPresenter.ID_CREATE) {
                    name.setTextColor(ContextCompat.getColor(context, R.color.main));
                    name.setBackgroundResource(R.color.family_row_background);
                } else {
                    name.setTextColor(ContextCompat.getColor(context, R.color.black));
                    name.setBackgroundResource(R.color.family_row_background);
                }
            }
        };
        homeListView.setAdapter(adapter);
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the presenter's list directly; that is the same object the
                // adapter shows, so positions line up.
                HomeBean item = presenter.getHomeList().get(position);
                // The create row (id 0) is tested first; title rows (id -1) fall through both
                // tests and ignore the click.
                if (item.getId() == HomeManagerPresenter.ID_CREATE) {
                    presenter.setHomeEditing(true);
                } else if (item.getId() != HomeManagerPresenter.ID_TITLE) {
                    openHome(item);
                }
            }
        });
        // The cached list is empty after a home was created or destroyed elsewhere; fetch it.
        List<HomeBean> homes = GreeApplaction.getCacheStore().getHomeList().getHome();
        // A null or empty list both trigger the fetch, so a user who owns and joins no home
        // fetches on every start.
        if (homes == null || homes.isEmpty()) {
            showLoading();
            presenter.syncHome(new PermissionCallback() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    // The sync refreshed the cache store, so rebuilding now shows the fetched
                    // homes.
                    refreshHomeList();
                }

                @Override
                public void onFailure() {
                    hideLoading();
                    showToast(getString(R.string.GR_Warning_Network));
                }
            });
        }
    }

    private void openHome(HomeBean home) {
        // Must come first, because loadHome reads the chosen home's id.
        presenter.setHome(home);
        showLoading();
        presenter.loadHome(new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The fragment is made only after the details load, so it opens with the member
                // list already built.
                HomeDetailFragment fragment = new HomeDetailFragment();
                fragment.setPresenter(presenter);
                showFragment(fragment);
            }

            @Override
            public void onFailure() {
                hideLoading();
                showToast(getString(R.string.GR_Warning_Network));
            }
        });
    }

    /**
     * With addMode false the edit screen renames the presenter's current home, the one set by
     * openHome.
     */
    public void showEditFragment(boolean addMode) {
        HomeEditFragment fragment = new HomeEditFragment();
        fragment.setPresenter(presenter);
        fragment.setAddMode(addMode);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // Added over android.R.id.content so it covers the whole screen, and added rather than
        // replaced so the list stays underneath; the back-stack entry lets popBackStack or the
        // back key remove it.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Closes the screen on top (edit or detail) and shows the one below with the current homes;
     * with no screen on top the activity finishes. A loading dialog still shown is closed.
     */
    public void goBack() {
        // Closed first, since a callback that ends in goBack may still have the dialog showing.
        hideLoading();
        // Rebuilt before the pop, so the list is current when it shows again.
        refreshHomeList();
        // With two fragments stacked, such as an edit screen over a detail screen, one call pops
        // only the top one; the activity finishes only when none is left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void refreshHomeList() {
        presenter.buildHomeList();
        adapter.notifyDataSetChanged();
    }

    public void showToast(String text) {
        ToastUtil.show(this, text);
    }

    public void showLoading() {
        dialog.show();
    }

    public void hideLoading() {
        dialog.dismiss();
    }
}
