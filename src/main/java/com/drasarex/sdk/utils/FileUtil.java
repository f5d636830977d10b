/*
 * File helpers for copying, deleting, sizing, reading and writing files on external storage, and
 * for extracting bundled assets. Most failures are caught inside: copy and write print the
 * exception, readers return an empty string or null, and the asset copy returns false. Recursive
 * helpers walk directories through listFiles.
 */
package com.drasarex.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtil {

    public static void copyFile(String srcPath, String tarPath) {
        try {
            File srcFile = new File(srcPath);
            File tarFile = new File(tarPath);
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(tarFile);
            // Copies in 1 MiB chunks; FileOutputStream creates the target or truncates it.
            final int BKSIZ = 1024 * 1024;
            byte[] buffer = new byte[BKSIZ];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 删除目录及其目录下的文件
	* @param path 目录的路径
	*/
	public boolean deleteDirectory(String path){
			File file = null;
			boolean rs = false;
			// A trailing separator is added before the check; missing paths and non-directory
			// paths return false.
			if (!path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				return rs;
			}
			rs = true;			
			File[] dirFiles = file.listFiles();
			// Children are removed depth-first, and the loop stops at the first failure. The
			// directory itself is deleted only when every child was removed.
			for (int i=0; i < dirFiles.length; i++) {
				if (dirFiles[i].isFile()) { // 删除子文件
					rs = FileUtil.deleteFile(dirFiles[i].getAbsolutePath());
					if (!rs) {
						break;
					}
				} else { // 删除子目录
					rs = deleteDirectory(dirFiles[i].getAbsolutePath());
					if (!rs) {
						break;
					}
				}
			}
			// 删除当前目录
			if (rs && file.delete()) {
				return true;
			}			
			return false;
	}
	
	/**
	 * 删除文件
	* @param filePath
	*/
	public static boolean deleteFile(String filePath) {
			boolean flag = false;
			File file = new File(filePath);
			// Returns true whenever a regular file existed, whatever delete() returned;
			// directories and missing paths give false.
			if (file.isFile() && file.exists()) {
				file.delete();
				flag = true;
			}
			return flag;
	}
	
	public static void deleteAllFile(String dirPath){
		 	File dirFile = new File(dirPath);
		 	deleteFile(dirFile);	 
	}
	
	/**
	 * Deletes only regular files at any depth and keeps the directories, so deleteAllFile leaves
	 * the folder tree empty but in place.
	 */
	public static void deleteFile(File file){  
		    if (file.isDirectory()) {  
		    	    File files[] = file.listFiles();  
		    	    for (int i = 0; i < files.length; i++) {  
		    	    		deleteFile(files[i]);  
		    	    }  
		     } else {      
		    		file.delete();  
		     }  
	}
	
	
	public static void deleteFileForExtension(String dirPath, String extension)  
	{ 
		   File dir = new File(dirPath);
		   if(dir.isDirectory())
		    { 
		        File[] arr = dir.listFiles();
		        
		        
		        for(File f: arr)
		        {	        	
		        	     String  fileName = f.getName();	
		        	     // Only direct entries are checked. Names with no dot, or only a leading
		        	     // dot such as .nomedia, are skipped. The suffix is the text after the
		        	     // last dot, so a.tar.gz matches extension gz; the comparison is
		        	     // case-sensitive and the extension is given without its dot.
		        	     if(fileName.lastIndexOf(".")!= -1 && fileName.lastIndexOf(".")!= 0){
		        	    	    String suffix = fileName.substring(fileName.lastIndexOf(".")+1);	        	    	    
			        	        if(suffix != null && extension.equals(suffix)){
			        	        	    f.delete();
			        	        }
		        	}
		        }	  
		    }	    
	}
	
	public static void writeSdcardFile(String sdcardPath, String fileContent){
	       
	       try {
                   // Replaces any existing content, encoding the text with the platform default
                   // charset.
                   FileOutputStream outStream = new FileOutputStream(sdcardPath);
	     	       outStream.write(fileContent.getBytes());
		    	  outStream.close();
	  
	      }catch(Exception e) {
	      	               e.printStackTrace();
	      }
	}
	
    public static String  readSdcardFile(String sdcardPath){

		String  fileContent = "";
		try {
			File f = new File(sdcardPath);
			FileInputStream instream = new FileInputStream(f);			 
			// Sizes the buffer from available() and fills it with one read, then decodes the bytes
			// as UTF-8. Any failure, such as a missing file, yields an empty string.
			byte[] bytes = new byte[instream.available()];
			instream.read(bytes);
			instream.close();
        	    fileContent = new String(bytes,Charset.forName("UTF-8")); 
	}catch(Exception e){
			
	}
		    
	return fileContent;		  
   }
  
    /**
	  * 判断当前设备是否存在sdcard文件  
	  */  
    public static boolean isHasSDcard(){
		 // True only when external storage is mounted with read and write access.
		 boolean isHasSdcard= Environment.getExternalStorageState().equals(   
			  Environment.MEDIA_MOUNTED);
		 return isHasSdcard;
     }
    
    
    
    
    public static double getAllFileSize(String path){
  	    File fileDir = new File(path);
  	    return getAllFileSize(fileDir);
	}
    
	/**
	 * Sums regular-file lengths in bytes over the whole tree; a plain file returns its own length.
	 */
	public static double getAllFileSize(File dir){
		      double dSize = 0.0;
		      if(dir.isDirectory()){
		            	  File files[] = dir.listFiles();
		            	  for(int i= 0 ; i< files.length; i++){
		            		    dSize +=  getAllFileSize(files[i]);
		            	  }
		      }else{
		    	    	  dSize += (double)dir.length();
		      }
		      
		      return dSize;
	}
    
    
   // 读取Assets file
    public static String loadFromAssetsFile(String fileName,Resources resources) 
	   {
		         InputStream is;  
		         String result = null;
		         try {  
		         	    is = resources.getAssets().open(fileName);
		        	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		                int c;
		                // Reads one byte at a time into memory, decodes the result as UTF-8 and
		                // turns CRLF into LF; returns null on failure.
		                while (-1 != (c = is.read())) {
		                     bos .write(c);
		                }
		                
			        byte[] arrayOfByte = bos.toByteArray();
			    	 bos.close();
			    	 is.close();
				    	
			    	 result = new String(arrayOfByte, "UTF-8");  //字符编码转换
			    	 result = result .replaceAll("\\r\\n", "\n");	    	
		         } catch (Exception e) {	        
		               e.printStackTrace();					
		         }
		
		         return result;
	  } 
    
    
   /**
    * Entries whose names contain a dot are copied as files, and the others are treated as
    * subdirectories and copied recursively. Example: with assetFileName models, models/a.dat goes
    * to targetFileName/a.dat, and models/sub recurses into targetFileName + "sub/". targetFileName
    * should therefore end with a separator, because child paths are built by concatenation.
    */
   public static boolean CopyAssets2SDcard(Context context, String assetFileName, String targetFileName) {
        
    	   boolean isSuccess = false ;
	        try {
	        	   String[] fileNames = context.getResources().getAssets().list(assetFileName);
	        	   
	        	   File targetFilePath = new File(targetFileName);    	 
            	   if (!targetFilePath.exists()) {
            		    targetFilePath.mkdirs();
            	   }
	
	              for(int i=0; i<fileNames.length;i++){
	            		 String fileName =  fileNames[i];	            		 
	            		 if (fileName.contains(".")) {    
	            	      	  	   File targetFile = new File(targetFilePath, fileName);
		                           if (targetFile.exists()) {
		                                 // An existing copy is deleted so the asset always
		                                 // replaces it.
		                                 targetFile.delete();
		                           }
		                           
                               final int BUFF_SIZE = 1024;
	                           InputStream src = null;
	                           // An empty assetFileName means the assets root, so no leading slash
	                           // is added.
	                           if(assetFileName.length() == 0){
	                        	         src=  context.getAssets().open(fileName);
	                           }else{
	                        	         src=  context.getAssets().open(assetFileName+ "/" + fileName );
	                           } 	                          	   
	                        	   
			                 OutputStream dst = new FileOutputStream(targetFile);
			                 byte[] buffer = new byte[BUFF_SIZE];
			                 int read;
			                 while ((read = src.read(buffer)) > 0) {
			                             dst.write(buffer, 0, read);
			                 }
			                 
			                 src.close();
			                 src = null;
			                 dst.close();
			                 dst = null;
		                } else {
		                      if(assetFileName.length() == 0){
		                    	       CopyAssets2SDcard(context, fileName, targetFileName + fileName + "/");
		                      }else{
		                    	       CopyAssets2SDcard(context, assetFileName+ "/" + fileName,targetFileName + fileName + "/");
		                      }
		                }
	              }
		            
		                // Set once every entry at this level was processed. Recursive calls catch
		                // their own IOException, and their results are not checked.
		                isSuccess =  true ;
			    
			} catch (IOException e) {
			
			}
	        
	        return isSuccess  ; 
    }

}
