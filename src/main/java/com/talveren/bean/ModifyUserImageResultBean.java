package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Reply of an avatar upload. Only the result code r is read.
 */
public class ModifyUserImageResultBean extends GreeRetInfo {
}
