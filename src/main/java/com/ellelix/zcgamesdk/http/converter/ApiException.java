/*
 * IOException that carries the server's non-zero code with its message; Retrofit hands it to
 * onFailure, where LoginRepository reads the message.
 */
package com.ellelix.zcgamesdk.http.converter;

import java.io.IOException;

/**
 * 接口返回 code≠0 时的错误，message 为服务端的 msg
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
