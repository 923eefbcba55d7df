/*
 * Pager adapter that records each fragment it creates by page position and forgets it when the
 * page is destroyed. Both overrides are final, so subclasses cannot bypass the bookkeeping.
 */
package io.wondrous.sns

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

internal abstract class SavedFragmentStatePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Keyed by position. It holds only fragments returned by instantiateItem that destroyItem has not yet removed.
     */
    val fragments: SparseArray<Fragment> = SparseArray()

    final override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry before the base call keeps the array from pointing to a fragment that
        // is being torn down.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base adapter returns a Fragment, and recording it here also covers fragments
        // restored from saved state.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }
}
