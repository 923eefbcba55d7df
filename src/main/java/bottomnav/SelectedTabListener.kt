package bottomnav

import android.view.MenuItem
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import org.koin.android.ext.android.get

/** The tab that a bottom navigation item stands for. */
internal fun MenuItem.bottomNavigationTab(): BottomNavigationTab? = when (itemId) {
    R.id.nav_home -> BottomNavigationTab.HOME
    R.id.nav_vpaas -> BottomNavigationTab.LIVE
    R.id.nav_channels -> BottomNavigationTab.CHANNELS
    R.id.nav_profile -> BottomNavigationTab.PROFILE
    else -> null
}

/**
 * A tap on a bottom tab of the session shell (or a tab selected for the user): it is logged as a
 * navigation click with the tab's label and the tab's destination is shown.
 */
class SelectedTabListener(private val activity: UserSessionActivity) : NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        activity.get<AnalyticsWrapper>().logEvent(
            Event.NAVIGATION_CLICK,
            mapOf(EventProperties.NAVIGATION_LABEL to item.title?.toString())
        )
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment
        return NavigationUI.onNavDestinationSelected(item, navHost.navController)
    }
}
