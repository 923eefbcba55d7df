/*
 * Keeps a drill-down menu whose current level lives in the adapter and whose header item is drawn
 * by the subclass through showItem. Tapping an item with non-empty subItems saves the current
 * level on backstack. The tapped item then becomes a back header whose action is goUp, and its
 * subItems fill the list. goUp pops a saved level, or restores the root items when the stack is
 * empty. Items with only a clickAction run it, then post DelayedItemClick 300 ms later on the main
 * thread.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R
import java.util.Stack

abstract class ActionMenu(val context: Context,
                          val items: List<ActionMenuItemData>,
                          var header: ActionMenuItemData? = null) {

    /**
     * Each entry is one saved level: its header at index 0 and then its rows, which is the layout
     * goUp splits apart.
     */
    val backstack = Stack<List<ActionMenuItemData>>()
    val adapter = ActionMenuAdapter { menuData -> menuClickCallback(menuData) }

    init {
        adapter.submitList(items)
    }

    /**
     * Non-empty subItems take precedence over clickAction. An empty list falls through to
     * clickAction, and an item with neither does nothing.
     */
    protected fun menuClickCallback(data: ActionMenuItemData) {
        data.subItems
            ?.takeIf { it.isNotEmpty() }
            ?.let { subItems ->
                val currentList = adapter.currentList
                // Keep the current level (header first) so goUp can restore it
                header?.let { currentHeader ->
                    backstack.push(listOf(currentHeader) + currentList)
                }

                listOf(ActionMenuItemData(data.title,
                    ResourcesCompat.getDrawable(context.resources, R.drawable.ic_icons_back, null), null, false,
                    clickAction = { goUp() }))
                    .plus(subItems).apply {
                        header = first().apply { showItem(this, { menuClickCallback(it) }) { dismiss() } }
                        adapter.submitList(subList(1, size))
                    }
            } ?: data.clickAction?.let { clickAction ->
                clickAction.invoke()
                Handler(Looper.getMainLooper()).postDelayed(DelayedItemClick(data, this), 300)
            }
    }

    private fun goUp() {
        // A root level without a header is never pushed, so an empty stack means the root.
        if (backstack.isEmpty()) {
            header = null
            // Replaces the back item in the header with a blank root header.
            showItem(ActionMenuItemData("", isRoot = true), { menuClickCallback(it) }) { dismiss() }
            adapter.submitList(items)
            return
        }
        backstack.pop().apply {
            header = first().apply { showItem(this, { menuClickCallback(it) }) { dismiss() } }
            adapter.submitList(subList(1, size))
        }
    }

    abstract fun showItem(item: ActionMenuItemData, callback: (menuData: ActionMenuItemData) -> Unit, closeAction: () -> Unit)

    abstract fun dismiss()
}
