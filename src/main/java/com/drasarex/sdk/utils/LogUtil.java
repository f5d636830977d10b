/*
 * Writes info, verbose and error messages to the Android log under one tag, but only while the
 * debug flag is true.
 */
package com.drasarex.sdk.utils;

import android.util.Log;

public class LogUtil {
	static  String TAG = "HIARSDK" ;
	static boolean isDebug = true;
    public static void Logi( String msg ){
	        if( isDebug == true )
	        	         Log.i( TAG, msg );
	}
	
	public static void Logv( String msg ){
	        if( isDebug == true )
	                   Log.v( TAG, msg );
	}
	
	public static void Loge( String msg ){
	        if( isDebug == true )
	                   Log.e( TAG, msg );
	}

}
