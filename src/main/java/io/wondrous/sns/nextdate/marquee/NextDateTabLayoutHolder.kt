/*
 * Builds the tab bar inside an app bar from the NextDateTab entries and forwards tab selections to
 * a listener. The constructor fills the tabs first and registers the selection callback
 * afterwards, so TabLayout's automatic selection of the first added tab is not reported. Each tab
 * stores its enum entry as its tag, and the callback reads that tag back to report which tab was
 * chosen. Because freeDrinksEnabled starts false and is read only inside populateTabs, setting it
 * has no effect until populateTabs is called again.
 */
package io.wondrous.sns.nextdate.marquee

import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.feed2.DateTabBottomBorder
import io.wondrous.sns.util.extensions.setPaddingOptional

class NextDateTabLayoutHolder(
    parent: AppBarLayout,
    private val tabListener: TabListener,
) {
    private val tabLayout: TabLayout = parent.findViewById(R.id.sns_next_date_tab_layout)
    private val dateTabBottomBorder: DateTabBottomBorder = parent.findViewById(R.id.dateTabBottomBorder)
    var freeDrinksEnabled = false

    /**
     * Walks the view tree under tabs recursively and zeroes the bottom margin of every ImageView
     * it finds. It reassigns the params and requests layout so the change is applied, and params
     * that are not margin params are left unchanged.
     */
    private fun removeImageBottomMargins(tabs: ViewGroup) {
        for (i in 0 until tabs.childCount) {
            when (val tabChild = tabs.getChildAt(i)) {
                is ViewGroup -> {
                    removeImageBottomMargins(tabChild)
                }
                is ImageView -> {
                    val params = tabChild.layoutParams.apply {
                        (this as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
                    }
                    tabChild.layoutParams = params

                    tabChild.requestLayout()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Rebuilds the bar from scratch, so it can be called again after freeDrinksEnabled changes
     * without creating duplicate tabs.
     */
    fun populateTabs() {
        with(tabLayout) {
            removeAllTabs()

            NextDateTab.values()
                .filter {
                    when (it) {
                        NextDateTab.FREE_DRINKS -> {
                            freeDrinksEnabled
                        }
                        else -> {
                            true
                        }
                    }
                }
                .forEach {
                    val tab = newTab()
                    tab.setText(it.getTitle())
                    tab.setIcon(it.getIcon())
                    tab.tag = it
                    addTab(tab)
                }

            // This runs after all tabs are added, so the icon views of every new tab exist when
            // the margins are stripped.
            removeImageBottomMargins(this)

            // Outer padding goes only on the first and last tab
            val tabsPadding = resources.getDimensionPixelOffset(R.dimen.sns_next_date_tabs_padding)
            // The first child of the TabLayout is taken as the container holding one view per tab,
            // and the cast throws if it is not a ViewGroup.
            val tabsContainer = getChildAt(0) as ViewGroup
            // With three tabs, for example, index 0 gets start padding, index 2 gets end padding
            // and index 1 is zeroed. A single tab gets no padding at all.
            when (val tabsCount = tabsContainer.childCount) {
                0 -> {}
                1 -> {
                    with(tabsContainer.getChildAt(0)) {
                        setPadding(0, 0, 0, 0)
                    }
                }
                else -> {
                    for (i in 0 until tabsCount) {
                        val tab = tabsContainer.getChildAt(i)
                        when (i) {
                            0 -> {
                                tab.setPaddingOptional(startPadding = tabsPadding)
                            }
                            tabsCount - 1 -> {
                                tab.setPaddingOptional(endPadding = tabsPadding)
                            }

                            else -> {
                                tab.setPadding(0, 0, 0, 0)
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        populateTabs()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabData = tab.tag
                // Tabs whose tag is not a NextDateTab are ignored.
                if (tabData is NextDateTab) {
                    tabListener.onTabSelected(tabData)
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {}
            override fun onTabReselected(p0: TabLayout.Tab?) {}
        })
    }

    interface TabListener {
        fun onTabSelected(tab: NextDateTab)
    }
}
