/*
 * Guards image loading against dead screens. loadImage passes the URL to Glide only after
 * assertActivityNotDestroy finds the owning Activity still alive.
 */
package com.ellelix.zcgamesdk.plugin.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Glide 加载网络图片（页面已销毁时不加载） */
fun ImageView.loadImage(url: String?) {
    if (assertActivityNotDestroy(context)) {
        Glide.with(context).load(url).into(this)
    }
}

/** context 所属 Activity 未结束/未销毁（非 Activity 的 context 视为可用） */
fun assertActivityNotDestroy(context: Context?): Boolean {
    var c = context
    // Unwraps ContextWrapper layers until an Activity turns up. A non-null context with no
    // Activity in its chain yields true.
    while (c is ContextWrapper) {
        if (c is Activity) return !c.isFinishing && !c.isDestroyed
        c = c.baseContext
    }
    return context != null
}
