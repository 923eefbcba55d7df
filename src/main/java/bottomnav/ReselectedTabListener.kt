package bottomnav

import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationBarView
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * A tap on the bottom tab already shown: the tab returns to its first screen and that screen is
 * refreshed.
 */
class ReselectedTabListener(private val activity: UserSessionActivity) : NavigationBarView.OnItemReselectedListener {

    override fun onNavigationItemReselected(item: MenuItem) {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment
        navHost.navController.popBackStack(item.itemId, false)
        item.bottomNavigationTab()?.let { tab ->
            val publisher = activity.get<RefreshScreenPublisher>()
            activity.lifecycleScope.launch { publisher.send(tab) }
        }
    }
}
