package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of an e-mail code check. Only the result code r is read.
 */
public class EmailVerifyResultBean extends GreeRetInfo {
}
