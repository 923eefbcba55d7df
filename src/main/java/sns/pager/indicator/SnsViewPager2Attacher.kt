/*
 * Syncs a pager indicator with a ViewPager2: the adapter's item count becomes the dot count, and
 * the pager's current item becomes the selected position.
 */
package sns.pager.indicator

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import iz.PagerIndicator
import nz.PagerAttacher

@RestrictTo(LIBRARY_GROUP)
abstract class SnsViewPager2Attacher : PagerAttacher() {

    /**
     * This method is final, so subclasses change the behaviour through updateIndicator. It passes
     * the adapter and pager as they are at the moment of attaching.
     */
    final override fun attach(indicator: PagerIndicator) {
        val adapter = attachedAdapter
        val viewPager = pager

        updateIndicator(indicator, adapter, viewPager)
    }

    open fun updateIndicator(
        indicator: PagerIndicator,
        attachedAdapter: RecyclerView.Adapter<*>,
        pager: ViewPager2
    ) {
        val items = attachedAdapter.itemCount
        val selectedItem = pager.currentItem

        // An empty adapter gives zero dots while the current item is still passed on.
        indicator.setDotCount(items)
        indicator.setCurrentPosition(selectedItem)
    }

}
