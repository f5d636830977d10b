/*
 * Public-field result holder: int r, msg, OnlineMac entries that each pair a mac with svr, and
 * plain offline strings.
 */
package com.talveren.corelibrary.Bean;

import java.util.List;

public class QueryDeviceOnlineResultBean {

    public int r;
    public String msg;
    public List<OnlineMac> online;
    public List<String> offline;
    public static class OnlineMac {
        public String mac;
        public String svr;
    }

}
