/*
 * Logs crashes to a JSON file. A single instance becomes the default uncaught-exception handler.
 * On a crash, a helper thread formats the throwable and, when its description contains "hiar",
 * appends it to a JSON array in the external cache file. The thread then kills the process.
 * init(Context) must run first so the log path is set, because the no-argument init only installs
 * the handler.
 */
package com.drasarex.sdk.exception;

import android.content.Context;
import android.os.Looper;

import com.drasarex.sdk.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSUncaughtException implements Thread.UncaughtExceptionHandler {
		
		/**
		 * Created eagerly at class load, so getInstance never returns null.
		 */
		private static HSUncaughtException INSTANCE = new HSUncaughtException();
		
		/**
		 * Path of crashLog.txt under the external cache directory; only init(Context) sets it.
		 */
		private String crashLogPath;
		
	    private HSUncaughtException() {
	    }
	
	    public static HSUncaughtException getInstance() {
	        return INSTANCE;
	    }
	
	      /**
	    * 初始化，把当前对象设置成系统默认的异常处理器
	    *
	    * @param context
	    */
	    public void init(Context context) {
	    	        crashLogPath = context.getExternalCacheDir().getPath() + "/crashLog.txt";    
	        Thread.setDefaultUncaughtExceptionHandler(this);
	    }
	    
	      public void init() {
	        Thread.setDefaultUncaughtExceptionHandler(this);
	    }
	
	    /**
	    * 当UncaughtException发生时会转入该重写的方法来处理
	    */
	    @Override
	    public void uncaughtException(final Thread thread, final Throwable throwable) {
	            // The work runs on a fresh thread that prepares a Looper first. It writes the log
	            // synchronously before ending the process, so the entry reaches disk before the
	            // kill.
	            new Thread(){
	            	    @Override
	            	    public void run(){
	        	                Looper.prepare();	        	        	
	        	                printError(throwable);                   
	                          android.os.Process.killProcess(android.os.Process.myPid());
	                          Looper.loop();
	            	    }
	            }.start();  
	           
	      }
	
	      private void printError(Throwable throwable){
      	    String errorContent = "";
        	    // Each frame's toString goes on its own line, with the most recent call first.
        	    StackTraceElement arr[] = throwable.getStackTrace();
        	    for(StackTraceElement stack:arr){
        	        errorContent += stack.toString()+"\n";	
        	    }       	
        	    
        	    // The throwable's toString gives its class name plus message. The match on "hiar"
        	    // is case-sensitive, so other crashes are not logged.
        	    String errorName = throwable.fillInStackTrace().toString();    
        	    if(errorName.indexOf("hiar") != -1){
        		    saveCrashLog(errorName, errorContent);
        	    }
          } 
	   
	    private void saveCrashLog(String errorName, String errorContent){   
		        JSONObject crashObj = null;
		        JSONArray  crashObjArray = new JSONArray();
		        
		        File crashFile = new File(crashLogPath);
		        // A new file starts an empty array. An existing file is parsed so the entry is
		        // appended after earlier crashes. If the contents fail to parse, the array stays
		        // empty and the rewrite keeps only this entry.
		        if(!crashFile.exists()){
		        	        try {
							crashFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}	        	        
		        }else{
		        	       String crashLog = FileUtil.readSdcardFile(crashLogPath);
		        	       try {
						crashObjArray= new JSONArray(crashLog);	
		        	       } catch (JSONException e) {
						e.printStackTrace();
						}
		        }
		        
					    String datetime = (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")).format(new Date());
					    	
					     crashObj = new JSONObject();
					     try {				        	        	 
					                crashObj.put("errorName",   errorName);
					     			    crashObj.put("errorContent",errorContent);
					     			    crashObj.put("errerType", "crash");
					     			    crashObj.put("datetime",  datetime);
					     } catch (JSONException e) {
					    	                e.printStackTrace();
					     }   
					   
					     crashObjArray.put(crashObj);		     
					     // The whole array is written back, overwriting the file.
					     FileUtil.writeSdcardFile(crashLogPath, crashObjArray.toString());
	    }   
	 
	
}
