package io.wondrous.sns.economy

import android.view.KeyEvent
import android.view.View

/**
 * Closes the recharge menu when the back key is released on its view.
 */
class RechargeKeyListener(private val fragment: RechargeBaseFragment) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) {
            fragment.dismissAllowingStateLoss()
        }
        return true
    }
}
