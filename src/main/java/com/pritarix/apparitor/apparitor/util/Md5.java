/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex characters,
 * two per digest byte, using a 16-entry digit table.
 */
package com.pritarix.apparitor.apparitor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class Md5 {

    private final static String[] strDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制
     */
    public static String GetMD5Code(String strObj) {
        // If MD5 or UTF-8 is unavailable, the stack trace is printed and null is returned.
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteToString(md.digest(strObj.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    private static String byteToString(byte[] bByte) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bByte.length; i++) {
            // Masking with 0xff turns a signed byte into 0..255: byte -1 becomes 255, written as
            // "f" then "f".
            int n = bByte[i] & 0xff;
            sb.append(strDigits[n / 16]).append(strDigits[n % 16]);
        }
        return sb.toString();
    }
}
