/*
 * Picks a camera preview size. Supported sizes with exactly the requested aspect ratio are sorted
 * from largest to smallest area, and a mode then chooses among them. Mode 0 prefers 1280x720,
 * otherwise the middle entry. Mode 1 takes the smallest. Mode 2 prefers 1920x1080, otherwise the
 * largest. Other modes keep the smallest.
 */
package com.drasarex.sdk.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HiARUtil {
	
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int wantWidth, int wantHeight, int mode){
	    	     // sizes must be non-empty, because the fallback reads its first element.
	    	     Camera.Size optimalSize = null;
	    	     // Ratios are compared as floats for exact equality, so 16:9 matches 1280x720 and
	    	     // 1920x1080 but not 854x480, whose ratio differs slightly.
	    	     float optimalAspect = ((float)wantWidth) / wantHeight;
             
			    List<Camera.Size> suitSize = new ArrayList<Camera.Size> ();
			    for(Camera.Size s: sizes){
			    	       float aspect = ((float)s.width)/s.height;
			    	       if(aspect == optimalAspect){
			    	    	       suitSize.add(s);
			    	    	       LogUtil.Logi("suitSize width: "+s.width + " suitSize height: "+s.height);
                        }
			    }
							 
		       // 按面积从大到小排序
		       Collections.sort(suitSize, new Comparator(){
		    	            @Override
		    	            public int compare(Object o1, Object o2){
		    	            	        return compareByArea((Camera.Size)o1, (Camera.Size)o2);
		    	            }
		    	
		    	           public  int compareByArea(Camera.Size s1, Camera.Size s2){	    		 
				                return  (s2.width * s2.height) - (s1.width * s1.height);
		    	          }
		       }); 
		       
		       // The default is the smallest; when no size matches, the camera's first size.
		       optimalSize = suitSize.isEmpty() ? sizes.get(0) : suitSize.get(suitSize.size() - 1);
		       
		       if(suitSize.size() > 0 ){
                      switch (mode) {
				         case 0:
								optimalSize = getDefaultSize(suitSize) ; 
								break;
				         case 1:
								optimalSize = getSpeedSize(suitSize) ;
								break;
								
				         case 2:
								optimalSize = getQualitySize(suitSize) ;
								break;
                     } 
		        }
		      
		   return optimalSize  ;  
	}
	
	public static Camera.Size getDefaultSize(List<Camera.Size> sizes) {   
		        Camera.Size size;   
		        for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext();) {    
		             size = iterator.next();    
		             if (size.width == 1280 && size.height == 720) {     
		             	     return size;    
		             }   
                }
		        // Example: with five matching sizes and no 1280x720, index 5 / 2 = 2 gives the
		        // middle area.
		        size = sizes.get(sizes.size()/2);   
		        	
		 return size; 
	}
	
	public static Camera.Size getQualitySize(List<Camera.Size> sizes) {   
		        Camera.Size size;   
		        for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext();) {    
		                size = iterator.next();    
		                if (size.width == 1920 && size.height == 1080) {     
		                	    return size;    
		                }   
		        }
		        
		        // Index 0 holds the largest area after the descending sort.
		        size = sizes.get(0);   
		        
		 return size; 
	}
	
	public static Camera.Size getSpeedSize(List<Camera.Size> sizes) {
		// The last entry has the smallest area.
		return sizes.get(sizes.size() - 1);
	}
	
	
}
