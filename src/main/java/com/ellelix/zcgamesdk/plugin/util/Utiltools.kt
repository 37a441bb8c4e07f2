/*
 * Kotlin entry point that passes a possibly null Context to Util.getFragmentActivity and returns
 * its result unchanged.
 */
package com.ellelix.zcgamesdk.plugin.util

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.ellelix.zcgamesdk.util.Util

object Utiltools {
    fun getFragmentActivity(context: Context?): FragmentActivity? = Util.getFragmentActivity(context)
}
