/*
 * Reads and writes small UTF-8 text files. The path is the directory string and the name joined
 * directly, so the directory must end with a separator. An empty directory means no storage:
 * readFile returns "" and writeFile returns false.
 */
package com.rensara.smartsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtil {
	public static String readFile(String dir, String name) {
    String str = "";
    // Returns "" when the directory or the file is missing, so callers treat an empty result as
    // "no value".
    if (!dir.equals("")) {
      if (!new File(dir).exists())
        return str;
      File file = new File(dir + name);
      if (!file.exists())
        return str;
      // Reads one character at a time. On an exception, whatever was read so far is still trimmed
      // and returned.
      StringBuffer buffer = new StringBuffer();
      try {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        while(true)
        {
          int i = reader.read();
          if (i == -1) { reader.close();
	          break;
	        }
	        buffer.append((char)i);
	      }
          } catch (Exception e) {
          e.printStackTrace();
        }
        str = buffer.toString().trim();
      }
      return str;
	}
	
	public static boolean writeFile(String dir, String name, String content){
		boolean result = false;
	    if (!dir.equals("")) {
	      File dirFile = new File(dir);
	      // Creates the directory chain if it is missing, so the first write works on fresh
	      // storage.
	      if (!dirFile.exists())
	        dirFile.mkdirs();
	      File file = new File(dir + name);
	      
	      byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
	      try {
		        // Replaces any existing content. result becomes true only after the write and
		        // close both succeed.
		        FileOutputStream out = new FileOutputStream(file);
		        out.write(bytes);
		        out.close();
		        result = true;
		      }
	      	catch (Exception e) {
	      		e.printStackTrace();
	      	}	      
	     }
	      return result;
	}
}
