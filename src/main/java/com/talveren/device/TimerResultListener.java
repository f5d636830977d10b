/*
 * Handles each timer-slot reply for one query. It removes the reply's index from the pending list
 * and adds the first returned timer, unless a timer with the same id is already collected. When no
 * index is left pending and the owner is not yet done, it emits the collected list and completes.
 */
package com.talveren.device;

import com.talveren.callback.ResultListener;
import com.talveren.lib.bean.QueryTimerResultBean;
import com.talveren.lib.bean.TimerCommadInfoBean;
import com.talveren.lib.bean.TimerInfoBean;
import com.talveren.lib.util.Logger;

import java.util.List;

import rx.Subscriber;

class TimerResultListener implements ResultListener<QueryTimerResultBean> {

    final List indexList;

    final List list;

    final TimerQueryObservable owner;

    final Subscriber subscriber;

    TimerResultListener(TimerQueryObservable owner,List indexList,List list,Subscriber subscriber) {
        this.owner = owner;
        this.indexList = indexList;
        this.list = list;
        this.subscriber = subscriber;
    }


    /**
     * Synchronized so that two replies cannot both pass the contains check or both emit.
     */
    @Override
    public synchronized void onSuccess(QueryTimerResultBean bean) {
        int index = bean.getIndex();
        Logger.log("timer","success index :"+index);
        // Replies for indices already answered, such as duplicates caused by resends, are ignored.
        if (indexList.contains(index)) {
            // Integer.valueOf makes this remove the value rather than the element at that
            // position.
            indexList.remove(Integer.valueOf(index));
            List<TimerInfoBean> returnedList = bean.getList();
            // A slot that returns no timer still counts as answered.
            if (returnedList != null && returnedList.size() > 0) {
                TimerInfoBean tmp = returnedList.get(0);
                boolean contains = false;
                for (TimerInfoBean timerInfoBean : (List<TimerInfoBean>)list) {
                    if (tmp.getId() == timerInfoBean.getId()) {
                        contains = true;
                    }
                }

                if (contains == false) {
                    // The timer's MAC is taken from the first MAC of its first command, the shape
                    // setTimer writes.
                    tmp.setMac((String) ((TimerCommadInfoBean) tmp.getCmd().get(0)).getMac().get(0));
                    list.add(tmp);
                }
            }

            // emit once every index has answered
            if (indexList.size() == 0 && !owner.done) {
                owner.done = true;
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Errors are only logged; the index stays pending, so TimerPollTask resends it.
        Logger.log("timer","fail: "+error);
    }
}
