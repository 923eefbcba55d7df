/*
 * Extends ItemSelection.Listener with a selection callback that takes an item position and returns
 * a Boolean.
 */
package io.wondrous.sns.scheduledshows.list

import com.meetme.util.android.ItemSelection

interface Callback : ItemSelection.Listener {
    fun onItemSelected(position: Int): Boolean
}
