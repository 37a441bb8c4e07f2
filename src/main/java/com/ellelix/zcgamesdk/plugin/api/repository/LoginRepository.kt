/*
 * Runs Retrofit calls asynchronously and reports results to a ResultCallBack on the main thread,
 * with an optional shared loading dialog and an optional failure toast. The public overloads only
 * set request's flags: a dialog appears when a context is given, tip controls the failure toast,
 * and closeOnSuccess controls whether success closes the dialog. Success calls onSuccess and then
 * onComplete. Failure closes the dialog, may toast, then calls onFailure and onComplete. A
 * canceled call only closes the dialog.
 */
package com.ellelix.zcgamesdk.plugin.api.repository

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ellelix.zcgamesdk.http.converter.ApiException
import com.ellelix.zcgamesdk.plugin.api.PluginApi
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack
import com.ellelix.zcgamesdk.util.ToastView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 执行接口请求，结果在主线程交给 ResultCallBack；可带加载框
 */
object LoginRepository {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One dialog for the whole process; a new request's dialog replaces any that is still showing.
     */
    private var dialog: ProgressDialog? = null

    // 失败时提示错误
    fun <T> anyCallback(call: Call<T>, callBack: ResultCallBack<T>) =
        request(null, call, callBack, true, true)

    // 请求期间显示加载框，失败时提示错误
    fun <T> anyCallback(context: Context?, call: Call<T>, callBack: ResultCallBack<T>) =
        request(context, call, callBack, true, true)

    // 错误只交给 onFailure
    fun <T> anyCallbackNeedError(call: Call<T>, callBack: ResultCallBack<T>) =
        request(null, call, callBack, false, true)

    // closeOnSuccess 为 false 时成功后加载框保留，由调用方 closeDialog()
    fun <T> anyCallbackNeedError(context: Context?, call: Call<T>, closeOnSuccess: Boolean, callBack: ResultCallBack<T>) =
        request(context, call, callBack, false, closeOnSuccess)

    // 不提示
    fun <T> anyCallbackNoTip(call: Call<T>, callBack: ResultCallBack<T>) =
        request(null, call, callBack, false, true)

    fun closeDialog() {
        handler.post {
            dialog?.let { if (it.isShowing) it.dismiss() }
            dialog = null
        }
    }

    private fun showDialog(context: Context) {
        // No dialog appears for a non-Activity context or a finishing Activity, but the request
        // still runs.
        if (context !is Activity || context.isFinishing) return
        handler.post {
            dialog?.let { if (it.isShowing) it.dismiss() }
            dialog = ProgressDialog(context).apply {
                setMessage("加载中...")
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    private fun <T> request(context: Context?, call: Call<T>, callBack: ResultCallBack<T>, tip: Boolean, closeOnSuccess: Boolean) {
        if (context != null) showDialog(context)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Any 2xx counts as success even when the body is null, such as a 204, so
                // onSuccess must accept null.
                if (response.isSuccessful) {
                    handler.post {
                        if (context != null && closeOnSuccess) closeDialog()
                        callBack.onSuccess(response.body())
                        callBack.onComplete()
                    }
                } else {
                    // A non-2xx response fails with its status code; 404 gives 请求失败(404).
                    fail("请求失败(" + response.code() + ")")
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A canceled call, for example one canceled by BaseActivity.onDestroy, gets
                // neither onFailure nor onComplete.
                if (call.isCanceled) {
                    if (context != null) closeDialog()
                    return
                }
                // An ApiException's server message is shown as it is; any other error, such as a
                // timeout, maps to a generic network message.
                fail(if (t is ApiException) t.message ?: "" else "网络异常，请稍后重试")
            }

            private fun fail(msg: String) {
                handler.post {
                    if (context != null) closeDialog()
                    // With no context, the toast uses the application context that ZCProxy.init
                    // stored in PluginApi.
                    if (tip) ToastView.makeText(context ?: PluginApi.context, msg)
                    callBack.onFailure(msg)
                    callBack.onComplete()
                }
            }
        })
    }
}
