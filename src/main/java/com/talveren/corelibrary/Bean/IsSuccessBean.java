/*
 * Pairs a mid string with an int flag, set either through the two-argument constructor or through
 * the setters.
 */
package com.talveren.corelibrary.Bean;

public class IsSuccessBean {
	private String mid;// 对应mid
	private int isSuccess;

	public IsSuccessBean() {
	}

	public IsSuccessBean(String mid, int isSuccess) {
		this.mid = mid;
		this.isSuccess = isSuccess;
	}

	public String getMid() {
		return mid;
	}

	/**
	 * Returns the stored int as is, not a boolean, despite the is- prefix.
	 */
	public int isSuccess() {
		return isSuccess;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setSuccess(int b) {
		isSuccess = b;
	}

}
