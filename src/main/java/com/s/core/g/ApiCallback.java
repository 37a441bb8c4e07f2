package com.s.core.g;

public interface ApiCallback {
    void onSuccess(String response);

    void onFailure(int code, String message);
}
