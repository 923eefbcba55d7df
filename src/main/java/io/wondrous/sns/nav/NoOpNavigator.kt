/*
 * Registers a navigator under the name "noop" whose destinations lead nowhere: navigate reports
 * success by returning the destination it was given and ignores its arguments, options and extras.
 */
package io.wondrous.sns.nav

import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("noop")
class NoOpNavigator() : Navigator<NavDestination>() {

    override fun createDestination(): NavDestination {
        return NavDestination(this)
    }

    override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination? {
        // pretend like we always succeeded
        return destination
    }
}
