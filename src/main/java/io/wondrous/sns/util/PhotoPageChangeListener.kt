/*
 * Makes a photo pager wrap around. Selecting the last position maps to page 1, and selecting
 * position 0 maps to count minus 2. Once scrolling goes idle, the pager jumps to that page without
 * animation. Swiping is blocked while settling.
 */
package io.wondrous.sns.util

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import io.wondrous.sns.ui.adapters.NotScrollableViewPager
import io.wondrous.sns.ui.adapters.PhotoPagerAdapter

internal class PhotoPageChangeListener(
    private val photoViewPager: NotScrollableViewPager,
    private val photosAdapter: PhotoPagerAdapter,
    private val photoCounter: TextView
) : ViewPager.OnPageChangeListener {

    /**
     * Page to jump to at the next idle state; -1 when no jump is pending.
     */
    private var currentPage = -1

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_SETTLING -> photoViewPager.setPagingEnabled(false)
            ViewPager.SCROLL_STATE_IDLE -> {
                photoViewPager.setPagingEnabled(true)
                if (currentPage != -1) {
                    photoViewPager.setCurrentItem(currentPage, false)
                    currentPage = -1
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // does nothing
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        // Worked example with count 5: selecting 4 gives 1, selecting 0 gives 3, and 1 to 3 stay
        // as they are. The counter shows that result.
        if (photosAdapter.getCount() == position + 1) {
            currentPage = 1
        } else if (position == 0) { // user scrolled left on the first element
            currentPage = photosAdapter.getCount() - 2
        }

        photoCounter.text = (currentPage).toString()
    }
}
