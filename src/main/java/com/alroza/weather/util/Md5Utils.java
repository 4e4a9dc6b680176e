/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters.
 */
package com.alroza.weather.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] result = digest.digest(text.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                // Pads single-digit values: byte 0x0a masks to 10, gives hex "a", and is written
                // as "0a".
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
