/*
 * Holds a numeric code and message and flattens them into a string map, with the code as decimal
 * text and the message as given, possibly null.
 */
package com.s.core.d;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {

    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code;

    public String message;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("code", "" + code);
        map.put("message", message);
        return map;
    }

}
