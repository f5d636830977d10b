package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Adds no fields; all it carries comes from its base class.
 */
public class UdpRetureBean extends GreeRetInfo {
}
