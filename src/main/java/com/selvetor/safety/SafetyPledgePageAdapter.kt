package com.selvetor.safety

import android.view.View
import android.view.ViewGroup
import de.renmezo.calrivex.R
import io.wondrous.sns.util.AttrResolver

/**
 * Adapter for the SafetyPledgeFragment
 */
class SafetyPledgePageAdapter(private val listener: SafetyPledgePageView.SafetyPledgePagerListener, private val appName: String) : q2.a_2() {

    var pages: List<SafetyPledgePage> = emptyList()
    var backgroundCheckTextEnabled = false

    override fun g(item: Any, view: View): Boolean = view === item

    override fun c(): Int = pages.size

    override fun a(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun f(position: Int, container: ViewGroup): Any {
        val viewContext = container.context
        val style = AttrResolver.resolve(viewContext, R.attr.snsSafetyPledgeStyle, R.style.Sns_SafetyPledge_Default)
        val contextWrapper = m.c_2(viewContext, style)

        val pledgePage = pages[position]
        val pledgePageView = SafetyPledgePageView(contextWrapper, pledgePage, appName)
        // These flags are read only when a page is created, so a page built earlier keeps the
        // values it had then.
        pledgePageView.setBackgroundCheckTextEnabled(backgroundCheckTextEnabled)
        pledgePageView.setButtonListener(listener)

        // Page number
        val pageNumber = position + if (pages.contains(SafetyPledgePage.INTRO)) 0 else 1
        val pageCount = pages.size + if (pages.contains(SafetyPledgePage.INTRO)) -1 else 0
        pledgePageView.progressText?.text =
                pledgePageView.resources.getString(R.string.sns_safety_pledge_progress, pageNumber, pageCount)

        container.addView(pledgePageView)
        return pledgePageView
    }
}
