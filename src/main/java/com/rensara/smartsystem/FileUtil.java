package com.rensara.smartsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
	public static String readFile(String paramString1, String paramString2) {
    String str = "";
    if (!paramString1.equals("")) {
      if (!new File(paramString1).exists())
        return str;
      File localFile = new File(paramString1 + paramString2);
      if (!localFile.exists())
        return str;
      StringBuffer localStringBuffer = new StringBuffer();
      try {
        FileInputStream localFileInputStream = new FileInputStream(localFile);
        while(true)
        {
          int i = localFileInputStream.read();
          if (i == -1) { localFileInputStream.close();
	          break;
	        }
	        localStringBuffer.append((char)i);
	      }
          } catch (Exception localException) {
          localException.printStackTrace();
        }
        str = localStringBuffer.toString().trim();
      }
      return str;
	}
	
	public static boolean writeFile(String paramString1, String paramString2, String paramString3){
		boolean result = false;
	    if (!paramString1.equals("")) {
	      File localFile1 = new File(paramString1);
	      if (!localFile1.exists())
	        localFile1.mkdirs();
	      File localFile2 = new File(paramString1 + paramString2);
	      
	      byte[] str = paramString3.getBytes();
	      try {
		        FileOutputStream localFileWriter = new FileOutputStream(localFile2);
		        localFileWriter.write(str);
		        localFileWriter.close();
		        result = true;
		      }
	      	catch (Exception localException) {
	      		localException.printStackTrace();
	      	}	      
	     }
	      return result;
	}
}
