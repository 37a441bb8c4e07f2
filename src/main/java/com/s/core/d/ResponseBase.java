/*
 * Parses a JSON reply, taking code from errno, message from errmsg and the optional data object.
 * success means errno was 0, and malformed JSON keeps code -1, message "Parse error" and success
 * false.
 */
package com.s.core.d;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBase {

    protected final int kind = 0;

    public boolean success;

    public int code = -1;

    public String message = "Parse error";

    public JSONObject json;

    public JSONObject data;

    public ResponseBase(String response) {
        try {
            json = new JSONObject(response);
            if (json != null) {
                code = json.optInt("errno", -1);
                message = json.optString("errmsg", null);
                if (json.has("data")) {
                    // If data is not an object this throws after code and message are set, so
                    // success still follows errno.
                    data = json.getJSONObject("data");
                }
            }
        } catch (JSONException e) {
            // malformed response keeps the default code and message
        }
        success = code == 0;
    }

}
