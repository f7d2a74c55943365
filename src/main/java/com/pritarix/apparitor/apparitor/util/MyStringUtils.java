/*
 * Checks user input against two regular expressions and returns false for null or empty text
 * before matching.
 */
package com.pritarix.apparitor.apparitor.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class MyStringUtils {

    /**
     * 邮箱格式
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * 密码格式: 6-16位字母或数字
     */
    public static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
    }
}
