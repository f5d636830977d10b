/*
 * Reads a device's ten timer slots by sending one request per slot index from 0 to 9, each asking
 * for a single entry. It then starts TimerPollTask on a new thread to resend unanswered slots,
 * while TimerResultListener collects the replies. Whichever of the two emits first sets done, and
 * the listener skips emitting once done is set.
 */
package com.talveren.device;

import com.talveren.callback.ResultListener;
import com.talveren.helper.NetworkRequester;
import com.talveren.lib.bean.QueryTimerParmBean;
import com.talveren.lib.bean.QueryTimerResultBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;

final class TimerQueryObservable implements Observable.OnSubscribe<List<TimerInfoBean>> {

    final String mac;

    /**
     * Set by TimerResultListener or TimerPollTask when it emits.
     */
    boolean done;

    TimerQueryObservable(String mac) {
        this.mac = mac;
        done = false;
    }

    @Override
    public void call(Subscriber<? super List<TimerInfoBean>> subscriber) {
        fetchTimers(subscriber);
    }

    public void fetchTimers(final Subscriber<? super List<TimerInfoBean>> subscriber) {
        // The listener adds to this list and the subscriber receives this same instance.
        final List<TimerInfoBean> list = Collections.synchronizedList(new ArrayList<TimerInfoBean>());
        // Copy-on-write so the poll thread can iterate while the listener removes answered
        // indices.
        final List<Integer> indexList = new CopyOnWriteArrayList<>();

        // A single requester, shared with the poll task, so replies to resent requests reach the
        // same listener.
        NetworkRequester requester = new NetworkRequester();
        ResultListener<QueryTimerResultBean> resultListener = new TimerResultListener(this,indexList,list, subscriber);
        requester.setListener(resultListener);
        QueryTimerParmBean parmBean = new QueryTimerParmBean();
        for (int i = 0; i < 10; i++) {
            // The index is added before its request is sent, so an early reply finds it pending.
            indexList.add(i);
            parmBean.setIndex(i);
            parmBean.setCount(1);
            String json = JsonUtil.toJson2(parmBean);
            Logger.log("timer","send pack: "+json);
            requester.requestTyped(mac, json, QueryTimerResultBean.class);
        }

        new Thread(new TimerPollTask(this,indexList,subscriber,parmBean,requester)).start();
    }

}
