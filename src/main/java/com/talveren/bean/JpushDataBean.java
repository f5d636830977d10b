/*
 * Carries one home-sharing invitation: the owner's nickname and username, the home name, the
 * invite id, its allowed status, the invitee and the send time, all as plain properties stored
 * without validation.
 */
package com.talveren.bean;

public class JpushDataBean {
	private String t;// uuid
	private String ownerNName;// 所有者昵称
	private String ownerUname;// 所有者用户名
	private String home;// 家居名称
	private int inviteId;// 邀请指令id
	/**
	 * Stored exactly as set; nothing here enforces the value 0 that the comment requires while an
	 * invitation is pending.
	 */
	private int allowed;// 服务器必须是0（在邀请中）
	private String who;// 被邀请人用户名
	/**
	 * Held as unparsed text.
	 */
	private String time;// 发送邀请的时间

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getOwnerNName() {
		return ownerNName;
	}

	public void setOwnerNName(String ownerNName) {
		this.ownerNName = ownerNName;
	}

	public String getOwnerUname() {
		return ownerUname;
	}

	public void setOwnerUname(String ownerUname) {
		this.ownerUname = ownerUname;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public int getAllowed() {
		return allowed;
	}

	public void setAllowed(int allowed) {
		this.allowed = allowed;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	
}
