/*
 * Generic result holder extending a base result type. It keeps mac, cid, t, a list of column names
 * and a list of data items of type T.
 */
package com.talveren.corelibrary.Bean;

import java.util.ArrayList;
import java.util.List;

public class QueryStateResultBean<T> extends GreeRetInfo {
	private String mac;
	private String cid;
	private String t;
	/**
	 * Both lists start empty, so the getters return non-null lists until a setter replaces them,
	 * possibly with null.
	 */
	private List<String> cols = new ArrayList<>();
	/**
	 * The item type T is fixed by whoever declares the variable; nothing here checks it.
	 */
	private List<T> dat = new ArrayList<>();

	public String getCid() {
		return cid;
	}

	public List<String> getCols() {
		return cols;
	}

	public List<T> getDat() {
		return dat;
	}

	public String getMac() {
		return mac;
	}

	public String getT() {
		return t;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCols(List<String> cols) {
		this.cols = cols;
	}

	public void setDat(List<T> dat) {
		this.dat = dat;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setT(String t) {
		this.t = t;
	}
}
