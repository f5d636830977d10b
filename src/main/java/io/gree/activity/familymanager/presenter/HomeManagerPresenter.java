package io.gree.activity.familymanager.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.bean.HomeMembersBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.ClickUtil;
import com.trane.airfi.home.R;

import io.gree.activity.familymanager.view.HomeManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the home manager screens through the cache store: the list of homes, the details of the
 * chosen home and the create, rename, destroy, leave, invite and remove actions.
 */
public class HomeManagerPresenter {

    /**
     * Id of a section title row in the home list.
     */
    public static final int ID_TITLE = -1;
    /**
     * Id of the "create home" row, which follows the homes the user owns. A user who owns one home
     * therefore finds this row at index 2 of the list, and that home cannot be destroyed.
     */
    public static final int ID_CREATE = 0;

    private HomeManagerActivity activity;
    /**
     * The home shown in the detail and edit screens.
     */
    private HomeBean home;
    /**
     * Rows of the home list: title, own homes, create row, and the homes the user joined.
     */
    private List<HomeBean> homeList = new ArrayList<>();
    /**
     * The members shown in the detail list, without the owner, who is shown above it.
     */
    private List<HomeMembersBean> members = new ArrayList<>();

    public HomeManagerPresenter(HomeManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the rows of the home list from the cached homes. The list object stays the same, so
     * an adapter holding it only needs a redraw.
     */
    public void buildHomeList() {
        long uid = GreeApplaction.getLocalStore().getUid();
        List<HomeBean> homes = GreeApplaction.getCacheStore().getHomeList().getHome();
        List<HomeBean> joined = new ArrayList<>();
        // The same list object is cleared and refilled because the activity's adapter holds it;
        // replacing it would leave the adapter showing the old rows.
        homeList.clear();
        homeList.add(createRow(ID_TITLE, activity.getString(R.string.family_my_homes)));
        if (homes != null) {
            for (HomeBean item : homes) {
                // Homes owned by someone else are held back so that they come after the create
                // row.
                if (item.getOwner() == uid) {
                    homeList.add(item);
                } else {
                    joined.add(item);
                }
            }
        }
        // The create row is always added, so it sits at index 1 when the user owns no home.
        homeList.add(createRow(ID_CREATE, activity.getString(R.string.GR_Home_Left_Create_Home)));
        // The "joined" title appears only when at least one joined home exists.
        if (joined.size() != 0) {
            homeList.add(createRow(ID_TITLE, activity.getString(R.string.family_joined_homes)));
            homeList.addAll(joined);
        }
    }

    /**
     * Section rows are plain HomeBeans with id -1 or 0, so a real home must never have either id,
     * or the activity would draw and handle it as a row.
     */
    private HomeBean createRow(int id, String name) {
        HomeBean row = new HomeBean();
        row.setId(id);
        row.setName(name);
        return row;
    }

    public List<HomeBean> getHomeList() {
        return homeList;
    }

    public void setHome(HomeBean home) {
        this.home = home;
    }

    /**
     * Requires setHome to have been called first.
     */
    public int getHomeId() {
        return home.getId();
    }

    public boolean isHomeOwner() {
        return home.getOwner() == GreeApplaction.getLocalStore().getUid();
    }

    /**
     * A new HomeDetail is built on each call, so it always reads the members currently in the
     * cache store.
     */
    public HomeDetail getHome() {
        return new HomeDetail(home, GreeApplaction.getCacheStore().getHomeMembers());
    }

    public List<HomeMembersBean> getMembers() {
        return members;
    }

    /**
     * Fetches the chosen home's details; on an answer the name is taken over from it and the
     * member list is rebuilt.
     */
    public void loadHome(final PermissionCallback callback) {
        GreeApplaction.getCacheStore().fetchHomeInfo(home.getId(), new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer carries the home's name and owner beside its members.
                HomeBean info = JsonUtil.fromJson2(result, HomeBean.class);
                // An answer without a name keeps the name the home already had.
                if (info != null && !TextUtils.isEmpty(info.getName())) {
                    home.setName(info.getName());
                }
                // A new list replaces members, so a caller still holding the previous getMembers()
                // list does not see the new rows.
                List<HomeMembersBean> list = new ArrayList<>();
                for (HomeMembersBean member : getHome().getHomeMembers()) {
                    // Owner flag 1 marks the owner, who is shown above the list.
                    if (member.getOwner() != 1) {
                        list.add(member);
                    }
                }
                members = list;
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    public void syncHome(PermissionCallback callback) {
        GreeApplaction.getCacheStore().refreshHomeList(callback);
    }

    public void createHome(String name, PermissionCallback callback) {
        GreeApplaction.getCacheStore().createHome(name, callback);
    }

    public void modifyHome(int homeId, String name, PermissionCallback callback) {
        HomeModifyBean bean = new HomeModifyBean();
        bean.setHomeId(homeId);
        bean.setNewName(name);
        GreeApplaction.getCacheStore().modifyHome(bean, callback);
    }

    public void deleteHome(PermissionCallback callback) {
        GreeApplaction.getCacheStore().deleteHome(home.getId(), callback);
    }

    public void exitHome(PermissionCallback callback) {
        GreeApplaction.getCacheStore().quitHome(home.getId(), callback);
    }

    /**
     * On success the member also leaves the home's full member list; the caller removes the row
     * from getMembers() itself.
     */
    public void removeMember(final long uid, final PermissionCallback callback) {
        HomeRemoveUserBean bean = new HomeRemoveUserBean();
        bean.setUser(uid);
        bean.setHomeId(home.getId());
        bean.setHomeName(home.getName());
        // This is the owner's display name: the nickname, or the user name when the nickname is
        // empty.
        bean.setOwnerNName(getHome().getOwner());
        GreeApplaction.getCacheStore().removeUser(bean, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                // This removes every entry with that id. With no cached member list,
                // getHomeMembers() gives a fresh empty list and nothing is removed.
                Iterator<HomeMembersBean> iterator = getHome().getHomeMembers().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == uid) {
                        iterator.remove();
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Asks for the account (user name or e-mail) to invite and sends the invitation; the answer
     * is shown as the message the cache store words for it.
     */
    public void addMember() {
        final EditText input = new EditText(activity);
        input.setHint(R.string.family_invite_hint);
        input.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.GR_Home_Left_Invent_People);
        builder.setView(input);
        builder.setPositiveButton(R.string.GR_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed, and a blank entry sends nothing; the dialog still closes on
                // OK.
                String account = input.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    return;
                }
                showLoading();
                GreeApplaction.getCacheStore().sendInvite(home.getId(), account, new PermissionCallback() {
                    @Override
                    public void onSuccess(String message) {
                        hideLoading();
                        // The success text is shown as given, with no string resource.
                        activity.showToast(message);
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        showToast(R.string.GR_Warning_Network);
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.GR_Cancel, null);
        builder.create().show();
    }

    /**
     * The owner's avatar when it is kept as Base64 image data; null otherwise.
     */
    public Bitmap getHostAvatar() {
        String avatar = null;
        // If more than one member has owner flag 1, the last one's avatar is used.
        for (HomeMembersBean member : getHome().getHomeMembers()) {
            if (member.getOwner() == 1) {
                avatar = member.getAvatar();
            }
        }
        // Avatars given as a URL are not fetched here and give null.
        if (TextUtils.isEmpty(avatar) || ClickUtil.isUrl(avatar)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(avatar, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Opens the edit screen: true to create a home, false to rename the chosen one.
     */
    public void setHomeEditing(boolean addMode) {
        activity.showEditFragment(addMode);
    }

    public void goBack() {
        activity.goBack();
    }

    public void notifyHomeChanged() {
        activity.refreshHomeList();
    }

    public void showToast(int resId) {
        activity.showToast(activity.getString(resId));
    }

    public void showLoading() {
        activity.showLoading();
    }

    public void hideLoading() {
        activity.hideLoading();
    }

    /**
     * The chosen home as the detail screens show it: its name, the owner's name, all its members
     * (owner included) and the answer code of the last detail request.
     */
    public static class HomeDetail {
        private HomeBean home;
        private HomeMemberListBean info;

        public HomeDetail(HomeBean home, HomeMemberListBean info) {
            this.home = home;
            this.info = info;
        }

        public String getName() {
            return home.getName();
        }

        public String getOwner() {
            // The first member with owner flag 1 is taken. With no such member the result is "".
            for (HomeMembersBean member : getHomeMembers()) {
                if (member.getOwner() == 1) {
                    return TextUtils.isEmpty(member.getNname()) ? member.getUname() : member.getNname();
                }
            }
            return "";
        }

        public List<HomeMembersBean> getHomeMembers() {
            // The fallback list is new on every call, so changes made to it are not kept.
            if (info == null || info.getHomeMembers() == null) {
                return new ArrayList<>();
            }
            return info.getHomeMembers();
        }

        public int getR() {
            // This is 0 when no detail answer is cached.
            return info == null ? 0 : info.getR();
        }
    }
}
