/*
 * Unity activity that publishes its external cache path and a paused flag through static fields.
 * It also installs the crash logger with a context so the log path is set.
 */
package com.drasarex.sdk.unity;

import android.os.Bundle;

import com.drasarex.sdk.exception.HSUncaughtException;
import com.drasarex.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayerNativeActivity;

public class HiARPlayerActivity extends  UnityPlayerNativeActivity{
	   	    protected final String TAG = "HiARSDK";
	        public static  String 		cacheDirPath  ;
	        /**
	         * True between onPause and onResume; being static, it reflects the most recent
	         * instance.
	         */
	        public static  boolean 	pause = false ;

				@Override
				protected void onCreate(Bundle arg0) {
						super.onCreate(arg0);
						
						cacheDirPath = getExternalCacheDir().getPath();
				        HSUncaughtException.getInstance().init(HiARPlayerActivity.this);  
				    	
				}				
				

				@Override
				protected void onResume() {
						super.onResume();	
						pause = false ;
						LogUtil.Logi("onResume");						
				}

				@Override
				protected void onPause() {
						super.onPause();	
						LogUtil.Logi("onPause");						
						pause = true ;
				}

}
