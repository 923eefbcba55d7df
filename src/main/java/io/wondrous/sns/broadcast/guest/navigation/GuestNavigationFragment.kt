/*
 * Turns guest broadcast events from GuestNavigationViewModel into screens. In onCreate the
 * fragment subscribes to each of the view model's event streams. Each event becomes a
 * GuestNavigator call, a permission request fragment, or a GuestRequestsFragment. onActivityResult
 * sends one dialog result back into the view model, and the resulting event comes back through the
 * same subscriptions. The subscriptions are owned by this fragment, and the view model and
 * navigator are injected, so they must be in place before onCreate runs.
 */
package io.wondrous.sns.broadcast.guest.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.meetme.util.android.PermissionUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.guest.request.GuestRequestsFragment
import io.wondrous.sns.fragment.SnsDaggerFragment
import javax.inject.Inject
import com.meetme.util.android.PermissionRequestFragment

class GuestNavigationFragment : SnsDaggerFragment<GuestNavigationFragment>() {

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    @ViewModel
    lateinit var viewModel: GuestNavigationViewModel

    @Inject
    lateinit var guestNavigator: GuestNavigator

    public override fun createInjector(): FragmentInjector<GuestNavigationFragment> =
            GuestNavigationFragmentInjector(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the join guest broadcast NUE modal, carrying a non-null intent
        // with the guest broadcast clicked action, goes back to the view model. No user details
        // and false flags are passed. Once the callout preference is set, this makes the view
        // model emit a new guest event, which triggers the permission request below.
        if (requestCode == R.id.sns_join_guest_broadcast_nue_modal && resultCode == Activity.RESULT_OK &&
            data != null && "io.wondrous.sns.ui.intent.action.ACTION_GUEST_BROADCAST_CLICKED" == data.action) {
            viewModel.onViewerGuestButtonClicked(isGuestBroadcaster = false, hasPendingRequest = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ask for the broadcast permissions before joining as a new guest
        observeWithOwner(viewModel.newGuestEvents, this) {
            // The bundle is attached to the fragment before it is filled, and the puts below go
            // into that same Bundle object.
            val args = Bundle()
            val permissionFragment = PermissionRequestFragment()
            permissionFragment.arguments = args
            // copyOf gives the fragment a new array instead of the shared constant.
            args.putStringArray("permissions", PermissionUtils.BROADCAST_PERMISSIONS.copyOf())
            // There is no target fragment, only request code 3. That code also forms the tag, so
            // the tag reads "a:3".
            permissionFragment.setTargetFragment(null, 3)
            args.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
            args.putString("rationalMessage",
                    getString(R.string.sns_broadcast_permissions_body, appSpecifics.appInfo.appDisplayName))
            // The permission fragment is added with a tag and no container.
            parentFragmentManager.beginTransaction()
                    .add(permissionFragment, "a" + ":" + permissionFragment.targetRequestCode)
                    .commit()
        }
        observeWithOwner(viewModel.guestBroadcasterEvents, this) {
            guestNavigator.showGuestBroadcasterDialog(requireContext(), parentFragmentManager)
        }
        observeWithOwner(viewModel.pendingRequestEvents, this) {
            guestNavigator.showPendingRequestDialog(requireContext(), parentFragmentManager)
        }
        observeWithOwner(viewModel.snackbarEvents, this) { (view, resId) ->
            guestNavigator.showSnackbar(view, resId)
        }
        // The NUE details and the feature dialog go to childFragmentManager, while the other
        // dialogs here use parentFragmentManager.
        observeWithOwner(viewModel.joinBroadcastNueDetails, this) { userDetails ->
            guestNavigator.showGuestDetails(childFragmentManager, userDetails)
        }
        observeWithOwner(viewModel.guestFeatureEvents, this) { feature ->
            guestNavigator.showFeatureDialog(requireContext(), childFragmentManager, feature)
        }
        observeWithOwner(viewModel.userNameEvents, this) { name ->
            guestNavigator.showUserNameDialog(requireContext(), parentFragmentManager, name)
        }
        observeWithOwner(viewModel.guestEntryEvents, this) {
            guestNavigator.showJoinCallout(requireContext(), parentFragmentManager)
        }
        // Each NextFeature picks its own message string and id for the same end guest dialog.
        observeWithOwner(viewModel.nextFeatureEvents, this) { feature ->
            when (feature) {
                GuestNavigationViewModel.NextFeature.POLLS ->
                    guestNavigator.showEndGuestDialog(requireContext(), parentFragmentManager,
                            R.string.sns_polls_guest_disabled_dialog_message,
                            R.id.sns_request_end_guest_dialog_polls)
                GuestNavigationViewModel.NextFeature.NEXT_DATE ->
                    guestNavigator.showEndGuestDialog(requireContext(), parentFragmentManager,
                            R.string.sns_next_date_end_guest_dialog_body,
                            R.id.sns_request_end_guest_dialog_next_date)
                GuestNavigationViewModel.NextFeature.NEXT_GUEST ->
                    guestNavigator.showEndGuestDialog(requireContext(), parentFragmentManager,
                            R.string.sns_next_guest_end_guest_dialog_body,
                            R.id.sns_request_end_guest_dialog_next_guest)
            }
        }
        // The emitted user name is ignored. The tag lookup keeps a second GuestRequestsFragment
        // from being shown while one is already attached.
        observeWithOwner(viewModel.guestStreamingStatus, this) {
            val fragmentManager = parentFragmentManager
            if (fragmentManager.findFragmentByTag("GuestRequestsFragment") == null) {
                GuestRequestsFragment().show(fragmentManager, "GuestRequestsFragment")
            }
        }
        observeWithOwner(viewModel.errorEvents, this) {
            guestNavigator.showError(this, it)
        }
        observeWithOwner(viewModel.dismissEvents, this) {
            guestNavigator.showGuestTutorial(this)
        }
    }

    companion object
}
