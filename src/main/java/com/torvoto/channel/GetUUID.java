/*
 * Backs the Lua function getUUID with an identifier that persists across launches. invoke first
 * reads the saved value from newAppInfo.txt at the root of external storage and decodes it with
 * AesUtil.unaes; only when that yields null does it generate a random UUID, encode it with
 * AesUtil.aes and write it back. The chosen string is pushed as the single Lua result.
 */
package com.torvoto.channel;

import android.os.Environment;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class GetUUID implements NamedJavaFunction {
    String newUUID = "";

    public static String getSaveUserInfo() {
        File ruleFile = new File(Environment.getExternalStorageDirectory().getPath(), "newAppInfo.txt");
        String strUUID;

        try (FileInputStream fis = new FileInputStream(ruleFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            // Only the first line is read; saveUserInfo writes the encoded text with no line
            // break, so the whole file is that line.
            String strRead = reader.readLine();
            Log.i(Constants.TAG, "strUUID:" + strRead);
            strUUID = AesUtil.unaes(strRead);
            Log.i(Constants.TAG, "strUUID:" + strRead);

            return strUUID;
        }
        catch (Exception ex) {
            // Any failure, such as a missing file or an exception from AesUtil.unaes, falls
            // through to the null return, which makes invoke create a new identifier.
            ex.printStackTrace();
        }

        return null;
    }

    public static void saveUserInfo(String password) {
        try {
            File ruleFile = new File(Environment.getExternalStorageDirectory().getPath(), "newAppInfo.txt");
            // FileOutputStream truncates the file, so each save replaces the previous value.
            try (FileOutputStream fos = new FileOutputStream(ruleFile)) {
                Log.i(Constants.TAG, "password:" + password);
                String strStr = AesUtil.aes(password);
                Log.i(Constants.TAG, "strStr:" + strStr);
                fos.write(strStr.getBytes());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getIdentity()
    {
            UUID uuid = UUID.randomUUID();
            return uuid.toString();
    }

    @Override
    public String getName() {
        return "getUUID";
    }

    @Override
    public int invoke(LuaState luaState) {
        String strUUID = getSaveUserInfo();
        if (strUUID == null) {
            newUUID = getIdentity();
            saveUserInfo(newUUID);
        }
        else {
            newUUID = strUUID;
        }
        luaState.pushString(newUUID);
        Log.i(Constants.TAG, "newUUID:" + newUUID);
        return 1;
    }
}
