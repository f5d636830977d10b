package com.talveren.bean;

/**
 * An entry of the expanded centralized-control list kept by CentralizedControlPresenter.
 */
public class CCListExpandBean {
}
