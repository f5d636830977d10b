package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * The module's answer to the AP-mode credentials; any parsed answer counts as received.
 */
public class ConfigReceiveBean extends GreeRetInfo {
}
