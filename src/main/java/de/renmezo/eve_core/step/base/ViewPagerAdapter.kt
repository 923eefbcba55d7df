/*
 * Feeds a ViewPager2 with one ScreenStateFragment per ScreenState, keyed by each state's
 * stepIdNumeric. createFragment packs the state and its settings into arguments for new pages.
 * onBindViewHolder pushes the current state onto a page whose view already exists.
 */
package de.renmezo.eve_core.step.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import de.renmezo.eve_core.voting.InteractionLink

class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val screens: ArrayList<ScreenState>,
    private val defaultUiInteractions: DefaultUiInteraction,
    private val link: InteractionLink
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The list is emptied and announced before the new entries are added and announced again.
     */
    fun replaceScreens(list: ArrayList<ScreenState>) {
        this.screens.clear()
        notifyDataSetChanged()
        this.screens.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Must agree with getItemId: the pager keeps a fragment only while its id is still found here,
     * so stepIdNumeric values should be unique across screens.
     */
    override fun containsItem(itemId: Long): Boolean {
        return screens.any { it.stepIdNumeric == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val state = screens[position]
        val viewType = ScreenStateFragment.getViewType(state)
        return ScreenStateFragment().apply {
            arguments = Bundle().apply {
                putInt("viewType", viewType)
                putParcelable("link", link)
                putParcelable("state", state)
                putInt("position", position)
            }
        }
    }

    override fun getItemCount(): Int {
        return screens.size
    }

    override fun getItemId(position: Int): Long {
        return screens[position].stepIdNumeric
    }

    override fun getItemViewType(position: Int): Int {
        return ScreenStateFragment.getViewType(screens[position])
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as? FrameLayout)?.apply {
            // A fresh container has no child yet; its fragment reads the state from its arguments
            // instead.
            if (childCount == 0) return
            val screenState = screens[position]
            ScreenStateFragment.bindState(this[0], screenState)
        }
    }

}
