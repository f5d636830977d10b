/*
 * Resends timer-slot queries for one TimerQueryObservable query until its replies arrive. It
 * shares the pending index list, the parameter bean, the requester and the owner's done flag with
 * TimerQueryObservable and TimerResultListener. The listener removes each index that gets an
 * answer, and this task resends the rest every second. If indices are still pending after ten
 * resend rounds, it sets done and emits null, which ends the query as a failure.
 */
package com.talveren.device;

import com.talveren.helper.NetworkRequester;
import com.talveren.lib.bean.QueryTimerParmBean;
import com.talveren.lib.bean.QueryTimerResultBean;
import com.talveren.lib.util.Logger;
import com.talveren.lib.json.JsonUtil;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

class TimerPollTask implements Runnable{

    /**
     * The same list TimerResultListener removes answered indices from.
     */
    final List indexList;

    final Subscriber subscriber;

    /**
     * The same bean fetchTimers used; its index and count are overwritten for each resend.
     */
    final QueryTimerParmBean param;

    final NetworkRequester requester;

    final TimerQueryObservable owner;

    TimerPollTask(TimerQueryObservable owner,List indexList,Subscriber subscriber,QueryTimerParmBean param,NetworkRequester requester){
        this.owner = owner;
        this.indexList = indexList;
        this.subscriber = subscriber;
        this.param = param;
        this.requester = requester;
    }

    // Re-sends the queries for unanswered indices once a second, for at most 10 rounds.
    @Override
    public void run() {
        // Counts only rounds that resent something. An empty pending list sets it to 10, so the
        // next pass exits without emitting, since the listener has already emitted the result.
        int count = 0;
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a one-second sleep before each round, the tenth resend happens at about 10
            // seconds and the failure is emitted at about 11 seconds.
            if(count>=10){
                if(indexList.size()>0) {
                    owner.done = true;
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
                break;
            }
            if(indexList.size()>0){
                // The list is a CopyOnWriteArrayList, so this iterator walks a snapshot and is not
                // disturbed by the listener removing indices meanwhile.
                Iterator iterator = indexList.iterator();
                while (iterator.hasNext()) {
                    param.setIndex((Integer) iterator.next());
                    param.setCount(1);
                    String json = JsonUtil.toJson2(param);
                    Logger.log("timer","send pack: "+json);
                    requester.requestTyped(owner.mac, json, QueryTimerResultBean.class);
                }
                count++;
            }else{
                Logger.log("timer","10 timer all return");
                count = 10;
            }
        }
    }
}
