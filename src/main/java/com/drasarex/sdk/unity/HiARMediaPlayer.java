/*
 * Extends MediaPlayer so it receives its own prepared, completion, error and seek events. Prepared
 * and completion events are forwarded to native code through static native methods of the same
 * names.
 */
package com.drasarex.sdk.unity;

import android.media.MediaPlayer;

import com.drasarex.sdk.utils.LogUtil;

public class HiARMediaPlayer extends MediaPlayer 
        									implements MediaPlayer.OnCompletionListener, 
        									MediaPlayer.OnErrorListener,
        									MediaPlayer.OnPreparedListener,
        									MediaPlayer.OnSeekCompleteListener{
	
	public HiARMediaPlayer(){
	    	LogUtil.Logi("HiARMediaPlayer");
	    	// The player registers itself as listener at construction, so every later state change
	    	// reaches the handlers below.
	    	this.setOnErrorListener(this);
	    	this.setOnPreparedListener(this);	
	    	this.setScreenOnWhilePlaying(true);
	    	this.setOnCompletionListener(this);
	    	this.setOnSeekCompleteListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp)  {
			LogUtil.Logi("HIARSDK onPrepared");		
			HiARMediaPlayer.onPrepared(); 
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)  {
			LogUtil.Logi("HiARMediaPlayer onError");	
			   	
			// Returning false marks the error as unhandled, so MediaPlayer then calls
			// onCompletion, which notifies native code.
			return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
			LogUtil.Logi("HIARSDK onCompletion");
			HiARMediaPlayer.onCompletion();		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		 LogUtil.Logi("HiARMediaPlayer onSeekComplete");
	}

	/**
	 * Like pauseVideo, this only pauses and keeps the position; the isPlaying check skips the call
	 * when nothing is playing.
	 */
	public void stopVideo() {
			LogUtil.Logi("HiARMediaPlayer stopVideo");
			
			if( isPlaying() ){
				 pause();
			}
	}
	
	

	public void pauseVideo() {
			LogUtil.Logi("HiARMediaPlayer pauseVideo");
			
			if( isPlaying() ){
				  pause();
			}
	}


	public static native void onCompletion();
    public static native  void onPrepared();
    
    
   
}
