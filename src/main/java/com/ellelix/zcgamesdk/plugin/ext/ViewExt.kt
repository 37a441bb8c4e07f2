/*
 * Context and RecyclerView helpers. installed delegates to Util, and the last-visible lookup takes
 * the largest per-span position of a staggered grid: spans at 7 and 9 give 9.
 */
package com.ellelix.zcgamesdk.plugin.ext

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.ellelix.zcgamesdk.util.Util

fun Context.installed(pkg: String): Boolean = Util.installed(this, pkg)

/** 最后一个可见条目的位置，没有则 -1 */
fun RecyclerView.findLastVisiblePosition(): Int = when (val lm = layoutManager) {
    is LinearLayoutManager -> lm.findLastVisibleItemPosition()
    is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
    else -> -1
}
