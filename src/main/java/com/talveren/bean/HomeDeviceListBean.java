/*
 * Extends the GreeRetInfo response type with a list of HomeDeviceBean entries, kept as the same
 * list object the setter receives.
 */
package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

import java.util.List;

public class HomeDeviceListBean extends GreeRetInfo {
	
	private List<HomeDeviceBean> devs;

	public List<HomeDeviceBean> getDevs() {
		return devs;
	}

	public void setDevs(List<HomeDeviceBean> devs) {
		this.devs = devs;
	}

	
}
