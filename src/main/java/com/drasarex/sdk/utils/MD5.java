/*
 * Returns the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, always 32 characters.
 * Null or blank input, or any failure, returns the input unchanged.
 */
package com.drasarex.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	
    public static String Md5(String plainText) {
    	   if(plainText == null || plainText.trim().equals("") ){
    		      return plainText ;
    	   }
    	   
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
			byte[] strTemp = md.digest(plainText.getBytes("UTF8"));
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < strTemp.length; i++) {
				// The mask is needed because the byte widens to int with its sign: 0xAB becomes
				// 0xFFFFFFAB, and >>>4 then & 0xf gives a.
				str.append(hexDigits[strTemp[i]>>>4 & 0xf]);
				str.append(hexDigits[strTemp[i]& 0xf]);
			}		
			
			plainText =  str.toString() ;
			
		    return plainText;
	    
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception e) {	    
		}
		
		return plainText;
	}    

    
}
