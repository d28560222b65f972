package com.rensara.smartsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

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
        InputStreamReader localFileReader = new InputStreamReader(new FileInputStream(localFile), "UTF-8");
        while(true)
        {
          int i = localFileReader.read();
          if (i == -1) { localFileReader.close();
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
	      
	      byte[] str = paramString3.getBytes(Charset.forName("UTF-8"));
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
