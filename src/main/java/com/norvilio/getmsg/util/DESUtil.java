/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, using a fixed key, and returns the
 * ciphertext as single-line Base64.
 */
package com.norvilio.getmsg.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 登录字段的DES加密（DES/ECB/PKCS5Padding，结果为Base64），与服务端约定同一个密钥
 */
public class DESUtil {
    private static final String KEY = "getmsg88";

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec takes the first eight bytes of the key as the DES key.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and gives an empty string instead of an exception.
            return "";
        }
    }
}
