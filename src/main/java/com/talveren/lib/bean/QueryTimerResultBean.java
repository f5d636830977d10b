/*
 * Pairs an index with a list of TimerInfoBean slots; the list is null until it is set, and the
 * getter hands back that same reference.
 */
package com.talveren.lib.bean;

import java.util.List;

public class QueryTimerResultBean {
    private int index;
    private List<TimerInfoBean> list;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<TimerInfoBean> getList() {
        return list;
    }

    public void setList(List<TimerInfoBean> list) {
        this.list = list;
    }
}
