package com.zenrario.myconst;

import java.util.ArrayList;

public class SDKParams {
    private String _javaScript;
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
        String temp = "'{";
        for(int i=0; i<_params.size(); i++) {
            if(i % 2 == 0)
                temp += "\""+_params.get(i)+"\":";
            else {
                if(i == _params.size()-1)
                    temp += "\"" + _params.get(i) + "\"";
                else
                    temp += "\""+_params.get(i) + "\",";
            }
        }
        temp += "}'";
        return temp;
    }
}
