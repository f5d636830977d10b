package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of a nickname change. Only the result code r is read.
 */
public class ModifyNicknameResultBean extends GreeRetInfo {
}
