// Stand-in for the pager dots indicator library (see PagerIndicator.java).
package iz

import androidx.viewpager2.widget.ViewPager2
import nz.PagerAttacher

/** Binds [indicator] to [pager] anew through [attacher]. */
class PagerIndicatorListener(
    private val indicator: PagerIndicator,
    private val pager: ViewPager2,
    private val attacher: PagerAttacher
) : Runnable {
    override fun run() {
        attacher.detach()
        attacher.attach(indicator, pager)
    }
}
