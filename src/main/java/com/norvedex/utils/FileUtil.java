/*
 * Writes a string to a fixed file name in a fixed directory, preferring external storage when it
 * is mounted. saveToSD takes the directory from createFile and replaces the file's contents on
 * each call, since FileOutputStream opens without append.
 */
package com.norvedex.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
	public  void saveToSD(String date){  
		File root = createFile("Allinpay");
	      try {    
	         File saveFile = new File(root, "payResult.xml");    
	         FileOutputStream outStream = new FileOutputStream(saveFile);    
	         // The finally closes the stream even when write fails; any exception is printed and
	         // dropped.
	         try {
	            outStream.write(date.getBytes());   
	         } finally {
	            outStream.close();    
	         }
	      } catch (Exception e) {    
	         e.printStackTrace();    
	      }    
	   }   
	
	private   File createFile(String directoryPath){  
	      // If we dont have it, create it    
	     File basePath = null;
	     // With storage mounted the directory is made under its root if absent; otherwise a fixed
	     // fallback path is returned without being created.
	     if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	  // 外部存储已挂载：在外部存储根目录下建目录
	    	     String storagePath = "" + Environment.getExternalStorageDirectory();
	    	     basePath=new File(storagePath, directoryPath);
	    	     if (!basePath.exists()) {
	    	     basePath.mkdir();    
	    	     }
	     }else{
	    	 basePath = new File("/storage/emmc", directoryPath); 
	      
	     }
	  return  basePath;
	}  
}
