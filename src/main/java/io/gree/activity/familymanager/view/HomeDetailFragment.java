/*
 * Shows one home's details (name, owner avatar and name, and member list) and turns taps into
 * presenter calls. Those calls edit, destroy or leave the home, remove a member, or invite one.
 * Every piece of home data is read through the presenter, so setPresenter must be called before
 * the base class runs initView. initView builds the widgets and calls initData, which fills them
 * through refreshData and wires the listeners. It also subscribes to RefreshEvent on the bus, so a
 * type-0 event reloads the home and calls refreshData again. Member removal and leaving the home
 * go through the presenter's callbacks and then return to the previous screen or redraw the list.
 */
package io.gree.activity.familymanager.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeMembersBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.adapter.BaseListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.DensityUtils;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.StatusBarUtil;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.DropDownMenu;
import com.talveren.widget.ReminderDialog;
import com.trane.airfi.home.R;
import io.gree.activity.familymanager.adapter.HomeDetailAdapter;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeDetailFragment extends BaseFragment {

    /**
     * Shared placeholder entry appended to the member list for owners. It is marked with id -1 so
     * the member click listener opens the invite flow instead of a remove dialog.
     */
    private HomeMembersBean addBtn;
    private HomeManagerPresenter homeManagerPresenter;
    private LinearLayout backLL;
    private ImageView iconMore;
    private CircleImageView hostAvatar;
    private ListView memberListView;
    private TextView homeName;
    private TextView hostName;
    private Subscription rxSubscription;
    private DropDownMenu dropDownMenu;
    /**
     * Adapter for the drop-down menu entries. It is reused when initData runs again, so only its
     * items are replaced.
     */
    private BaseListAdapter<String> adapter;
    /**
     * Created lazily by refreshData. It must exist before initData hands it to memberListView.
     */
    private HomeDetailAdapter homeDetailAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_detail;
    }

    public void setPresenter(HomeManagerPresenter homeManagerPresenter) {
        this.homeManagerPresenter = homeManagerPresenter;
    }

    @Override
    protected void initView(View view) {
        backLL = findView(R.id.back_home_detail);
        hostAvatar = findView(R.id.img_host_avatar);
        iconMore = findView(R.id.home_detail_more);
        homeName = findView(R.id.tv_home_detail_name);
        hostName = findView(R.id.tv_host_name);
        memberListView = findView(R.id.list_family_member);
        // Mirrors the back control horizontally so its arrow points the right way in right-to-left
        // layouts.
        if (DeviceUtil.isRtl()) {
            backLL.setScaleX(-1);
        }
        // Runs before the subscription exists, so the first fill of the screen never depends on a
        // refresh event.
        initData();

        //接收刷新事件
        rxSubscription = RxBus.getInstance().toObservable(RefreshEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            public void handleRefreshEvent(RefreshEvent event) {
                // Only type 0 triggers a reload. HomeEditFragment posts RefreshEvent(0) after a
                // successful rename, which is how this screen picks up the new name.
                if (event.getType() == 0) {
                    homeManagerPresenter.loadHome(new PermissionCallback() {
                        @Override
                        public void onSuccess(String str) {
                            refreshData();
                        }

                        @Override
                        public void onFailure() {
                            homeManagerPresenter.showToast(R.string.GR_Warning_Network);
                        }
                    });


                }
            }

            @Override
            public void call(Object event) {
                handleRefreshEvent((RefreshEvent) event);
            }

        }, new Action1() {
            // Errors from the bus are swallowed here. Without an error action, an error on the
            // stream would have no handler in the subscriber.
            public void handleError(Throwable throwable) {
            }

            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }
        });
        // Below API 21, a black view the height of the status bar is inserted at index 0 of the
        // root. This keeps content from sitting under the status bar. The cast requires the layout
        // root to be a LinearLayout.
        if (Build.VERSION.SDK_INT < 21) {
            View view2 = new View(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getContext()));
            view2.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            ((LinearLayout) view).addView(view2, 0, layoutParams);
        }
    }

    /**
     * Pushes the presenter's current home and members into the views. It may run many times: from
     * initData, after a type-0 refresh event, and after a member is removed. addBtn must already
     * be set, which initData guarantees by creating it first.
     */
    public void refreshData() {
        homeName.setText(homeManagerPresenter.getHome().getName());
        List<HomeMembersBean> members = homeManagerPresenter.getMembers();
        // The first call creates the adapter over the presenter's list. Later calls pass the
        // latest list in through setItems.
        if (homeDetailAdapter == null) {
            homeDetailAdapter = new HomeDetailAdapter(members);
        } else {
            homeDetailAdapter.setItems(members);
        }
        // The invite entry is added to the presenter's member list itself. The contains check on
        // the same addBtn instance keeps repeated refreshes from appending it twice. Non-owners
        // never get the entry.
        if (homeManagerPresenter.isHomeOwner() && !members.contains(addBtn)) {

            // -1 is the marker the member click listener tests, so the label below replaces the
            // member name on this row.
            addBtn.setId(-1);
            addBtn.setNname(getString(R.string.GR_Home_Left_Invent_People));
            members.add(addBtn);
        }
        homeDetailAdapter.notifyDataSetChanged();
    }

    public void initData() {
        // A new placeholder is made on each initData call. That is why refreshData can safely set
        // its id and label in place.
        addBtn = new HomeMembersBean();
        refreshData();
        // Falls back to the bundled default picture when the presenter has no bitmap for the host.
        if (homeManagerPresenter.getHostAvatar() == null) {
            hostAvatar.setImageResource(R.drawable.icon_user_pic);
        } else {
            hostAvatar.setImageBitmap(homeManagerPresenter.getHostAvatar());
        }


        hostName.setText(homeManagerPresenter.getHome().getOwner());
        List<String> strings = new ArrayList<>();
        // The menu content depends on the role. Owners get two entries (edit, destroy), so
        // position 1 exists only for them. Non-owners get a single leave entry at position 0.
        if (homeManagerPresenter.isHomeOwner()) {
            strings.add(getContext().getString(R.string.GR_Home_Left_Edit_Home));
            strings.add(getContext().getString(R.string.GR_Home_Left_Destroy_Home));
        } else {
            strings.add(getContext().getString(R.string.GR_Home_Left_Out_Home));
        }
        if (adapter != null) {
            adapter.setItems(strings);
        } else {
            adapter = new BaseListAdapter<String>(getContext(), strings, R.layout.item_pop_window_region) {
                @Override
                public void convert(ViewHolder2 viewHolder2, String item) {
                    final TextView textView = viewHolder2.findViewById(R.id.tv_region_show);
                    textView.setText(item);
                }

            };
        }
        dropDownMenu = new DropDownMenu(getContext(), adapter);
        // The height is passed as a raw 180 with no dp conversion, unlike the divider height and
        // popup offset below.
        dropDownMenu.setHeight(180);
        dropDownMenu.getListView().setDivider(getResources().getDrawable(R.color.line_black_8));
        dropDownMenu.getListView().setDividerHeight(DensityUtils.dp2px(getContext(), 1));
        dropDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dropDownMenu.dismiss();
                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                // The switch works on position alone, so its meaning follows the role-dependent
                // list built above.
                switch (position) {
                    case 0:
                        if (homeManagerPresenter.isHomeOwner()) {
                            // The owner's first entry is edit. The screen change is left to the
                            // presenter.
                            homeManagerPresenter.setHomeEditing(false);
                        } else {
                            confirmDialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Out_Home));
                            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(View view) {
                                    quiteHome();
                                }

                                @Override
                                public void onCancel(View view) {

                                }
                            });
                            confirmDialog.show();
                        }
                        break;
                    case 1:
                        // The home at index 2 of the presenter's list is checked for id 0. That
                        // case shows a toast and opens no dialog.
                        if (((HomeBean) homeManagerPresenter.getHomeList().get(2)).getId() == 0) {//信号家庭不能删除
                            homeManagerPresenter.showToast(R.string.GR_Notice_Signal_Home_Not_Delete);
                        } else {
                            // A home whose only member is the owner can be destroyed after
                            // confirmation. It is deleted, then the home list is synced, and only
                            // after the sync succeeds does the screen go back and the cached homes
                            // get cleared.
                            if (homeManagerPresenter.getHome().getHomeMembers().size() == 1) {
                                confirmDialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Destroy_Home_Delete));
                                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm(View view) {
                                        homeManagerPresenter.deleteHome(new PermissionCallback() {
                                            @Override
                                            public void onSuccess(String str) {
                                                homeManagerPresenter.syncHome(new PermissionCallback() {
                                                    @Override
                                                    public void onSuccess(String str) {
                                                        homeManagerPresenter.goBack();
                                                        GreeApplaction.getCacheStore().clearHomes();
                                                        homeManagerPresenter.showToast(R.string.GR_Home_Left_Warning_Destroy_Home_Success);
                                                    }

                                                    @Override
                                                    public void onFailure() {

                                                    }
                                                });


                                            }

                                            @Override
                                            public void onFailure() {
                                                homeManagerPresenter.showToast(R.string.GR_Warning_Network);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onCancel(View view) {

                                    }
                                });

                            } else {
                                // With other members still present, the dialog uses style 1 and
                                // its confirm handler is empty, so confirming does not call
                                // delete.
                                confirmDialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Destroy_Home));
                                confirmDialog.setStyle(1);
                                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm(View view) {

                                    }

                                    @Override
                                    public void onCancel(View view) {

                                    }
                                });
                            }
                            confirmDialog.show();
                        }
                }
            }
        });


        iconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the menu from the more icon, shifted 28 dp upward so it overlaps the icon
                // instead of sitting below it.
                dropDownMenu.getPopup().showAsDropDown(view, 0, -DensityUtils.dp2px(getContext(), 28));
            }
        });


        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                homeManagerPresenter.goBack();
            }
        });
        // homeDetailAdapter was created by the refreshData call at the start of initData, so it is
        // not null here.
        memberListView.setAdapter(homeDetailAdapter);
        //成员列表的点击事件，id为-1的是邀请成员按钮
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // getMember reads the adapter's row. The -1 id separates the invite placeholder
                // from real members.
                if (homeDetailAdapter.getMember(position).getId() != -1) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    String memberName = homeDetailAdapter.getMember(position).getNname();
                    // When the nickname (Nname) is empty, the account name (Uname) is used for
                    // both the dialog text and the self-check below.
                    if (TextUtils.isEmpty(memberName)) {
                        memberName = homeDetailAdapter.getMember(position).getUname();
                    }
                    String currentUserName = GreeApplaction.getLocalStore().getUserName();
                    // A non-owner who taps their own row is offered to leave the home. The match
                    // compares the displayed name with the locally stored user name.
                    if (!homeManagerPresenter.isHomeOwner() && memberName.equals(currentUserName)) {
                        confirmDialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Out_Home));
                    } else {
                        if (homeManagerPresenter.isHomeOwner()) {
                            confirmDialog.setMessage(getContext().getString(R.string.GR_Home_Left_Remove) +
                                    " " + getContext().getString(R.string.GR_Home_Left_Number) + " " + memberName + " ？");
                        } else {
                            // A non-owner tapping someone else's row gets no dialog at all.
                            return;
                        }

                    }

                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            // The owner branch passes the row position on. deleteHomeMember then
                            // reads the id from the presenter's list at that same index.
                            if (homeManagerPresenter.isHomeOwner()) {//房主删除成员
                                deleteHomeMember(position);
                            } else {//非房主退出
                                quiteHome();
                            }
                        }

                        @Override
                        public void onCancel(View view) {

                        }
                    });
                    confirmDialog.show();

                } else {
                    SettingHelper homeSetting = new SettingHelper(getContext());
                    // When the settings helper says a tip should be shown, the invite runs only
                    // after the reminder dialog is confirmed. Otherwise the presenter starts it
                    // directly.
                    if (homeSetting.isShowTip()) {
                        ReminderDialog reminderDialog = new ReminderDialog(getContext());
                        reminderDialog.setListener(new ReminderDialog.ReminderDialogListener() {
                            @Override
                            public void onConfirm(View view) {
                                homeManagerPresenter.addMember();
                            }

                            @Override
                            public void onCancel(View view) {

                            }
                        });
                        reminderDialog.show();
                    } else {
                        homeManagerPresenter.addMember();
                    }

                }

            }
        });
    }

    /**
     * Loading is shown and hidden again once the calls complete. When the sync fails, nothing is shown to
     * the user.
     */
    private void quiteHome() {
        homeManagerPresenter.showLoading();
        homeManagerPresenter.exitHome(new PermissionCallback() {
            @Override
            public void onSuccess(String str) {//退出成功，同步家庭列表
                homeManagerPresenter.syncHome(new PermissionCallback() {
                    @Override
                    public void onSuccess(String str) {
                        homeManagerPresenter.hideLoading();
                        homeManagerPresenter.goBack();
                        homeManagerPresenter.showToast(R.string.GR_Home_Left_Warning_Out_Home_Success);
                    }

                    @Override
                    public void onFailure() {
                        homeManagerPresenter.hideLoading();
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


    /**
     * The member id is read before the request, using the presenter's list at the clicked index.
     * That list includes the invite placeholder at its end, so real rows share indexes with the
     * adapter.
     */
    private void deleteHomeMember(final int position) {
        final long uId = homeManagerPresenter.getMembers().get(position).getId();
        homeManagerPresenter.showLoading();
        homeManagerPresenter.removeMember(uId, new PermissionCallback() {
            @Override
            public void onSuccess(String str) {
                homeManagerPresenter.hideLoading();
                // Removes the entry locally at the same index instead of reloading from the
                // server. refreshData then re-adds the placeholder if needed and redraws.
                homeManagerPresenter.getMembers().remove(position);
                homeDetailAdapter.notifyDataSetChanged();
                refreshData();
                homeManagerPresenter.showToast(R.string.GR_Home_Left_Warning_Remove_Success);
            }

            @Override
            public void onFailure() {
                homeManagerPresenter.hideLoading();
                homeManagerPresenter.showToast(R.string.GR_Warning_Network);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus deliveries so a later RefreshEvent does not call loadHome and refreshData on a
        // destroyed fragment.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
