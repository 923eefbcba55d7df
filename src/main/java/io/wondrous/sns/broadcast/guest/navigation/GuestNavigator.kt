/*
 * Declares the screens that guest navigation can open. GuestNavigationFragment holds an injected
 * implementation and calls it for each view model event. It passes the context and the fragment
 * manager each dialog should use. Other methods take a GuestRequestsFragment or any fragment, so
 * an implementation can act on request screens too.
 */
package io.wondrous.sns.broadcast.guest.navigation

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selvetor.sns.features.SnsFeature
import io.wondrous.sns.broadcast.guest.request.GuestRequestsFragment
import io.wondrous.sns.data.model.SnsUserDetails

interface GuestNavigator {
    fun showGuestTutorial(fragment: GuestNavigationFragment)
    fun showGuestBroadcasterDialog(context: Context, fragmentManager: FragmentManager)
    fun showPendingRequestDialog(context: Context, fragmentManager: FragmentManager)
    fun showGuestDetails(fragmentManager: FragmentManager, userDetails: SnsUserDetails)
    fun showUserNameDialog(context: Context, fragmentManager: FragmentManager, userName: String?)
    fun showJoinCallout(context: Context, fragmentManager: FragmentManager)
    fun showFeatureDialog(context: Context, fragmentManager: FragmentManager, feature: SnsFeature)
    /**
     * GuestNavigationFragment passes a dialog body string as titleId and a per-feature id as
     * scheduleDateId.
     */
    fun showEndGuestDialog(context: Context, fragmentManager: FragmentManager, @StringRes titleId: Int, @IdRes scheduleDateId: Int)
    fun showRequestDialog(fragmentManager: FragmentManager, userName: String?)
    fun showError(fragment: Fragment, throwable: Throwable)
    fun showSnackbar(view: View, @StringRes messageResId: Int)
    /**
     * Takes the GuestRequestsFragment to update and the count to show on it.
     */
    fun setRequestCount(fragment: GuestRequestsFragment, count: Int)
    fun showReplaceGuestDialog(fragment: GuestRequestsFragment, currentGuestName: String?, newGuestName: String?)
    fun showTaggedFragment(fragment: Fragment, userName: String?)
}
