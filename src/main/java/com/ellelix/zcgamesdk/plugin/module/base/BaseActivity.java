/*
 * Subclasses must call super.onCreate and super.onDestroy to keep the activity list membership
 * correct. Calls passed to manageCall are kept until onDestroy cancels each one, and
 * LoginRepository then drops their callbacks apart from closing the dialog.
 */
package com.ellelix.zcgamesdk.plugin.module.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ellelix.zcgamesdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * SDK 界面基类：登记到 Util.getActivityList()，销毁时取消未完成的请求
 */
public class BaseActivity extends FragmentActivity {

    private final List<Call<?>> mCalls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getActivityList().add(this);
    }

    protected void manageCall(Call<?> call) {
        mCalls.add(call);
    }

    @Override
    protected void onDestroy() {
        for (Call<?> call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
        Util.getActivityList().remove(this);
        super.onDestroy();
    }
}
