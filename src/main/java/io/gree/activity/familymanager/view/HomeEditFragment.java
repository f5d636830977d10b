/*
 * Form screen that either creates a new home or renames the presenter's current home, depending on
 * a mode flag. Both the flag and the presenter must be set before initView runs. A text watcher
 * keeps the submit button disabled while the trimmed name is empty. A click rejects names longer
 * than 30 characters, shows loading and sends the create or modify request through the presenter.
 * Each success path syncs the home list and goes back.
 */
package io.gree.activity.familymanager.view;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.bean.HomeBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.StatusBarUtil;
import com.trane.airfi.home.R;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

public class HomeEditFragment extends BaseFragment {
    /**
     * True for create, false for rename. It is read in initView for the labels and again at click
     * time to pick the request.
     */
    private boolean isAddMode;
    private HomeManagerPresenter homeManagerPresenter;
    private LinearLayout backLL;
    private EditText homeName;
    private Button btnAddFamily;
    private TextView title;

    public void setPresenter(HomeManagerPresenter homeManagerPresenter) {
        this.homeManagerPresenter = homeManagerPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_edit;
    }

    public void setAddMode(boolean mode) {
        isAddMode = mode;
    }

    @Override
    protected void initView(View view) {
        backLL = findView(R.id.back_home_add);
        title = findView(R.id.home_edit_title);
        homeName = findView(R.id.tv_home_edit_name);
        btnAddFamily = findView(R.id.btn_add_home);
        if (DeviceUtil.isRtl()) {
            backLL.setScaleX(-1);
        }
        // Only rename mode pre-fills the field with the current name. Setting that text also fires
        // the watcher registered below, but the explicit disable at the end of initView runs
        // afterward.
        if (isAddMode) {

            title.setText(getContext().getString(R.string.GR_Home_Left_Create_Home));
            btnAddFamily.setText(getContext().getString(R.string.GR_Home_Left_Create_Home));
        } else {
            homeName.setText(homeManagerPresenter.getHome().getName());
            title.setText(getContext().getString(R.string.GR_Home_Left_Edit_Home));
            btnAddFamily.setText(getContext().getString(R.string.GR_Auto_Search_Tip3));
        }

        //返回按钮的点击事件

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeManagerPresenter.goBack();
            }
        });


        //文本输入框中的输入变化
        homeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state follows the trimmed text, so a name of only spaces counts as
                // empty. For example, "  " trims to length 0, which keeps the button unclickable.
                String str1 = homeName.getText().toString().trim();
                if (str1.length() == 0) {
                    // The pressed state serves as the visual disabled look together with
                    // setClickable(false).
                    btnAddFamily.setPressed(true);
                    btnAddFamily.setClickable(false);
                } else {
                    btnAddFamily.setPressed(false);
                    btnAddFamily.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //添加新家庭的按钮点击事件
        btnAddFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit applies to the trimmed length. A 31-character name with surrounding
                // spaces removed is rejected with a toast and no request is sent.
                if (homeName.getText().toString().trim().length() > 30) {
                    homeManagerPresenter.showToast(R.string.GR_Home_Left_Length_Limit);
                } else {
                    homeManagerPresenter.showLoading();
                    if (isAddMode) {
                        createHome();
                    } else {
                        modfiyHome();
                    }
                }
            }
        });
        // The button starts disabled regardless of mode. In rename mode this holds even though the
        // field was pre-filled, until the user edits the text.
        btnAddFamily.setPressed(true);
        btnAddFamily.setClickable(false);
        if (Build.VERSION.SDK_INT < 21) {
            View view2 = new View(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getContext()));
            view2.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout) view).addView(view2, 0, layoutParams);
        }
    }

    private void createHome() {
        // The create request sends the field text untrimmed, while the rename path trims it.
        homeManagerPresenter.createHome(homeName.getText().toString(), new PermissionCallback() {
            public void onSuccess(String str) {
                // After creation the home list is synced. On success, the change is announced, the
                // screen goes back and the cached homes are cleared. A failed sync hides loading
                // and shows the network toast.
                homeManagerPresenter.syncHome(new PermissionCallback() {
                    @Override
                    public void onSuccess(String str) {
                        homeManagerPresenter.notifyHomeChanged();
                        homeManagerPresenter.goBack();
                        GreeApplaction.getCacheStore().clearHomes();
                        homeManagerPresenter.showToast(R.string.GR_Home_Left_Warning_Create_Home_Success);
                    }

                    @Override
                    public void onFailure() {
                        homeManagerPresenter.hideLoading();
                        homeManagerPresenter.showToast(R.string.GR_Warning_Network);
                    }
                });

            }

            public void onFailure() {
                homeManagerPresenter.hideLoading();
                homeManagerPresenter.showToast(R.string.GR_Warning_Network);
            }
        });
    }

    private void modfiyHome() {
        // The id and trimmed name are captured before the request. The callbacks then compare
        // against the same values that were sent.
        final int uId = homeManagerPresenter.getHomeId();
        final String hName = homeName.getText().toString().trim();
        homeManagerPresenter.modifyHome(uId, hName, new PermissionCallback() {
            @Override
            public void onSuccess(String str) {
                // After the rename, the home is reloaded and its r field is checked. When the
                // value equals 10407, the code shows the request-timeout toast and applies none of
                // the follow-up updates.
                homeManagerPresenter.loadHome(new PermissionCallback() {
                    @Override
                    public void onSuccess(String str) {
                        if (homeManagerPresenter.getHome().getR() == 10407) {
                            homeManagerPresenter.hideLoading();
                            homeManagerPresenter.showToast(R.string.GR_Warning_Request_Timeout);
                        } else {
                            HomeBean tempHomeInfo = GreeApplaction.getCacheStore().getCurrentHome();
                            // Updates the name in the cached current home only when it is the home
                            // just renamed. This way, other screens reading the cache see the new
                            // name without a reload.
                            if (tempHomeInfo != null && uId == tempHomeInfo.getId()) {
                                tempHomeInfo.setName(hName);
                            }
                            // A type-0 RefreshEvent makes HomeDetailFragment reload the home and
                            // redraw its name and member list.
                            RxBus.getInstance().post(new RefreshEvent(0));
                            homeManagerPresenter.syncHome(new PermissionCallback() {
                                @Override
                                public void onSuccess(String str) {
                                    homeManagerPresenter.notifyHomeChanged();
                                    homeManagerPresenter.showToast(R.string.GR_Home_Left_Warning_Modify_Home_Success);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                            // Goes back right away without waiting for syncHome. The success toast
                            // appears when the sync completes, and a failed sync is silent.
                            homeManagerPresenter.goBack();
                        }
                    }

                    @Override
                    public void onFailure() {
                        homeManagerPresenter.hideLoading();
                        homeManagerPresenter.showToast(R.string.GR_Warning_Network);
                    }
                });
            }

            @Override
            public void onFailure() {
                homeManagerPresenter.hideLoading();
                homeManagerPresenter.showToast(R.string.GR_Warning_Network);
            }
        });
    }
}
