/*
 * Opens the game detail scheme for the game held in the reference when a view is clicked.
 */
package com.ellelix.zcgamesdk.plugin.adapter

import android.view.View
import com.ellelix.zcgamesdk.plugin.model.GameBean
import com.ellelix.zcgamesdk.plugin.util.MyConstant
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil
import java.util.concurrent.atomic.AtomicReference

internal class GameDetailClickListener(private val gameBean: AtomicReference<GameBean?>) : View.OnClickListener {
    override fun onClick(view: View) {
        SchemeUtil.startGame(
            view,
            MyConstant.gameDetailScheme + gameBean.get()!!.id
        )
    }
}
