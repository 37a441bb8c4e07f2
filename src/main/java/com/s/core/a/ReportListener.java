package com.s.core.a;

import com.s.core.c.ApiResponse;

public interface ReportListener {
    void onReported(ApiResponse response);
}
