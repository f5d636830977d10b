/*
 * Shows the current home's group commands in an expandable list, with a normal mode for running a
 * group and a delete mode for checking groups, and forwards clicks to a presenter. initView
 * chooses where the groups come from. Logged-out users or a missing home get the locally stored
 * default groups. Logged-in users get the server's scenes, which rebuild the home's local rows.
 * initContinue then passes the chosen list to the presenter, builds a parallel ParentGroupItem
 * vector and a fresh adapter. Positions index mControlGroupList, mControlParentList and the
 * adapter alike, so all three must be rebuilt together whenever the list changes.
 */
package io.gree.activity.gcontrol.gchome;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.HomeBean;
import com.talveren.bean.SceneServerBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.helper.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.ToastUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.ClickUtil;
import com.talveren.widget.LoadingDialog;
import com.trane.airfi.home.R;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gchome.c.GroupExpandAdapter;
import io.gree.activity.gcontrol.gchome.d.CentralizedControlPresenter;
import io.gree.activity.gcontrol.gchome.a.SceneListCallback;
import io.gree.activity.gcontrol.gchome.a.SceneServerCallback;
import io.gree.activity.gcontrol.gchome.b.CentralizedControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Home界面
 */
public class CentralizedControlActivity extends ToolBarActivity implements CentralizedControlView {

    /**
     * Created in initView with this activity as both arguments; it holds its own reference to the
     * group list, given through setGroupCmds in initContinue and refreshData.
     */
    private CentralizedControlPresenter mCCHomePresenter;

    private ExpandableListView list;
    /**
     * Groups currently shown; an index here is the same group position used by the adapter, the
     * list view and mControlParentList.
     */
    private List<GroupCmdBean> mControlGroupList;
    /**
     * Rebuilt from mControlGroupList by setHasGetDataList; executeSceneCmdList reads its expanded
     * flag by position to decide whether scene commands must be fetched first.
     */
    private Vector<ParentGroupItem> mControlParentList;
    private RelativeLayout mAddLayout;
    private ImageView mAddView;
    private TextView mDeleteTV, mHintText;
    private LoadingDialog dialog;

    private GroupExpandAdapter myAdapter;
    /**
     * 删除模式标志
     */
    private boolean isEdit = true;
    /**
     * True means the next left-toolbar tap in delete mode checks every group; false means it
     * clears them.
     */
    private boolean isChooseAll = true;

    private SettingHelper mSettingHelper;

    /**
     * Holds the built-in groups; createHomeIdDefaultGroup empties and refills this same list
     * object and points mControlGroupList at it, so the two fields can alias one list.
     */
    private List<GroupCmdBean> defaultCmdList;

    /**
     * When true, initView writes an empty value under key scene_<homeId> to the server and shows
     * only the default groups.
     */
    private boolean isClearSceneData = false;

    /**
     * Set by the scene-load callbacks; true makes initContinue show a timeout toast instead of
     * building the list.
     */
    private boolean isBreak;

    //定义UI Thread
    Runnable runnableUI = new Runnable() {
        // Posted to the main thread by executeCmd's background thread after its 300 ms wait; it
        // reads positionClick at run time, so a later executeCmd call before it runs replaces the
        // target group.
        public void run() {
            myAdapter.markGroupExecuting(positionClick);
            mCCHomePresenter.sendGroupCommand(positionClick);
        }
    };

    /**
     * Group position read by runnableUI; written only in the delayed branch of executeCmd.
     */
    private int positionClick;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_centralized_control;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Concentrate_Control);
        toolBarBuilder.setRightText(R.string.GR_Delete);

        list = (ExpandableListView) findViewById(R.id.lv_control_list);
        mAddLayout = (RelativeLayout) findViewById(R.id.rl_add);
        mAddView = (ImageView) findViewById(R.id.iv_add);
        mDeleteTV = (TextView) findViewById(R.id.cc_delete);
        mHintText = (TextView) findViewById(R.id.tv_no_list_hint);

        // The helper keeps the database ids of the two default groups used when no user or home is
        // available.
        mSettingHelper = new SettingHelper(this);
        mCCHomePresenter = new CentralizedControlPresenter(this, this, null);
        dialog = new LoadingDialog(this);
        // May be null; a null home sends both condition checks below down the default-only path.
        HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();

        defaultCmdList = new ArrayList<>();
        mControlGroupList = new ArrayList<>();
        List<GroupCmdBean> sqliteDatas = GreeApplaction.getDeviceStore().getAllGroupCmds();

        // No user name, a uid of 0 or less, or no home: only rows whose id equals one of the two
        // stored default ids are kept, e.g. stored ids 3 and 7 select rows 3 and 7 from all stored
        // rows.
        if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0 || homeBean == null) {
            /**非本地化（只有Back Home 和 Leave Home）*/
            for (GroupCmdBean groupCmdBean : sqliteDatas) {
                if (groupCmdBean.getId() == mSettingHelper.getFirstDefaultGroupId() || groupCmdBean.getId() == mSettingHelper.getSecondDefaultGroupId()) {
                    refreshDefaultGroupName(groupCmdBean, null);
                    defaultCmdList.add(groupCmdBean);
                }
            }
        } else {
            // Default scene ids follow scene_<homeId>_1 (back home) and scene_<homeId>_2 (leave
            // home); for home 42 they are scene_42_1 and scene_42_2.
            String noOneHereSceneID = "scene_" + homeBean.getId() + "_1";
            String someOneHereSceneID = "scene_" + homeBean.getId() + "_2";
            List<GroupCmdBean> cmdList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());


            // Rows for this home are used as they are; an empty result first inserts the two
            // defaults and rereads; a null result falls back to scanning every stored row for the
            // two default scene ids.
            if (cmdList != null) {
                if (cmdList.size() != 0) {

                    for (GroupCmdBean groupCmdBean : cmdList) {
                        refreshDefaultGroupName(groupCmdBean, homeBean);
                        defaultCmdList.add(groupCmdBean);
                    }

                } else {
                    // createHomeIdDefaultGroup already refills defaultCmdList, but the next line
                    // replaces it with a freshly read list from the store.
                    createHomeIdDefaultGroup();
                    defaultCmdList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());
                }
            } else {
                for (GroupCmdBean groupCmdBean : sqliteDatas) {
                    if (groupCmdBean.getSceneId().equals(noOneHereSceneID) || groupCmdBean.getSceneId().equals(someOneHereSceneID)) {
                        refreshDefaultGroupName(groupCmdBean, homeBean);
                        defaultCmdList.add(groupCmdBean);
                    }
                }
            }
        }

        // The same condition is checked again; this pass decides which list is finally displayed.
        if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0 || homeBean == null) {
            mControlGroupList = defaultCmdList;
            initContinue();
        } else {
            // The server result is only logged; the defaults are shown at once without waiting for
            // the request to finish.
            if (isClearSceneData) {
                long uid = GreeApplaction.getLocalStore().getUid();
                String token = GreeApplaction.getLocalStore().getToken();


                SetHomeDataBean setHomeDataBean = new SetHomeDataBean();
                setHomeDataBean.setUid(uid);
                setHomeDataBean.setToken(token);
                setHomeDataBean.setHomeId(homeBean.getId());
                setHomeDataBean.setKey("scene_" + homeBean.getId());
                setHomeDataBean.setValue("");
                GreeApplaction.getCoreLib().getApiManager().setHomeDataRequest(setHomeDataBean, new PermissionCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        Logger.d("......null......", msg);
                    }

                    @Override
                    public void onFail() {
                        Logger.d("......null......", "null");
                    }
                });

                mControlGroupList = defaultCmdList;

                initContinue();

            } else {
                // Logged in with a home: the list comes from the server, and the loading dialog
                // stays up until one of the callbacks runs.
                if (!TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) && GreeApplaction.getLocalStore().getUid() > 0) {
                    showLoading();
                    mCCHomePresenter.loadScenes(new SceneServerCallback() {
                        @Override
                        public void onLoaded(List<SceneServerBean> sceneList) {
                            // Cleared first so a timeout from an earlier load does not stop
                            // initContinue.
                            isBreak = false;
                            List<GroupCmdBean> userCustomList = new ArrayList<>();

                            // Any non-null server list, empty or not, replaces this home's local
                            // rows: all are deleted, the two defaults are recreated and reread,
                            // and only then are server scenes added.
                            if (sceneList != null) {
                                if (sceneList.size() != 0) {
                                    GreeApplaction.getDeviceStore().deleteGroupCmdsByHomeId(homeBean.getId());
                                    createHomeIdDefaultGroup();
                                    List<GroupCmdBean> cmdList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());

                                    for (GroupCmdBean groupCmdBean : cmdList) {
                                        refreshDefaultGroupName(groupCmdBean, homeBean);
                                        userCustomList.add(groupCmdBean);
                                    }

                                    // Server scenes with the default ids are skipped because their
                                    // rows were just recreated; e.g. scene_42_1, scene_42_2 and
                                    // scene_42_5 give the two defaults plus one new row for
                                    // scene_42_5.
                                    for (SceneServerBean bean : sceneList) {
                                        if (!bean.getId().equals("scene_" + homeBean.getId() + "_1") && !bean.getId().equals("scene_" + homeBean.getId() + "_2")) {
                                            GroupCmdBean groupCmdBean = new GroupCmdBean();
                                            groupCmdBean.setSceneId(bean.getId());
                                            groupCmdBean.setGroupname(bean.getName());
                                            groupCmdBean.setHomeId(homeBean.getId());
                                            // The id returned by the store is copied onto the bean
                                            // so later refreshData calls can match groups by id.
                                            int id = GreeApplaction.getDeviceStore().insertGroupCmd(groupCmdBean);
                                            groupCmdBean.setId(id);
                                            userCustomList.add(groupCmdBean);
                                        }
                                    }
                                } else {
                                    /**0 或者其他，清空数据*/
                                    GreeApplaction.getDeviceStore().deleteGroupCmdsByHomeId(homeBean.getId());
                                    createHomeIdDefaultGroup();
                                    List<GroupCmdBean> cmdList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());

                                    for (GroupCmdBean groupCmdBean : cmdList) {
                                        refreshDefaultGroupName(groupCmdBean, homeBean);
                                        userCustomList.add(groupCmdBean);
                                    }
                                }
                            }

                            // A null server list leaves the database untouched and shows the local
                            // defaults, renamed for this home.
                            if (sceneList != null) {
                                mControlGroupList = userCustomList;
                            } else {
                                for (GroupCmdBean groupCmdBean : defaultCmdList) {
                                    refreshDefaultGroupName(groupCmdBean, homeBean);
                                }
                                mControlGroupList = defaultCmdList;
                            }

                            hideLoading();
                            initContinue();
                        }

                        @Override
                        public void onEmpty() {
                            // isBreak is set after finish, so initContinue only shows the timeout
                            // toast and builds no adapter.
                            finish();
                            isBreak = true;
                            hideLoading();
                            initContinue();
                        }
                    });
                } else {
                    List<GroupCmdBean> mUserCustomSQLite = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(-1);
                    for (GroupCmdBean groupCmdBean : mUserCustomSQLite) {
                        if (groupCmdBean.getId() == mSettingHelper.getFirstDefaultGroupId() || groupCmdBean.getId() == mSettingHelper.getSecondDefaultGroupId()) {
                            refreshDefaultGroupName(groupCmdBean, null);
                            mControlGroupList.add(groupCmdBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the name in place with the localized back-home or leave-home string for default
     * scene ids and leaves other groups unchanged. scene_-1 and scene_-2 are checked for every
     * bean. The per-home ids scene_<homeId>_1 and _2 are checked only when a home is given. The
     * scene id must be non-null, since equals is called on it.
     */
    private void refreshDefaultGroupName(GroupCmdBean groupCmdBean, HomeBean bean) {
        if (groupCmdBean.getSceneId().equals("scene_-1")) {
            groupCmdBean.setGroupname(getString(R.string.GR_Back_Home));
        } else if (groupCmdBean.getSceneId().equals("scene_-2")) {
            groupCmdBean.setGroupname(getString(R.string.GR_Leave_Home));
        }

        if (bean != null) {
            if (groupCmdBean.getSceneId().equals("scene_" + bean.getId() + "_1")) {
                groupCmdBean.setGroupname(getString(R.string.GR_Back_Home));
            } else if (groupCmdBean.getSceneId().equals("scene_" + bean.getId() + "_2")) {
                groupCmdBean.setGroupname(getString(R.string.GR_Leave_Home));
            }
        }
    }


    /**
     * Order matters: the presenter gets the list before the vector and adapter are built, and each
     * call creates a new adapter and registers the toolbar and add listeners again.
     */
    private void initContinue() {
        if (isBreak) {
            ToastUtil.show(CentralizedControlActivity.this, R.string.GR_Warning_Request_Timeout);
        } else {
            mCCHomePresenter.setGroupCmds(mControlGroupList);
            initListLayout(mControlGroupList);
            setHasGetDataList(mControlGroupList);
            myAdapter = new GroupExpandAdapter(this, mControlGroupList);
            list.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            setLister();
        }
    }

    /**
     * The right button switches between normal and delete mode. The left button checks or clears
     * all groups in delete mode and closes the screen in normal mode. Taps on the add area reach
     * the presenter at most once per 500 ms.
     */
    private void setLister() {
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode clears all checks so the delete count starts at zero;
                // leaving sets isChooseAll to false before restoring the normal toolbar.
                if (isEdit) {
                    initDeleteView();
                    myAdapter.clearCheckedStates();
                    myAdapter.notifyDataSetChanged();
                } else {
                    isChooseAll = false;
                    initAddView();
                }
                myAdapter.notifyDataSetChanged();
                refreshChooseDevice();
            }
        });

        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Alternates on each tap: checks everything and offers "choose none", then clears
                // everything and offers "select all".
                if (!isEdit) {
                    if (isChooseAll) {
                        myAdapter.initCheckedStates();
                        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_CC_Choose_None));
                        isChooseAll = false;
                    } else {
                        myAdapter.clearCheckedStates();
                        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
                        isChooseAll = true;
                    }

                    myAdapter.notifyDataSetChanged();
                    refreshChooseDevice();
                } else {
                    finish();
                }
            }
        });

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick(500)) {
                    // The presenter decides between opening the add screen and deleting checked
                    // groups from isEdit.
                    mCCHomePresenter.onAddOrDelete(isEdit);
                }
            }
        });

    }

    /**
     * Tapping quicker than 500 ms after the last tap is ignored. Logged-out users only toggle the
     * group. Logged-in users go through executeSceneCmdList, which may fetch the scene's commands
     * before expanding.
     */
    public void clickNameExpandList(final int position, final boolean expand) {
        if (ClickUtil.isNotFastClick(500)) {
            final GroupCmdBean mGroupCmdBean = mControlGroupList.get(position);
            mGroupCmdBean.setTag(true);

            if (TextUtils.isEmpty(GreeApplaction.getLocalStore().getUserName()) || GreeApplaction.getLocalStore().getUid() <= 0) {
                expandList(position, expand);
            } else {
                executeSceneCmdList(position, mGroupCmdBean, expand);
            }
        }
    }

    /**
     * With expand false the group toggles; with expand true an open group stays open and a closed
     * one opens, so it never collapses.
     */
    public void expandList(int position, boolean expand) {
        if (expand == false) {
            if (list.isGroupExpanded(position)) {
                list.collapseGroup(position);
            } else {
                list.expandGroup(position, true);
            }
        } else {
            if (!list.isGroupExpanded(position)) {
                list.expandGroup(position, true);
            }
        }
    }

    /**
     * Acts only when extra intendfrom is true and changeSceneIdGroup holds JSON for one group; a
     * missing value or the literal string "null" is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        boolean intendFrom = intent.getBooleanExtra("intendfrom", false);
        String changeSceneIdGroupMsg = intent.getStringExtra("changeSceneIdGroup");
        if (intendFrom) {
            if (changeSceneIdGroupMsg != null && !changeSceneIdGroupMsg.equals("null")) {
                refreshData(changeSceneIdGroupMsg);
            }
        }
    }

    /**
     * Only the group at the last position is collapsed; the inner loop repeats that collapse once
     * per deleted group, so an empty delete list collapses nothing.
     */
    private void initExpand(ArrayList<GroupCmdBean> mDeleteList) {
        for (int i = 0; i < mControlGroupList.size(); i++) {
            if (list != null) {
                if (i == mControlGroupList.size() - 1) {
                    for (int j = 0; j < mDeleteList.size(); j++) {
                        list.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Inner class that copies a group's fields and adds an expanded flag, which setHasGetDataList
     * always starts at false.
     */
    public class ParentGroupItem extends GroupCmdBean {
        private boolean expanded;

        public boolean getExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * An empty string skips parsing but still refreshes everything below. Otherwise the parsed
     * group replaces each entry with the same id, or is appended when none matches. The existing
     * adapter is reused, so initContinue must have run first.
     */
    public void refreshData(String ccData) {
        if (!ccData.equals("")) {
            GroupCmdBean mGroupBean = JsonUtil.fromJson2(ccData, GroupCmdBean.class);
            boolean isUpdate = false;

            for (int i = 0; i < mControlGroupList.size(); i++) {
                // Example: for ids [5, 9], incoming id 9 replaces index 1, while incoming id 12 is
                // appended at index 2.
                if (mGroupBean.getId() == mControlGroupList.get(i).getId()) {
                    mControlGroupList.set(i, mGroupBean);
                    isUpdate = true;
                }
            }
            if (!isUpdate) {
                mControlGroupList.add(mGroupBean);
            }
        }
        myAdapter.setGroupList(mControlGroupList);
        setHasGetDataList(mControlGroupList);
        mCCHomePresenter.setGroupCmds(mControlGroupList);
        initListLayout(mControlGroupList);
        myAdapter.notifyDataSetChanged();
    }


    public void executeCmd(int position) {
        // With a child adapter already present the group is marked and sent at once; otherwise the
        // same two steps run 300 ms later through runnableUI.
        if (myAdapter.getChildAdapter(position) != null) {
            myAdapter.markGroupExecuting(position);
            mCCHomePresenter.sendGroupCommand(position);
        } else {
            // Stored in a field because runnableUI is a single shared Runnable that reads
            // positionClick; the background thread waits, then posts it back to this Handler, so
            // the delayed send still runs on the main thread.
            this.positionClick = position;
            final Handler handler = new Handler();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        handler.post(runnableUI);
                    } catch (Exception e) {
                        Logger.d("...........", e.toString());
                    }
                }
            });
            t.start();
        }
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public boolean getIsChooseAll() {
        return isChooseAll;
    }

    /**
     * Null until initContinue has built the first adapter.
     */
    public GroupExpandAdapter getMyAdapter() {
        return myAdapter;
    }

    /**
     * Resets the left button text and flag together so the next left tap checks every group.
     */
    public void initChooseAllView() {
        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
        isChooseAll = true;
    }


    /**
     * Opens the add screen in edit mode, passing the raw group data, checkSum, the group's scene
     * id and the group as JSON under the extras the add screen reads.
     */
    public void editToCCAdd(String ccData, int checkSum, GroupCmdBean groupCmdBean) {
        Intent intent = new Intent();
        intent.setClass(this, CentralizedControlAddActivity.class);
        intent.putExtra("INTENT_CC_ADD", ccData);
        intent.putExtra("INTENT_CC_ADD_EDIT", true);
        intent.putExtra("INTENT_CC_ADD_EDIT_ID", checkSum);
        intent.putExtra("editCCSceneId_Add", groupCmdBean.getSceneId());
        intent.putExtra("cmdBean_intent", JsonUtil.toJson2(groupCmdBean));
        startActivity(intent);
    }

    @Override
    public void createHomeIdDefaultGroup() {
        HomeBean homeBean = GreeApplaction.getCacheStore().getCurrentHome();
        List<GroupCmdBean> cmdList = GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId());

        boolean isFoundOne = false;
        boolean isFoundSecond = false;

        //当家庭场景ID没有创建执行码，则创建执行码
        if (cmdList != null) {
            if (cmdList.size() == 0) {
                createHomeScene(homeBean, isFoundOne, isFoundSecond);
            } else {
                for (GroupCmdBean groupCmdBean : cmdList) {
                    if (groupCmdBean.getSceneId().equals("scene_" + homeBean.getId() + "_1")) {
                        isFoundOne = true;
                    } else if (groupCmdBean.getSceneId().equals("scene_" + homeBean.getId() + "_2")) {
                        isFoundSecond = true;
                    }
                }

                if (!isFoundOne || !isFoundSecond) {
                    createHomeScene(homeBean, isFoundOne, isFoundSecond);
                }
            }
        } else {
            createHomeScene(homeBean, isFoundOne, isFoundSecond);
        }

        // isUpdate makes the list empty only once, and only when at least one default row is
        // found; with none found the previous contents stay.
        boolean isUpdate = false;
        for (GroupCmdBean groupCmdBean : GreeApplaction.getDeviceStore().getGroupCmdsByHomeId(homeBean.getId())) {
            if (groupCmdBean.getSceneId().equals("scene_" + homeBean.getId() + "_1") || groupCmdBean.getSceneId().equals("scene_" + homeBean.getId() + "_2")) {
                if (!isUpdate) {
                    defaultCmdList.removeAll(defaultCmdList);
                    isUpdate = true;
                }
                defaultCmdList.add(groupCmdBean);
            }
        }
        // After this assignment mControlGroupList and defaultCmdList are the same list object.
        mControlGroupList = defaultCmdList;
    }

    /**
     * The flags name the default rows that already exist, and only missing ones are inserted with
     * a command count of 0 and the localized name. The beans built here are not returned, so
     * callers reread the store to see them.
     */
    private void createHomeScene(HomeBean bean, boolean isFoundOne, boolean isFoundSecond) {
        String nameOneDefault = getResources().getString(R.string.GR_Back_Home);
        String nameSecondDefault = getResources().getString(R.string.GR_Leave_Home);

        if (!isFoundOne) {
            GroupCmdBean groupCmdBean = new GroupCmdBean();
            groupCmdBean.setGroupname(nameOneDefault);
            groupCmdBean.setCmdcount(0);
            groupCmdBean.setSceneId("scene_" + bean.getId() + "_1");
            groupCmdBean.setHomeId(bean.getId());
            int id = GreeApplaction.getDeviceStore().insertGroupCmd(groupCmdBean);
            groupCmdBean.setId(id);
        }
        if (!isFoundSecond) {
            GroupCmdBean secondBean = new GroupCmdBean();
            secondBean.setGroupname(nameSecondDefault);
            secondBean.setCmdcount(0);
            secondBean.setSceneId("scene_" + bean.getId() + "_2");
            secondBean.setHomeId(bean.getId());
            int id = GreeApplaction.getDeviceStore().insertGroupCmd(secondBean);
            secondBean.setId(id);
        }
    }

    @Override
    public void refreshUI() {
        myAdapter.notifyDataSetChanged();
    }

    public void showToastMsg(String msg) {
        ToastUtil.show(CentralizedControlActivity.this, msg);
    }

    @Override
    public void showToastMsg(int msgID) {
        // Both network codes show the same timeout message; any other id shows nothing.
        if (Constants.CC_HOME_CHOOSE_DEVICE_NULL == msgID) {
            ToastUtil.show(CentralizedControlActivity.this, R.string.GR_Warning_Select_CC);
        } else if (Constants.CC_WARMING_NETWORK == msgID) {
            ToastUtil.show(CentralizedControlActivity.this, R.string.GR_Warning_Request_Timeout);
        } else if (Constants.COMMON_NETWORK_DELAY == msgID) {
            ToastUtil.show(CentralizedControlActivity.this, R.string.GR_Warning_Request_Timeout);
        }
    }

    @Override
    public void refreshDeleteSuccessItemExpand(ArrayList<GroupCmdBean> mDeleteList) {
        initExpand(mDeleteList);
    }

    @Override
    public void toCCAddActivity() {
        Intent intent = new Intent(CentralizedControlActivity.this, CentralizedControlAddActivity.class);
        startActivity(intent);
    }

    /**
     * Counts true values for keys 0 to size-1, so the checked map must use group positions from 0
     * upward with non-null values; e.g. {0:true, 1:false, 2:true} shows "Delete(2)".
     */
    public void refreshChooseDevice() {
        Set<Integer> set = myAdapter.getCheckedStates().keySet();
        int number = 0;
        for (int i = 0; i < set.size(); i++) {
            if (myAdapter.getCheckedStates().get(i)) {
                number++;
            }
        }
        String deleteString = getString(R.string.GR_Delete);
        if (number == 0) {
            mDeleteTV.setText(deleteString);
        } else {
            mDeleteTV.setText(deleteString + "(" + number + ")");
        }
    }

    @Override
    public void initListLayout(List<GroupCmdBean> mControlGroupList) {
        // An empty list hides the delete button, blanks the left text and shows the no-list hint.
        if (mControlGroupList.size() == 0) {
            toolBarBuilder.setRightVisibility(View.GONE);
            toolBarBuilder.setLeftText("");
            mHintText.setVisibility(View.VISIBLE);
        } else {
            toolBarBuilder.setRightText(R.string.GR_Delete);
            toolBarBuilder.setRightVisibility(View.VISIBLE);
            mHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapterData(List<GroupCmdBean> mControlGroupList) {
        // setHasGetDataList reads the field mControlGroupList rather than its argument, so the
        // field must already hold the list given here.
        myAdapter.setGroupList(mControlGroupList);
        setHasGetDataList(mControlGroupList);
    }

    public void showLoading() {
        dialog.show();
    }

    public void hideLoading() {
        dialog.dismiss();
    }

    @Override
    public void initAddView() {
        // Returns to normal mode: checkboxes hidden, add button shown, delete count hidden.
        isEdit = true;
        myAdapter.chooseMode = false;
        myAdapter.notifyDataSetChanged();
        toolBarBuilder.setRightText(R.string.GR_Delete);
        toolBarBuilder.setLeftText("");
        toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
        mAddView.setVisibility(View.VISIBLE);
        mDeleteTV.setVisibility(View.GONE);
    }

    public void initDeleteView() {
        // Enters delete mode: the back icon and add button give way to "select all" and the delete
        // count.
        isEdit = false;
        myAdapter.chooseMode = true;
        toolBarBuilder.setRightText(R.string.GR_Cancel);
        toolBarBuilder.setLeftText(getResources().getString(R.string.GR_Select_All));
        toolBarBuilder.setLeftIconVisibility(View.GONE);
        mAddView.setVisibility(View.GONE);
        mDeleteTV.setVisibility(View.VISIBLE);
        myAdapter.notifyDataSetChanged();
    }

    private void setHasGetDataList(List<GroupCmdBean> mControlGroupList) {

        // A fresh vector is built on every call, so every group's expanded flag is reset to false
        // and a group is treated as not yet loaded.
        mControlParentList = new Vector<ParentGroupItem>();
        for (GroupCmdBean groupCommandBean : this.mControlGroupList) {
            ParentGroupItem parentItem = new ParentGroupItem();
            parentItem.setId(groupCommandBean.getId());
            parentItem.setCmdcount(groupCommandBean.getCmdcount());
            parentItem.setGroupname(groupCommandBean.getGroupname());
            parentItem.setSceneId(groupCommandBean.getSceneId());
            parentItem.setExpanded(false);
            parentItem.setHomeId(groupCommandBean.getHomeId());
            mControlParentList.add(parentItem);
        }
    }

    /**
     * The fetch is skipped when the group's item is flagged expanded or the group is already open.
     * Otherwise the loading dialog is shown while the presenter copies the scene's commands, and
     * the group opens afterwards. Only onEmpty sets the expanded flag; after onLoaded the flag
     * stays false, so reopening a collapsed group fetches again.
     */
    public void executeSceneCmdList(final int position, final GroupCmdBean bean, final boolean expand) {
        final ParentGroupItem item = mControlParentList.get(position);
        if (item.getExpanded() || list.isGroupExpanded(position)) {
            expandList(position, expand);
            myAdapter.notifyDataSetChanged();
            if (expand) {
                executeCmd(position);
            }
        } else {
            showLoading();
            /**请求场景列表*/
            mCCHomePresenter.copySceneCommands(bean, new SceneListCallback() {
                @Override
                public void onEmpty() {
                    myAdapter.notifyDataSetChanged();
                    hideLoading();
                    item.setExpanded(true);
                    expandList(position, expand);
                    if (expand) {
                        executeCmd(position);
                    }

                }

                @Override
                public void onLoaded(String data) {
                    myAdapter.notifyDataSetChanged();
                    hideLoading();
                    expandList(position, expand);
                    if (expand) {
                        executeCmd(position);
                    }
                }
            });
        }
    }

}
