/*
 * Base holder typed on MenuItem whose subclasses implement bindItem to fill their view.
 */
package io.wondrous.sns.ui.views.menu

import android.view.MenuItem
import android.view.View

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

abstract class AbsSnsOverflowViewHolder(view: View) : RecyclerListViewHolder<MenuItem>(view) {

    abstract fun bindItem()
}
