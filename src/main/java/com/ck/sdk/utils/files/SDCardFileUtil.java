/*
 * Small file helpers: whether external storage is mounted, reading a raw resource as text by name
 * through UniR, and whether a file exists under the external storage root.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.os.Environment;

import com.ck.sdk.utils.UniR;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SDCardFileUtil {  
    /** 
     * 判断是否有sd卡 
     * @return 
     */  
    public static boolean isSdCardExist()  
    {  
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            return true;  
        }else{  
            return false;  
        }  
    }  
  
  
    /** 
     * 获取raw文件夹下指定名称的文件内容 
     * @param context 上下文 
     * @param rawname raw资源的名称 
     * @return 文件内容 
     */  
    public static String getFromRaw(Context context,String rawname){   
        BufferedReader bufReader = null;
        try {   
            // The name is mapped to a resource id by UniR.getRawId. Any failure, such as no
            // matching resource, is caught and null is returned.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(UniR.getRawId(rawname)));   
            StringBuffer response = new StringBuffer();  
            bufReader = new BufferedReader(inputReader);  
            String line ;  
            while ((line = bufReader.readLine()) != null) {  
                response.append(line);  
                // A newline follows every line, including the last, so a two-line file "a\nb"
                // comes back as "a\nb\n".
                response.append("\n");  
            }  
            return response.toString();  
        } catch (Exception e) {   
            e.printStackTrace();   
        } finally {
            CloseUtils.close(bufReader);
        }   
        return null;   
    }  
    
    public static boolean isFileExitInSdCard(String fileName){
		// fileName is resolved against the external storage root, not against the app's own
		// directory.
		File file =new File(Environment.getExternalStorageDirectory(), fileName);
		return file != null && file.exists() ? true : false;
	}
  
}
