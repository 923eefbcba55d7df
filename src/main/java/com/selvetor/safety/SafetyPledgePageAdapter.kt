/*
 * Feeds SafetyPledgePage entries to a ViewPager, building a themed SafetyPledgePageView for each
 * position and labelling it with its place in the pledge. The fragment sets pages and
 * backgroundCheckTextEnabled and then notifies the adapter. Both values are read only when a page
 * view is instantiated.
 */
package com.selvetor.safety

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import android.view.ViewGroup
import de.renmezo.calrivex.R
import io.wondrous.sns.util.AttrResolver

/**
 * Adapter for the SafetyPledgeFragment
 */
class SafetyPledgePageAdapter(private val listener: SafetyPledgePageView.SafetyPledgePagerListener, private val appName: String) : PagerAdapter() {

    var pages: List<SafetyPledgePage> = emptyList()
    var backgroundCheckTextEnabled = false

    /**
     * Each page's key object is its own view, returned by instantiateItem and removed in
     * destroyItem.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun getCount(): Int = pages.size

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewContext = container.context
        // Resolves the snsSafetyPledgeStyle attribute through AttrResolver, with
        // Sns_SafetyPledge_Default as the fallback.
        val style = AttrResolver.resolve(viewContext, R.attr.snsSafetyPledgeStyle, R.style.Sns_SafetyPledge_Default)
        val contextWrapper = ContextThemeWrapper(viewContext, style)

        val pledgePage = pages[position]
        val pledgePageView = SafetyPledgePageView(contextWrapper, pledgePage, appName)
        pledgePageView.setBackgroundCheckTextEnabled(backgroundCheckTextEnabled)
        pledgePageView.setButtonListener(listener)

        // Page number
        val pageNumber = position + if (pages.contains(SafetyPledgePage.INTRO)) 0 else 1
        // When INTRO is listed, it counts as page 0 and is left out of the total. With pageOrder's
        // four pages, MEET_SAFELY at position 1 reads 1 of 3. Without INTRO, position 0 of three
        // pages reads 1 of 3.
        val pageCount = pages.size + if (pages.contains(SafetyPledgePage.INTRO)) -1 else 0
        pledgePageView.progressText?.text =
                pledgePageView.resources.getString(R.string.sns_safety_pledge_progress, pageNumber, pageCount)

        container.addView(pledgePageView)
        return pledgePageView
    }
}
