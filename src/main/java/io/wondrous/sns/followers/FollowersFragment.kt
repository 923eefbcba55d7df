/*
 * Shows the followers list through its base class, turns its one enabled section header into a
 * follower-blast button, and then runs the broadcast-start flow that follows. A header tap calls
 * onRetry, which signals the FollowersViewModel. Successful blast responses reach
 * startBroadcastForFanClub and the activity-scoped StartBroadcastViewModel, and failures reach
 * onBlastError. That view model's LiveData outputs become permission requests, toasts, dialogs,
 * guideline screens and navigation, and the answers come back through fragment result listeners
 * and onActivityResult. Every dependency is assigned in onAttach before super.onAttach runs.
 */
package io.wondrous.sns.followers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.PermissionRequestFragment
import com.meetme.util.android.PermissionUtils
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.contentguidelines.ContentGuidelinesFragment
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsBroadcastPermissions
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.di.Injector
import io.wondrous.sns.follower_blast.FollowerBlastHelper
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.ui.SectionPresenter
import io.wondrous.sns.util.MiniProfileManager

class FollowersFragment : AbsFollowersFragment(), SectionPresenter.Listener {

    /**
     * Declares the class behind viewModel; every cast to FollowersViewModel in this fragment holds
     * only while this names FollowersViewModel or a subclass.
     */
    override val viewModelClass: Class<out AbsFollowersViewModel> = FollowersViewModel::class.java

    override fun setRefreshing(isRefreshing: Boolean) {
        super.setRefreshing(isRefreshing)
        // The retry action is bound only when a refresh starts, and nothing here clears it when
        // refreshing ends, so the button keeps calling refresh afterwards.
        if (isRefreshing) {
            multiStateView.setActionBtnOnClickListener { _ -> viewModel.refresh() }
        }
    }

    @JvmField
    var sectionPresenter: SectionPresenter? = null

    override fun isSectionEnabled(sectionIndex: Int): Boolean {
        // Only index 0 counts as enabled; any other index, negative ones included, returns false.
        return sectionIndex == 0
    }

    /**
     * Emits into the view model's retry subject, whose switchMap drops a blast request still in
     * flight, so repeated taps yield only the latest response.
     */
    override fun onRetry() {
        (viewModel as FollowersViewModel).retryFavoritesBlastSignal.onNext(Unit)
    }

    /**
     * The index is ignored, so any section asked for would get the favorites-blast header.
     */
    override fun getHeaderTitle(sectionIndex: Int): String {
        return getString(R.string.sns_favorites_blast_header)
    }

    override fun onAttach(context: Context) {
        // Inject the dependencies provided by the fragment component
        val appComponent = Injector.get(context)
        theme = SnsFeatureTheme(R.attr.snsFollowersListTheme, R.style.Sns_MultiStateView_Followers)
        viewModelFactory = followersViewModelFactory(appComponent)
        imageLoader = appComponent.get(ImageLoader::class.java)
        appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        navFactory = appComponent.get(NavigationController.LiveFeedControllerFactory::class.java)
        miniProfileViewManager = appComponent.get(MiniProfileManager::class.java)
        // Scoped to the activity, so this instance is shared with anything else in the activity
        // that asks the same provider for it, and its state outlives this fragment.
        startBroadcastViewModel = ViewModelProvider(requireActivity(), appComponent.viewModelFactory()).get(StartBroadcastViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The map in blastEvents runs once per subscriber, so each observer of blastEvents gets
        // its own LiveDataEvent, and consuming the content here does not hide it from the observer
        // below. The shared upstream still makes one repository call per retry.
        LiveDataUtils.toLiveData((viewModel as FollowersViewModel).blastEvents)
            .observe(this, this::startBroadcastForFanClub)

        LiveDataUtils.toLiveData((viewModel as FollowersViewModel).blastErrors)
            .observe(this, this::onBlastError)
        // Whether a blast may be sent now: its message dialog, or how long until one may be sent
        LiveDataUtils.toLiveData((viewModel as FollowersViewModel).blastEvents)
            .observe(this) { FollowerBlastHelper.showFollowerBlast(it, childFragmentManager, resources) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is rebound to this fragment's context before the base class inflates the
        // layout.
        val themedInflater = inflater.cloneInContext(requireContext())
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The enabled section's header asks for a follower blast
        if (isSectionEnabled(0)) {
            // The layout must contain this view; if it were absent, setting text on the null
            // result would throw.
            view.findViewById<TextView>(R.id.sns_followers_blast_header).apply {
                text = getHeaderTitle(0)
                visibility = View.VISIBLE
                // Tapping the header sends a blast request through onRetry, the same path as a
                // retry.
                setOnClickListener { onRetry() }
            }
        }

        (viewModel as FollowersViewModel).startBroadcastRequests.observe(viewLifecycleOwner) {
            // LiveData hands its latest value to each new observer, so a value that was already
            // posted starts the broadcast again when the view is recreated.
            startBroadcastViewModel.startBroadcast()
        }

        LiveDataUtils.observe(startBroadcastViewModel.permissionsRationale, viewLifecycleOwner) { withStorage: Boolean ->
            val body = if (withStorage) {
                // The true case picks the storage body; both bodies take the app's display name as
                // a format argument.
                R.string.sns_broadcast_permissions_body_w_storage
            } else {
                R.string.sns_broadcast_permissions_body
            }
            val args = Bundle()
            val permissionFragment = PermissionRequestFragment()
            permissionFragment.arguments = args
            // Request code 3 becomes the tag "a:3" below and is the result key listened for
            // further down, so these values must stay equal.
            permissionFragment.setTargetFragment(null, 3)
            // copyOf hands the fragment its own array, so nothing it does can change the shared
            // BROADCAST_PERMISSIONS array.
            args.putStringArray("permissions", PermissionUtils.BROADCAST_PERMISSIONS.copyOf())
            args.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
            args.putString("rationalMessage", getString(body, appSpecifics.appInfo.appDisplayName))
            childFragmentManager.beginTransaction()
                .add(permissionFragment, "a:" + permissionFragment.targetRequestCode)
                .commit()
        }

        // Result of the permission request started with request code 3
        childFragmentManager.setFragmentResultListener("3", viewLifecycleOwner) { _, result ->
            startBroadcastViewModel.onPermissionsResult(result)
        }

        // The Boolean is ignored, and every emission shows the toast.
        LiveDataUtils.observe(startBroadcastViewModel.noCamera, viewLifecycleOwner) { _: Boolean ->
            ToastUtils.show(R.string.sns_broadcast_no_camera, requireContext())
        }

        // Shown as this fragment's child, so its buttons answer in onActivityResult
        LiveDataUtils.observe(startBroadcastViewModel.broadcasterConnectionAlert, viewLifecycleOwner) { _: Boolean ->
            if (childFragmentManager.findFragmentByTag("connectionAlert") == null) {
                // The tag lookup above stops a second alert from stacking when the event fires
                // while one is already showing.
                val builder = SimpleDialogFragment.Builder()
                builder.setMessage(R.string.sns_broadcast_connection_msg)
                builder.params.negativeButton = R.string.sns_cancel
                builder.params.positiveButton = R.string.sns_btn_continue
                // This request id is the requestCode that onActivityResult matches in order to
                // forward the button choice.
                builder.show(R.id.sns_request_connectionAlert_broadcaster, childFragmentManager, "connectionAlert")
            }
        }

        // The cooldown value is only formatted into the message. This dialog has no duplicate
        // guard, so each emission shows a new one.
        LiveDataUtils.observe(startBroadcastViewModel.startCooldown, viewLifecycleOwner) { cooldown: Long ->
            val appName = appSpecifics.appInfo.appDisplayName
            val duration = ContentGuidelinesFragment.formatDuration(resources, cooldown)
            val builder = ModalBuilder(requireContext())
            builder.title = getString(R.string.sns_guidelines_cooldown_dialog_title)
            builder.message = getString(R.string.sns_guidelines_cooldown_dialog_message, appName, duration)
            builder.positiveText = getString(R.string.sns_guidelines_cooldown_dialog_guidlines_btn)
            builder.negativeText = getString(R.string.sns_btn_close)
            // This key must equal the one passed to setFragmentResultListener below, and both use
            // parentFragmentManager, where the dialog is shown.
            builder.requestKey = "key_cooldown_dialog"
            builder.build().show(parentFragmentManager, null)
        }

        parentFragmentManager.setFragmentResultListener("key_cooldown_dialog", viewLifecycleOwner) { _, result ->
            startBroadcastViewModel.onCooldownDialogResult(result)
        }

        LiveDataUtils.observe(startBroadcastViewModel.guidelinesUrl, viewLifecycleOwner) { url: String ->
            if (url.isNotEmpty())
                // An empty URL is skipped, so only non-empty strings reach Uri.parse.
                navigator.openUri(Uri.parse(url))
        }

        LiveDataUtils.observe(startBroadcastViewModel.contentGuideline, viewLifecycleOwner) { permissions: SnsBroadcastPermissions ->
            val intent = appSpecifics.createContentGuidelinesIntent(
                requireContext(),
                permissions.guidelinesUrl,
                permissions.termsOfServicesUrl
            )
            // The guidelines and terms URLs from the permissions object go into the intent that
            // appSpecifics builds.
            startActivity(intent)
        }

        // The value is ignored; navigation uses the broadcast id held by the
        // StartBroadcastViewModel.
        LiveDataUtils.observe(startBroadcastViewModel.contentGuidelineSuccess, viewLifecycleOwner) { _: Boolean ->
            navigator.navigateToBroadcast(startBroadcastViewModel.broadcastIdForFollowers)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the connection-alert request is forwarded, with the raw resultCode wrapped under
        // the key "resultCode"; any other code stops after super.
        if (requestCode == R.id.sns_request_connectionAlert_broadcaster)
            startBroadcastViewModel.onConnectionAlertResult(bundleOf("resultCode" to resultCode))
    }

    private fun startBroadcastForFanClub(event: LiveDataEvent<SnsFollowerBlast>) {
        // getContentIfNotHandled yields the blast once; a redelivered event returns null and is
        // skipped.
        val data = event.getContentIfNotHandled()
        if (data != null) {
            startBroadcastViewModel.startBroadcastForFanClub(data.broadcastIdForFollowers)
        }
    }

    private fun onBlastError(error: Throwable) {
        // The fragment closes only when handleNetworkError returns true for this error.
        val handled = viewModel.handleNetworkError(error, showOnlyIfOnline = true)
        if (handled) navigator.close()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
