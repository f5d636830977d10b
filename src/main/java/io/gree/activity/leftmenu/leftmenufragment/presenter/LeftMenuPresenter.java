/*
 * Drives the left menu's user header. refreshUserInfo sets the login icon and picks the name text
 * from the stored user id and from the name that an AppUserNameSource supplies. subscribe2 listens
 * on the RxBus for RefreshEvent values and reruns that refresh when an event's type is 3, so other
 * screens can ask for a header update. The subscription is kept in a field that unsubscribe reads,
 * so subscribe2 must run before unsubscribe.
 */
package io.gree.activity.leftmenu.leftmenufragment.presenter;

import android.text.TextUtils;

import com.talveren.application.GreeApplaction;

import io.gree.activity.leftmenu.leftmenufragment.model.AppUserNameSource;
import io.gree.activity.leftmenu.leftmenufragment.model.UserNameSource;
import io.gree.activity.leftmenu.leftmenufragment.view.LeftMenuView;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * LeftMenuPresenter
 */

public class LeftMenuPresenter {

    private LeftMenuView view;
    private Subscription subscription;
    private UserNameSource userSource;


    public LeftMenuPresenter(LeftMenuView view) {
        this.view = view;
        this.userSource = new AppUserNameSource();
    }

    /**
     * The uid check comes first, so a logged-out user gets "UnLogin" even while a name is still
     * stored. A logged-in user whose name is null or empty gets "NNameNull".
     */
    public void refreshUserInfo() {
        view.setLoginIcon();
        String userName = userSource.getUserName();
        // a user id of zero or less means nobody is logged in
        if (GreeApplaction.getLocalStore().getUid() <= 0) {
            view.setUserName("UnLogin");
        } else if (!TextUtils.isEmpty(userName)) {
            view.setUserName(userName);
        } else {
            view.setUserName("NNameNull");
        }

    }

    public void subscribe2() {
        // observeOn moves delivery to the Android main thread, since refreshUserInfo updates the
        // view.
        subscription = RxBus.getInstance().toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        if (refreshEvent.getType() == 3) {
                            refreshUserInfo();
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped without action, and in Rx an error ends the subscription,
                    // so no refresh events arrive after one.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void unsubscribe() {
        // The check skips the call when the stream has already ended or was unsubscribed earlier.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
