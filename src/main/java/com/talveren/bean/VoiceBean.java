/*
 * Maps nested JSON shaped like the sample below. ws is a list of segments, each segment's cw list
 * holds entries, and each entry carries its text in w. Keys such as bg and sc have no field here.
 */
package com.talveren.bean;

import java.util.ArrayList;

/**
 * {"bg":0,"ed":0,"ws":[{"bg":630,"cw":[{"w":"今天","sc":0}]},
 * {"bg":0,"cw":[{"w":"开","sc":0}]},{"bg":0,"cw":[{"w":"的","sc":0}]},{"bg":0,"cw":[{"w":"高","sc":0}]},{"bg":0,"cw":[{"w":"和","sc":0}]},
 * {"bg":0,"cw":[{"w":"低","sc":0}]},{"bg":0,"cw":[{"w":"温","sc":0}]},{"bg":0,"cw":[{"w":"估","sc":0}]},{"bg":0,"cw":[{"w":"计","sc":0}]},
 * {"bg":0,"cw":[{"w":"天气","sc":0}]},{"bg":0,"cw":[{"w":"预报","sc":0}]},{"bg":0,"cw":[{"w":"启动","sc":0}]}],"sc":0}
 */
public class VoiceBean {
    public ArrayList<WSBean> ws;

    /**
     * WSBean and CWBean are non-static inner classes, so each instance needs an enclosing
     * VoiceBean.
     */
    public class WSBean {
        public ArrayList<CWBean> cw;
    }

    public class CWBean {
        public String w;
    }
}
