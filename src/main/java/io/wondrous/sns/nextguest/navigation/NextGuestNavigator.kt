/*
 * Declares the screens the next-guest navigation fragment can open and how that fragment is
 * closed. Most calls take a Context and a FragmentManager; host settings take the settings to show
 * instead, and close takes the fragment itself.
 */
package io.wondrous.sns.nextguest.navigation

import android.content.Context
import androidx.fragment.app.FragmentManager
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings

interface NextGuestNavigator {
    fun showGameDialog(context: Context, fragmentManager: FragmentManager)
    fun showWasParticipant(context: Context, fragmentManager: FragmentManager)
    fun showHostSettings(fragmentManager: FragmentManager, hostSettings: NextGuestHostSettings)
    fun showNotInQueue(context: Context, fragmentManager: FragmentManager)
    fun showInQueue(context: Context, fragmentManager: FragmentManager)
    fun showQuit(context: Context, fragmentManager: FragmentManager)
    fun close(fragment: NextGuestNavigationFragment)
}
