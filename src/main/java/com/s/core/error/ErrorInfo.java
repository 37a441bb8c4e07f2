package com.s.core.error;

/**
 * 错误信息：错误码 + 描述
 */
public class ErrorInfo {

    public int code;

    public String message;

    public ErrorInfo() {
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
