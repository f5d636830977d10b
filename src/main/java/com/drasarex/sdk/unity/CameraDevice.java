/*
 * Opens a legacy android.hardware.Camera and runs an NV21 preview into an offscreen
 * SurfaceTexture. Each frame goes to native code through a small pool of reused callback buffers.
 * Calls go open, startPreview, then stopPreview or closeCamera, and the isPreview flag gates both
 * frame delivery and teardown. getCameraOrientation combines the opened camera's sensor
 * orientation with the display rotation.
 */
package com.drasarex.sdk.unity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;

import com.drasarex.sdk.base.NativeInterface;
import com.drasarex.sdk.utils.HiARUtil;
import com.drasarex.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class CameraDevice implements Camera.PreviewCallback{	
	
	

    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
   

   	public CameraDevice(){    
   		       LogUtil.Logi("CameraDevice");
   	}
  

	static{
	    		         // Loading the native library here makes the native frame entry point
	    		         // callable before any instance exists; the boolean result is ignored.
	    		         NativeInterface.loadNativeLibrary()  ;	 
	    		         
	    		         ORIENTATIONS.append(Surface.ROTATION_0, 90);
						 ORIENTATIONS.append(Surface.ROTATION_90, 0);
						 ORIENTATIONS.append(Surface.ROTATION_180, 270);
						 ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}

	private boolean			  isPreview = false ;
	/**
	 * Sensor orientation in degrees, cached by getCameraOrientation. It keeps its previous value,
	 * initially 0, when the lookup throws.
	 */
	private int                      mSensorOrientation;
	private Camera            mCamera ;
	private int                       mCameraId ;
	private SurfaceTexture surfaceTexture ;
	/**
	 * Set in startPreview and sent with every frame so native code knows the buffer layout.
	 */
	private int                       previewWidth ;
	private int                       previewHeight ;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getCameraOrientation() {
					    		int oritation ;
					    		// The test is strictly above 21, so API level 21 takes the fixed
					    		// 90-degree branch.
					    		if (android.os.Build.VERSION.SDK_INT > 21) {
					    				int rotation = UnityPlayer.currentActivity.getWindowManager()
							        			    			    			 .getDefaultDisplay()
							        			    			    			 .getRotation();
					    			    CameraManager manager = (CameraManager) UnityPlayer.currentActivity
					    			    							.getSystemService(Context.CAMERA_SERVICE);
					    			    try {
					    			    	       // Reads the camera id that open() last used.
					    			    	       CameraCharacteristics characteristics = manager.getCameraCharacteristics(String.valueOf(mCameraId));
					    			    	       mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);		     
					    			    } catch (CameraAccessException e) {
					    				            e.printStackTrace();
					    			    }
					    			
									    // Example: sensor 90 with the display at ROTATION_0 gives
									    // (90 + 90 + 270) % 360 = 90, while ROTATION_90 gives (90
									    // + 0 + 270) % 360 = 0.
									    oritation = (mSensorOrientation + ORIENTATIONS.get(rotation) + 270) % 360;
									    LogUtil.Logi("oritation: " +oritation);
					    		}else{
					    				oritation = 90 ;
					    		}   	
					    		
					 return oritation;
    }
    
   

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
			// Frames arriving while isPreview is false are ignored, and their buffer is not queued
			// again.
			if(isPreview){
				    NativeInterface.hiarObtainCameraImage(data, previewWidth, previewHeight);				  
					// Returning the buffer keeps the pool of five in circulation; with
					// setPreviewCallbackWithBuffer the camera discards frames when no buffer is
					// queued.
					camera.addCallbackBuffer(data);
			}
	}
	
    public boolean open(int cameraid)
	    {
	        // Reopening releases the previous camera first, so at most one camera is held.
	        if( mCamera != null)
	            closeCamera();

	        if( mCamera == null ) {
	            try {
	                mCamera = Camera.open(cameraid);
	                mCameraId = cameraid;
	                LogUtil.Logi("open");
	            }  catch (Exception e) {	            	
	            	    LogUtil.Logi("open camera fail: " + e.toString());
	            }
	        }

	        return mCamera != null;
	}

	public void startPreview(int mode) {
					// The camera needs a preview target before it will start. Frames reach Java
					// through the callback, not through this texture.
					surfaceTexture = new SurfaceTexture(1);
			        if( mCamera != null ){
			            try{        
			                Camera.Parameters parameters = mCamera.getParameters();
			            
			                // Only sizes with an exact 16:9 ratio qualify, and mode picks among
			                // them as HiARUtil defines.
			                Camera.Size prevSize = HiARUtil.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 16, 9, mode);			                
			                
			                previewWidth =  prevSize.width ;
			                previewHeight =  prevSize.height ;			             
			                parameters.setPreviewSize(previewWidth, previewHeight);
			                parameters.setPreviewFormat(ImageFormat.NV21);			                 
			                
			                if(mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
			                	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			                }	                
			                mCamera.setParameters(parameters);

			                mCamera.setPreviewTexture(surfaceTexture);						
							
			                /* Now that the size is known, set up the camera buffers */
							int format = parameters.getPreviewFormat();
							PixelFormat pfi = new PixelFormat();
							PixelFormat.getPixelFormatInfo(format, pfi);
							// NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280 * 720
							// * 12 / 8 = 1,382,400 bytes per buffer.
							int nbits = previewWidth * previewHeight * pfi.bitsPerPixel;
							int size  = nbits / 8;
							LogUtil.Logi( "Camera buffers will be "+previewWidth+"x"+previewHeight+"@"+pfi.bitsPerPixel+"bpp, "+size+"bytes." );
	
							// The buffers are queued before preview starts so new frames can land
							// while earlier ones are still being processed.
							for(int i=0;i<5;i++) {
								  mCamera.addCallbackBuffer(new byte[size]);
							}
	
							mCamera.setPreviewCallbackWithBuffer(this);		
					        mCamera.startPreview();	              
					        // Set only after startPreview returned; an IOException earlier leaves
					        // it false.
					        isPreview = true ;

							LogUtil.Logi("startPreview");
							
						} catch (IOException e) {
								
							    LogUtil.Logi("startPreview fail: " + e.toString());
						}
			        }
	}


	public void stopPreview(){
		       if(isPreview ){
		    	     if(mCamera != null){
		    		     try{
					            mCamera.stopPreview();
					            mCamera.setPreviewTexture(null);
					            // Stays true if setPreviewTexture throws, so a later call tries
					            // again.
					            isPreview = false ;
				           }catch (IOException e) {
				    	   e.printStackTrace();
				       }
		   	 }
	   }
	}
	

	public void closeCamera(){
	   	    // Preview is stopped before release, and clearing mCamera lets open start fresh.
	   	    if(isPreview ){
	  		   stopPreview(); 
	  	    }
		
			if(mCamera != null){
					mCamera.release();
		            mCamera = null;
			}
	}

}
