package io.wondrous.sns

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal abstract class SavedFragmentStatePageAdapter(fm: FragmentManager) : androidx.fragment.app.o0(fm) {

    /**
     * Keyed by position. It holds only fragments returned by f that a has not yet removed.
     */
    val fragments: SparseArray<Fragment> = SparseArray()

    final override fun a(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.a(container, position, obj)
    }

    final override fun f(position: Int, container: ViewGroup): Any {
        val fragment = super.f(position, container) as Fragment
        // Stored after the base call so the map holds exactly the instance returned.
        fragments.put(position, fragment)
        return fragment
    }
}
