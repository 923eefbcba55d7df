/*
 * Drives a pager indicator from a ViewPager2 whose adapter may hide pages: for a
 * ProfileEditModulePagerAdapter the dot count and positions come from its visible pages, and other
 * adapters use the base behaviour.
 */
package sns.profile.edit.page.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import iz.PagerIndicator
import sns.pager.indicator.SnsViewPager2Attacher
import sns.profile.edit.page.adapter.ProfileEditModulePagerAdapter

class ProfilePagerIndicatorAttacher : SnsViewPager2Attacher() {

    override fun onPageScrolled(indicator: PagerIndicator, position: Int, positionOffset: Float) {
        var adjustedPosition: Int = position
        val adapter = currentAdapter
        if (adapter is ProfileEditModulePagerAdapter) {
            adjustedPosition = adapter.getVisiblePosition(position)
        }

        // A page the adapter maps to -1 moves no dot, so scrolling across it leaves the indicator
        // where it was.
        if (adjustedPosition != -1) {
            super.onPageScrolled(indicator, adjustedPosition, positionOffset)
        }
    }

    override fun updateIndicator(indicator: PagerIndicator, attachedAdapter: RecyclerView.Adapter<*>, pager: ViewPager2) {
        if (attachedAdapter is ProfileEditModulePagerAdapter) {
            indicator.dotCount = attachedAdapter.getVisibleCount()
            // On -1 the current dot is kept.
            attachedAdapter.getVisiblePosition(pager.currentItem).takeIf { it != -1 }?.let { visiblePosition ->
                indicator.currentPosition = visiblePosition
            }
        } else {
            super.updateIndicator(indicator, attachedAdapter, pager)
        }
    }
}
