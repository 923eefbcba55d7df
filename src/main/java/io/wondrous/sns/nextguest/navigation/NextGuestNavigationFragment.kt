package io.wondrous.sns.nextguest.navigation

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.meetme.util.android.PermissionUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import injection.FragmentInjector
import io.wondrous.sns.FragmentDaggerInjector
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nextguest.NextGuestJoinState
import io.wondrous.sns.nextguest.NextGuestViewModel
import java.util.Arrays
import javax.inject.Inject
import permissions.PermissionRequestFragment
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class NextGuestNavigationFragment : SnsDaggerFragment<NextGuestNavigationFragment>() {

    /**
     * The number 3 is passed as given; its meaning sits in FragmentDaggerInjector.
     */
    override fun createInjector(): FragmentInjector<NextGuestNavigationFragment> = FragmentDaggerInjector(this, 3)

    @Inject
    lateinit var nextGuestNavigator: NextGuestNavigator

    @ViewModel
    lateinit var navViewModel: NextGuestNavigationViewModel

    @ViewModel
    lateinit var viewModel: NextGuestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers follow this fragment's lifecycle. Dialogs go to the parent manager, while host
        // settings go to the child manager.
        observeWithOwner(navViewModel.gameDialogEvents(), this) {
            nextGuestNavigator.showGameDialog(requireContext(), parentFragmentManager)
        }
        observeWithOwner(navViewModel.quitEvents(), this) {
            nextGuestNavigator.showQuit(requireContext(), parentFragmentManager)
        }
        observeWithOwner(navViewModel.hostSettings(), this) {
            nextGuestNavigator.showHostSettings(childFragmentManager, it)
        }
        // Only CanJoin, WasParticipant and InQueue lead to a screen here; any other state is
        // ignored.
        observeWithOwner(navViewModel.joinStateChanges(), this) {
            when (it) {
                is NextGuestJoinState.CanJoin -> {
                    // Ask for the streaming permissions before joining
                    val arguments = Bundle()
                    // The bundle is attached before it is filled. The fragment keeps the same
                    // Bundle reference, so the later puts still reach it.
                    val permissionFragment: Fragment = PermissionRequestFragment()
                    permissionFragment.arguments = arguments
                    // Copies only the first two entries; a shorter source array would be padded
                    // with nulls.
                    arguments.putStringArray("permissions", Arrays.copyOf(PermissionUtils.BROADCAST_PERMISSIONS, 2))
                    // No target fragment is set; this only records the request code, which also
                    // forms the tag, giving "a:3".
                    permissionFragment.setTargetFragment(null, REQUEST_CODE_START_GAME)
                    arguments.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
                    arguments.putString("rationalMessage", getString(R.string.sns_next_date_streaming_permissions_required))
                    // Added without a container view and committed asynchronously.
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
        observeWithOwner(navViewModel.joinStateEvents(), this) {
            when (it) {
                is NextGuestJoinState.InQueue -> nextGuestNavigator.showInQueue(requireContext(), parentFragmentManager)
                else -> nextGuestNavigator.showNotInQueue(requireContext(), parentFragmentManager)
            }
        }
        observeWithOwner(navViewModel.finishEvents(), this) {
            nextGuestNavigator.close(this)
        }
        observeWithOwner(navViewModel.closeEvents(), this) {
            nextGuestNavigator.close(this)
        }

        // A result without the button key yields null and matches no branch.
        setFragmentResultListener("NextGuestNavigator:requestKey:endGameDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.dismissBroadcasterEnd()
            }
        }

        // reset runs for every result from this dialog, after cancelJoin on a positive press.
        setFragmentResultListener("NextGuestNavigator:requestKey:nueDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.cancelJoin()
            }
            viewModel.reset()
        }

        // Here the neutral button hides the dialog, unlike the positive button in the leave-game
        // dialog.
        setFragmentResultListener("NextGuestNavigator:requestKey:leaveQueueDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_NEUTRAL -> viewModel.hideNueDialog()
            }
        }

        setFragmentResultListener("NextGuestNavigator:requestKey:leaveGameDialog") { _, result ->
            when (result[KEY_MODAL_DIALOG_BUTTON]) {
                DialogInterface.BUTTON_POSITIVE -> viewModel.hideNueDialog()
            }
        }
    }

    companion object {
        /**
         * Stored as the permission fragment's target request code and appended to its tag.
         */
        private const val REQUEST_CODE_START_GAME = 3
        private const val KEY_MODAL_DIALOG_BUTTON = "key_modal_dialog_button"
    }
}
