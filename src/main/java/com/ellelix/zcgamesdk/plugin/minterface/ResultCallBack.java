/*
 * Each hook has an empty default body, so any hook left unoverridden does nothing; onSuccess may
 * receive null.
 */
package com.ellelix.zcgamesdk.plugin.minterface;

/**
 * 接口结果回调，LoginRepository 在主线程调用；按需覆写
 */
public class ResultCallBack<T> {

    public void onSuccess(T result) {
    }

    public void onFailure(String error) {
    }

    // 成功或失败之后都会调用
    public void onComplete() {
    }
}
