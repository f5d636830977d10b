package com.talveren.corelibrary.help;

/**
 * A mutable static default shared by every user of the class.
 */
public class DefaultConfig {

    public static int defaultValue=1;

}
