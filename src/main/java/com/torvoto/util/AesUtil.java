package com.torvoto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5) of strings with the shell's own key: aes gives Base64 text of IV + cipher text,
 * unaes turns it back (null for null input; throws on text that is not ours).
 */
public class AesUtil {
    private static final byte[] KEY = "torvoto-shell-k1".getBytes(StandardCharsets.UTF_8);
    private static final String MODE = "AES/CBC/PKCS5Padding";

    public static String aes(String plain) throws Exception {
        if (plain == null) {
            return null;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String unaes(String text) throws Exception {
        if (text == null) {
            return null;
        }
        byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
        if (in.length < 32) {
            throw new IllegalArgumentException("not an aes text");
        }
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
