package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of an SMS code check. Only the result code r is read.
 */
public class SmsCodeResultBean extends GreeRetInfo {
}
