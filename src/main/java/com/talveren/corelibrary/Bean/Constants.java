/*
 * Gathers compile-time constants: two strings, the demonstration MAC and a Facebook app id, and 45
 * int message codes numbered 1 to 45 without gaps or repeats, grouped by name prefix.
 */
package com.talveren.corelibrary.Bean;

/**
 * Message codes the presenters hand to their views, each view showing the text for its code,
 * and fixed values shared by the screens.
 */
public class Constants {

    /**
     * MAC of the demonstration device, shown without a real device behind it.
     */
    public static final String experience_Mac = "experience";

    /**
     * As a static final String set from a literal, this is a compile-time constant that javac
     * copies into each class that reads it, so a new value only takes effect once those classes
     * are recompiled; the same holds for every code below.
     */
    public static final String GR_Facebook_App_Id = "YOUR_FACEBOOK_APP_ID";

    /**
     * Views look text up by the number alone, so each value must stay unique across all groups,
     * not just within its prefix.
     */
    public static final int ACCOUNT_CHOOSE_DISTRICT_NULL = 1;
    public static final int ACCOUNT_INPUT_PASSWORD_NULL = 2;
    public static final int ACCOUNT_INPUT_USERIS_NULL = 3;
    public static final int ACCOUNT_PASSWORD_AT_LEAST_6 = 4;
    public static final int ACCOUNT__USERNAME_AT_LEAST_3 = 5;

    /**
     * CC_ codes run 6 to 10, carrying straight on from the ACCOUNT_ group.
     */
    public static final int CC_CHOOSE_DEVICE_NULL = 6;
    public static final int CC_GROUP_NAME_NULL = 7;
    public static final int CC_GROUP_NAME_TOO_LONG = 8;
    public static final int CC_HOME_CHOOSE_DEVICE_NULL = 9;
    public static final int CC_WARMING_NETWORK = 10;

    public static final int COMMON_NETWORK_DELAY = 11;
    public static final int COMMON_SUBMIT_SUCCESS = 12;

    public static final int DELETE_DEVICE = 13;
    public static final int DEVICE_NAME_TOO_LONG = 14;
    public static final int DEVICE_NETWORK_DELAY = 15;
    public static final int DEVICE_WARMING_NETWORK = 16;
    public static final int INPUT_DEVICE_NAME = 17;
    public static final int SAVE_FAILED = 18;
    public static final int SAVE_SUCCESS = 19;

    public static final int FIRM__NO_FIRMWARE = 20;
    public static final int FIRM__WARMING_NETWORK = 21;

    /**
     * FP_ codes span 22 to 39, eighteen values, the largest group.
     */
    public static final int FP_CHOOSE_DISTRICT_NULL = 22;
    public static final int FP_EMAIL_EMPTY = 23;
    public static final int FP_EMAIL_RESET_FAIL = 24;
    public static final int FP_EMAIL_RESET_SUCCESS = 25;
    public static final int FP_EMAIL_UNREGISTER = 26;
    public static final int FP_EMPTY_VALIDATECODE = 27;
    public static final int FP_GET_VALIDATECODE_FIRST = 28;
    public static final int FP_GET_VERIFY_FAIL = 29;
    public static final int FP_GET_VERIFY_SUCCESS = 30;
    public static final int FP_INPUT_PASSWORLD = 31;
    public static final int FP_INPUT_PASSWORLD_EXIST_EMO = 32;
    public static final int FP_NETWORK_DELAY = 33;
    public static final int FP_PASSWORLD_LENGTH = 34;
    public static final int FP_VERIFY_EMAIL_FAIL = 35;
    public static final int FP_VERIFY_EMAIL_SUCCESS = 36;
    public static final int FP_WARNING_NETWORK = 37;
    public static final int FP_WRONG_CONFIRM_PASSWORLD = 38;
    public static final int FP_WRONG_EMAIL_FORMAT = 39;

    public static final int MAC_ADDRESS_URL_FORMAT = 40;
    public static final int MAC_ADDRESS_URL_NETWORK_DELAY = 41;
    public static final int MAC_ADDRESS_URL_NULL = 42;
    public static final int MAC_ADDRESS_URL_SUBMIT_FAILED = 43;
    public static final int MAC_ADDRESS_URL_SUBMIT_SUCCESS = 44;
    /**
     * 45 is the highest code in use, so a new code should take 46 to stay clear of every existing
     * one.
     */
    public static final int MAC_LATEST_VERSION = 45;
}
