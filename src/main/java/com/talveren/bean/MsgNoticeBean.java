package com.talveren.bean;

/**
 * The "notice" of a message, as MsgDataBean holds it.
 */
public class MsgNoticeBean {
}
