/*
 * Pairs a CmdDbBean with a result string so the two can travel together; both fields start out
 * null.
 */
package com.talveren.bean;

import com.talveren.db.CmdDbBean;

public class SceneCmdResultBean {
    private CmdDbBean cmdDbBean;
    private String result;

    public CmdDbBean getCmdDbBean() {
        return cmdDbBean;
    }

    public void setCmdDbBean(CmdDbBean cmdDbBean) {
        this.cmdDbBean = cmdDbBean;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
