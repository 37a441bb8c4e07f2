/*
 * Pairs a JavaScript entry name with a flat list of alternating keys and values, and renders that
 * list as a single-quoted JSON object string to use as the script's argument.
 */
package com.zenrario.myconst;

import org.json.JSONObject;

import java.util.ArrayList;

public class SDKParams {
    private String _javaScript;
    /**
     * Even indexes hold keys and odd indexes hold their values, in insertion order.
     */
    private ArrayList _params = new ArrayList();

    public SDKParams(String script) {
        _javaScript = script;
    }

    public void AddParams(String val) {
        _params.add(val);
    }

    public void ClearParams() {
        _params.clear();
    }

    public String GetJavaScript() {
        return _javaScript;
    }

    //返回javascript的参数格式化终的json
    public String GetJavaScriptParams() {
        // For example, with "a","1","b","x'y" this gives '{"a":"1","b":"x\'y"}'. An empty list
        // gives '{}', and an odd count leaves the last key followed by a bare colon.
        String temp = "'{";
        for(int i=0; i<_params.size(); i++) {
            if(i % 2 == 0)
                temp += quote(_params.get(i))+":";
            else {
                if(i == _params.size()-1)
                    temp += quote(_params.get(i));
                else
                    temp += quote(_params.get(i)) + ",";
            }
        }
        temp += "}'";
        return temp;
    }

    //JSON字符串转义，再按单引号包裹的脚本参数转义
    private static String quote(Object val) {
        // Backslashes are doubled before single quotes are escaped, so the backslash added in
        // front of each quote is not doubled again.
        return JSONObject.quote(String.valueOf(val)).replace("\\", "\\\\").replace("'", "\\'");
    }
}
