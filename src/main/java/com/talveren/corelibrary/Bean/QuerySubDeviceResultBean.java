/*
 * Holds c, i, r, t and a list of SubDeviceBean entries, each with a plain getter and setter.
 */
package com.talveren.corelibrary.Bean;

import java.util.ArrayList;
import java.util.List;

public class QuerySubDeviceResultBean {
	private int c;
	private int i;
	/**
	 * Starts as an empty list, so getList returns a non-null list unless setList is given null.
	 */
	private List<SubDeviceBean> list = new ArrayList<>();
	private int r;
	private String t;

	public int getC() {
		return c;
	}

	public int getI() {
		return i;
	}

	public List<SubDeviceBean> getList() {
		return list;
	}

	public int getR() {
		return r;
	}

	public String getT() {
		return t;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setI(int i) {
		this.i = i;
	}

	public void setList(List<SubDeviceBean> list) {
		this.list = list;
	}

	public void setR(int r) {
		this.r = r;
	}

	public void setT(String t) {
		this.t = t;
	}
}
