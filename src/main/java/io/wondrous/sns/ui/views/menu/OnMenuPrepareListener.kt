/*
 * Callback that receives an SnsMenu through onMenuPrepare.
 */
package io.wondrous.sns.ui.views.menu

internal interface OnMenuPrepareListener {

    fun onMenuPrepare(menu: SnsMenu)
}
