/*
 * Maps a view to its parent when that parent is a ViewGroup, otherwise null.
 */
package de.renmezo.oasisplayer.oasisui.container

import android.view.View
import android.view.ViewGroup

object ParentViewGroup : (View) -> ViewGroup? {
    override fun invoke(view: View): ViewGroup? = view.parent as? ViewGroup
}
