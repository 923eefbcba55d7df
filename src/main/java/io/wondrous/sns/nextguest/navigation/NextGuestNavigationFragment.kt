/*
 * Turns next-guest navigation streams into screens: once injected, it subscribes in onCreate to
 * each stream of the navigation view model and hands each emission to the navigator, which opens a
 * dialog or closes this fragment. A CanJoin state instead adds a permission request fragment
 * before joining. Dialog answers come back as fragment results under fixed request keys, and the
 * pressed button becomes a call on the next-guest view model, such as ending the game or leaving
 * the queue.
 */
package io.wondrous.sns.nextguest.navigation

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.PermissionRequestFragment
import com.meetme.util.android.PermissionUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.NextGuestJoinState
import io.wondrous.sns.nextguest.NextGuestViewModel
import java.util.Arrays
import javax.inject.Inject
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class NextGuestNavigationFragment : SnsDaggerFragment<NextGuestNavigationFragment>() {

    /**
     * The view models are the activity's, shared with the stream page that feeds them.
     */
    override fun createInjector(): FragmentInjector<NextGuestNavigationFragment> = FragmentInjector { fragment ->
        getSnsComponent().inject(fragment)
        // Both view models are lateinit and set only in this injector, so reading them before it
        // has run throws UninitializedPropertyAccessException.
        val provider = ViewModelProvider(requireActivity(), getSnsComponent().viewModelFactory())
        navViewModel = provider.get(LiveNextGuestNavigationViewModel::class.java)
        viewModel = provider.get(LiveNextGuestViewModel::class.java)
    }

    @Inject
    lateinit var nextGuestNavigator: NextGuestNavigator

    lateinit var navViewModel: NextGuestNavigationViewModel

    lateinit var viewModel: NextGuestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navViewModel.closeEvents.observeWithOwner(this) {
            nextGuestNavigator.showGameDialog(requireContext(), parentFragmentManager)
        }
        navViewModel.quitEvents.observeWithOwner(this) {
            nextGuestNavigator.showQuit(requireContext(), parentFragmentManager)
        }
        navViewModel.hostSettings.observeWithOwner(this) {
            nextGuestNavigator.showHostSettings(childFragmentManager, it)
        }
        // Only CanJoin, WasParticipant and InQueue lead anywhere here; any other state is ignored.
        navViewModel.joinStateChanges.observeWithOwner(this) {
            when (it) {
                is NextGuestJoinState.CanJoin -> {
                    // Ask for the streaming permissions before joining
                    val arguments = Bundle()
                    val permissionFragment: Fragment = PermissionRequestFragment()
                    permissionFragment.arguments = arguments
                    // Only the first two entries of BROADCAST_PERMISSIONS are requested; copyOf
                    // pads with null if the array is shorter.
                    arguments.putStringArray("permissions", Arrays.copyOf(PermissionUtils.BROADCAST_PERMISSIONS, 2))
                    // No target fragment is set, only the request code, which also names the
                    // fragment: with code 3 the tag becomes "a:3".
                    permissionFragment.setTargetFragment(null, REQUEST_CODE_START_GAME)
                    arguments.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
                    arguments.putString("rationalMessage", getString(R.string.sns_next_date_streaming_permissions_required))
                    // The request fragment is added to the parent manager, so it sits beside this
                    // fragment rather than inside it.
                    parentFragmentManager.beginTransaction()
                        .add(permissionFragment, "a:${permissionFragment.targetRequestCode}")
                        .commit()
                }
                is NextGuestJoinState.WasParticipant -> nextGuestNavigator.showWasParticipant(requireContext(), childFragmentManager)
                is NextGuestJoinState.InQueue -> nextGuestNavigator.showInQueue(requireContext(), parentFragmentManager)
                else -> {
                }
            }
        }
        // Unlike joinStateChanges, every state here opens a screen: InQueue shows the in-queue
        // screen and anything else shows the not-in-queue one.
        navViewModel.joinStateEvents.observeWithOwner(this) {
            when (it) {
                is NextGuestJoinState.InQueue -> nextGuestNavigator.showInQueue(requireContext(), parentFragmentManager)
                else -> nextGuestNavigator.showNotInQueue(requireContext(), parentFragmentManager)
            }
        }
        navViewModel.finishEvents.observeWithOwner(this) {
            nextGuestNavigator.close(this)
        }
        // A cancelled pending join closes this fragment just as a finish does.
        navViewModel.cancelPending.observeWithOwner(this) {
            nextGuestNavigator.close(this)
        }

        // This extension registers on the parent fragment manager, so a dialog must set its result
        // there under this exact key to be heard.
        setFragmentResultListener("NextGuestNavigator:requestKey:endGameDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.endNextGuest()
            }
        }

        // The start is asked again for every result from this dialog; it goes through once a
        // positive press has marked the introduction seen.
        setFragmentResultListener("NextGuestNavigator:requestKey:nueDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.setNueShown()
            }
            viewModel.startNextGuest()
        }

        setFragmentResultListener("NextGuestNavigator:requestKey:leaveQueueDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                // In this dialog the neutral button leaves the queue, while in the leave-game
                // dialog it is the positive button.
                DialogInterface.BUTTON_NEUTRAL -> viewModel.leaveQueue()
            }
        }

        setFragmentResultListener("NextGuestNavigator:requestKey:leaveGameDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.leaveQueue()
            }
        }
    }

    companion object {
        /**
         * Stored as the permission fragment's request code and repeated in its tag.
         */
        private const val REQUEST_CODE_START_GAME = 3
        /**
         * Bundle key under which a dialog result carries the id of the pressed button.
         */
        private const val KEY_MODAL_DIALOG_BUTTON = "key_modal_dialog_button"
    }
}
