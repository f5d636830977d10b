package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of a password reset. Only the result code r is read.
 */
public class EmailForgetPwdResultBean extends GreeRetInfo {
}
