/*
 * Holds a public, reassignable help URL prefix and a two-string join helper.
 */
package com.talveren.corelibrary.help;

public class HelpUrlBuilder {

    public static String helpUrl ="http://help.example/docs/?lang=";
    /**
     * Joins the arguments with no separator and without reading helpUrl, so concat("x","en") gives
     * "xen"; a null argument becomes the text "null".
     */
    public static  String concat(String mid,String lang){
        return mid+lang;
    }
}
