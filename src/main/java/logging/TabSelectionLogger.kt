package logging

import android.util.Log
import com.google.android.material.tabs.TabLayout

/**
 * Logs the tab that the user selects in a [io.wondrous.sns.util.fragments.views.TabsLayout], by
 * its position and text.
 */
class TabSelectionLogger : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        Log.d("TabsLayout", "tab selected: ${tab.position} ${tab.text}")
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
