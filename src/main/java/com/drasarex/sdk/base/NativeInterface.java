/*
 * Loads the native library by name and declares the native entry points that take camera frames
 * and sensor readings and run per-frame processing.
 */
package com.drasarex.sdk.base;

//hiar so库接口类 
public class NativeInterface {

            private static final String LIBRARY_NAME = "HiARWrapper" ;	
	
	    public static boolean loadNativeLibrary(){
	    	        boolean loadResult = false; 
	    	        try{
					System.loadLibrary( LIBRARY_NAME ) ;
					loadResult = true;					
	    	        }catch(Exception e){
	    	        			
	    	        }
	    	
	    	        // Returns false when loadLibrary threw an Exception, and true only after the
	    	        // call returned normally.
	    	        return loadResult;
	    }
	    
	    
//将视频数据传递给算法端 Natvie层
public static native boolean hiarObtainCameraImage(byte data[], int width, int height) ;

//将传感器数据传递给算法端 Natvie层 
public static native void hiarInputSensorData( float sensorData[] ) ;

//应用层数据处理
public static native  boolean hiarProcessFrame() ;

	
}
