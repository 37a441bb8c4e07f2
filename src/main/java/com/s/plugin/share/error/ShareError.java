/*
 * Builds share-failure errors as plain ErrorInfo objects with fixed code 11 and the given message.
 */
package com.s.plugin.share.error;

import com.s.core.error.ErrorInfo;

/**
 * <br/>
 * <b>ClassName:</b> 分享错误内容<br/>
 */
public class ShareError extends ErrorInfo{
	public static ErrorInfo createError(String errorMsg)
    {
        return new ErrorInfo(11, errorMsg);
    }
}
