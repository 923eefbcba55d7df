/*
 * Drives the unblock contextual action bar. The caller sets title, colours and callbacks before
 * starting the mode, because onCreateActionMode reads them. The mode is kept so finish() can end
 * it. Its destruction clears the mode and calls cancelAction.
 */
package io.wondrous.sns.blockedusers

import android.view.Menu
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.core.graphics.drawable.DrawableCompat
import de.renmezo.calrivex.R

class UnblockActionMode : ActionMode.Callback {
    var actionMode: ActionMode? = null
    var cancelAction: (() -> Unit)? = null
    var unblockAction: (() -> Unit)? = null
    var title: String? = null
    var dialog: AlertDialog? = null
    var count: Int? = null
    @ColorInt
    var iconColor: Int = 0
    @ColorInt
    var titleColor: Int = 0

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        this.actionMode = mode
        mode.menuInflater?.inflate(R.menu.sns_action_mode_unblock, menu)
        mode.title = title
        // A colour of 0 means no tint. The tinted drawable is assigned back to the item.
        if (menu != null && iconColor != 0) {
            val size = menu.size()
            for (index in 0 until size) {
                menu.getItem(index)
                    .also { item -> item.icon?.let { icon -> DrawableCompat.setTint(icon, iconColor); item.icon = icon } }
            }
        }
        return true
    }

    /** Ends the action mode when it is on. */
    fun finish() {
        actionMode?.finish()
    }

    /**
     * Any item triggers the unblock, and the mode stays open until finish() is called.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        unblockAction?.invoke()
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        actionMode = null
        // This also runs when the mode ends through finish(), not only when the user cancels it.
        cancelAction?.invoke()
    }
}
