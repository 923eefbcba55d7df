/*
 * Action mode callback for a multi-select delete bar. start opens it on an activity, the menu
 * comes from a resource with optionally tinted icons, and item clicks go to onItemSelected. While
 * the mode is open, setSelectedCount and setAllSelected update the title and the select and
 * deselect items. finishActionMode closes it, which runs onDismiss, and then restores a saved
 * status bar color.
 */
package io.wondrous.sns.views

import android.graphics.Color
import android.view.MenuItem
import android.view.Window
import androidx.annotation.ColorInt
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import de.renmezo.calrivex.R
import androidx.core.graphics.drawable.DrawableCompat

class DeleteActionMode : ActionMode.Callback {

    var activity: AppCompatActivity? = null
    var title: String? = null
    var statusBarColor: Int? = null

    @ColorInt
    var iconTint: Int = Color.TRANSPARENT

    @ColorInt
    var textColor: Int = Color.TRANSPARENT

    var onDismiss: (() -> Unit)? = null
    var onItemSelected: ((MenuItem) -> Unit)? = null

    private var actionMode: ActionMode? = null
    private var selectAllItem: MenuItem? = null
    private var deselectAllItem: MenuItem? = null
    private var removeItem: MenuItem? = null

    var selectAllVisible = true
    var deselectAllVisible = true

    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        actionMode = mode
        mode.menuInflater?.inflate(R.menu.sns_action_mode_delete, menu)
        // Picks up a title that setSelectedCount stored before the mode existed.
        mode.title = title

        selectAllItem = menu?.findItem(R.id.menu_select_all)
        deselectAllItem = menu?.findItem(R.id.menu_deselect_all)
        removeItem = menu?.findItem(R.id.menu_remove)

        // Transparent means no tint, and items without an icon are skipped. The size check keeps
        // the do-while from reading index 0 of an empty menu.
        if (menu != null && iconTint != Color.TRANSPARENT) {
            menu.size().takeIf { it > 0 }?.run {
                var index = 0
                do {
                    val item = menu.getItem(index)
                    item.icon
                        ?.also {
                            DrawableCompat.setTint(it, iconTint)
                            item.icon = it
                        }
                    index++
                } while (index < this)
            }
        }

        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        onDismiss?.invoke()
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        onItemSelected?.invoke(item)

        return true
    }

    /** Starts the mode on the activity's action bar. */
    fun start(activity: AppCompatActivity) {
        this.activity = activity
        activity.startSupportActionMode(this)
    }

    /** The title shows how many items are selected. */
    fun setSelectedCount(count: Int) {
        title = count.toString()
        // Before start or after the mode ends, actionMode is null, so only the stored title
        // changes.
        actionMode?.title = title
    }

    /** With all selected only "deselect all" is offered, else only "select all". */
    fun setAllSelected(allSelected: Boolean) {
        selectAllVisible = !allSelected
        deselectAllVisible = allSelected
        // invalidate makes the mode call onPrepareActionMode, which applies the two flags. For
        // example, allSelected true hides select all and shows deselect all.
        actionMode?.invalidate()
    }

    fun finishActionMode() {
        actionMode?.finish()

        val window: Window? = activity?.window
        if (window != null) {
            // With no saved color, the status bar is left unchanged.
            val color = statusBarColor ?: return
            window.statusBarColor = color
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu?): Boolean {
        selectAllItem?.isVisible = selectAllVisible
        deselectAllItem?.isVisible = deselectAllVisible

        return false
    }
}
