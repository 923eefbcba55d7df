package io.wondrous.sns.ui.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A fragment pager adapter that keeps the page shown as [currentPrimaryItem] (set before a pager
 * destroys any page). Only the shown page is resumed.
 */
abstract class BaseFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    lateinit var currentPrimaryItem: Fragment
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentPrimaryItem = `object` as Fragment
    }
}
