/*
 * Turns a map of string keys and values into a JSON object string through org.json.
 */
package com.pritarix.apparitor.apparitor.util;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * HashMap转json字符串
 */
public class HashMapUtil {

    public static String hashMapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
