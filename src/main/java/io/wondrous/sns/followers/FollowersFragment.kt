package io.wondrous.sns.followers

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.ConfirmationDialog
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import injection.Injector
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.contentguidelines.ContentGuidelinesFragment
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsBroadcastPermissions
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.ui.SectionPresenter
import io.wondrous.sns.util.SnsUtil
import permissions.PermissionRequestFragment
import viewmodel.ProviderViewModelFactory

/**
 * Only the first section is enabled, and every section index gets the same favorites-blast header.
 */
class FollowersFragment : AbsFollowersFragment(), SectionPresenter.Listener {

    override fun getViewModelClass(): Class<out FollowersViewModel2> {
        return FollowersViewModel::class.java
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        super.setRefreshing(isRefreshing)
        if (isRefreshing) {
            // The empty-state action button is rewired each time refreshing starts, so tapping it
            // starts another refresh.
            multiStateView.setActionBtnOnClickListener { _ -> viewModel.refresh() }
        }
    }

    @JvmField
    var sectionPresenter: SectionPresenter? = null

    override fun isSectionEnabled(sectionIndex: Int): Boolean {
        return sectionIndex == 0
    }

    /**
     * Each emission starts a new favorites-blast request. Under switchMap in the view model, a
     * newer retry drops the response of any request still in flight.
     */
    override fun onRetry() {
        (viewModel as FollowersViewModel).retryFavoritesBlastSignal.onNext(Unit)
    }

    override fun getHeaderTitle(sectionIndex: Int): String {
        return getString(R.string.sns_favorites_blast_header)
    }

    override fun onAttach(context: Context) {
        // Inject the dependencies provided by the fragment component
        val builder = Injector.of(requireContext()).fragmentComponentBuilder()
        builder.fragment = this
        val component = builder.build()
        featureTheme = SnsFeatureTheme(R.attr.snsFollowersListTheme, R.style.Sns_MultiStateView_Followers)
        val appComponent = component.appComponent
        viewModelFactory = appComponent.followersViewModelFactoryProvider.get()
        val snsComponent = appComponent.snsComponent
        // Fails at attach with IllegalStateException if the component returns null, instead of
        // failing later on first use.
        imageLoader = checkNotNull(snsComponent.imageLoader())
        appSpecifics = checkNotNull(snsComponent.appSpecifics())
        navigatorFactory = appComponent.navigatorFactoryProvider.get()
        appComponent.initFragmentDependencies()
        util = SnsUtil.INSTANCE
        val fragment = component.fragmentModule.fragment
        val factory = ProviderViewModelFactory(appComponent.startBroadcastViewModelProvider)
        // Scoped to the host activity, so this instance is shared with other fragments of the same
        // activity.
        startBroadcastViewModel = checkNotNull(
            ViewModelProvider(fragment.requireActivity(), factory).get(StartBroadcastViewModel::class.java)
        )

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment lifecycle, not the view lifecycle, so it survives view
        // recreation. Each event is consumed once by startBroadcastForFanClub.
        LiveDataUtils.toLiveData((viewModel as FollowersViewModel).blastEvents)
            .observe(this, this::startBroadcastForFanClub)

        LiveDataUtils.toLiveData((viewModel as FollowersViewModel).blastErrors)
            .observe(this, this::onBlastError)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The clone is bound to the fragment's context, so inflated views take that context's
        // theme.
        val themedInflater = inflater.cloneInContext(requireContext())
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (viewModel as FollowersViewModel).startBroadcastRequests.observe(viewLifecycleOwner) {
            startBroadcastViewModel.startBroadcast()
        }

        LiveDataUtils.observe(startBroadcastViewModel.permissionsRationale, viewLifecycleOwner) { withStorage: Boolean ->
            val body = if (withStorage) {
                R.string.sns_broadcast_permissions_body_w_storage
            } else {
                R.string.sns_broadcast_permissions_body
            }
            val args = Bundle()
            val permissionFragment = PermissionRequestFragment()
            permissionFragment.arguments = args
            // There is no target; this only sets request code 3. That gives the tag "a:3", and
            // results are read under key "3" below.
            permissionFragment.setTargetFragment(null, 3)
            args.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
            args.putString("rationalMessage", getString(body, appSpecifics.appInfo.appName))
            childFragmentManager.beginTransaction()
                .add(permissionFragment, "a:" + permissionFragment.targetRequestCode)
                .commit()
        }

        // Result of the permission request started with request code 3
        childFragmentManager.setFragmentResultListener("3", viewLifecycleOwner) { _, result ->
            startBroadcastViewModel.onPermissionsResult(result)
        }

        LiveDataUtils.observe(startBroadcastViewModel.noCamera, viewLifecycleOwner) { _: Boolean ->
            ToastUtils.show(R.string.sns_broadcast_no_camera, requireContext())
        }

        LiveDataUtils.observe(startBroadcastViewModel.broadcasterConnectionAlert, viewLifecycleOwner) { _: Boolean ->
            if (parentFragmentManager.findFragmentByTag("connectionAlert") == null) {
                val builder = ConfirmationDialog.Builder()
                builder.setMessage(R.string.sns_broadcast_connection_msg)
                builder.params.negativeText = R.string.sns_cancel
                builder.params.positiveText = R.string.sns_btn_continue
                builder.show(R.id.sns_request_connectionAlert_broadcaster, parentFragmentManager, "connectionAlert")
            }
        }

        // The key is the same request id, as a string, that was passed to show above.
        parentFragmentManager.setFragmentResultListener(
            R.id.sns_request_connectionAlert_broadcaster.toString(),
            viewLifecycleOwner
        ) { _, result ->
            startBroadcastViewModel.onConnectionAlertResult(result)
        }

        LiveDataUtils.observe(startBroadcastViewModel.startCooldown, viewLifecycleOwner) { cooldown: Long ->
            val appName = appSpecifics.appInfo.appName
            val duration = ContentGuidelinesFragment.formatDuration(resources, cooldown)
            val builder = ModalBuilder(requireContext())
            builder.title = getString(R.string.sns_guidelines_cooldown_dialog_title)
            builder.message = getString(R.string.sns_guidelines_cooldown_dialog_message, appName, duration)
            builder.positiveText = getString(R.string.sns_guidelines_cooldown_dialog_guidlines_btn)
            builder.negativeText = getString(R.string.sns_btn_close)
            // Must match the key of the result listener registered below.
            builder.key = "key_cooldown_dialog"
            // Shown with no tag, so unlike the connection alert, nothing prevents a second copy.
            builder.build().show(parentFragmentManager, null)
        }

        parentFragmentManager.setFragmentResultListener("key_cooldown_dialog", viewLifecycleOwner) { _, result ->
            startBroadcastViewModel.onCooldownDialogResult(result)
        }

        LiveDataUtils.observe(startBroadcastViewModel.guidelinesUrl, viewLifecycleOwner) { url: String ->
            if (url.isNotEmpty())
                navigator.openUri(Uri.parse(url))
        }

        LiveDataUtils.observe(startBroadcastViewModel.contentGuideline, viewLifecycleOwner) { permissions: SnsBroadcastPermissions ->
            val intent = appSpecifics.createContentGuidelinesIntent(
                requireContext(),
                permissions.guidelinesUrl,
                permissions.termsOfServicesUrl
            )
            startActivity(intent)
        }

        LiveDataUtils.observe(startBroadcastViewModel.contentGuidelineSuccess, viewLifecycleOwner) { _: Boolean ->
            navigator.navigateToBroadcast()
        }
    }

    private fun startBroadcastForFanClub(event: LiveDataEvent<SnsFollowerBlast>) {
        // Returns null once the event was already handled, so a redelivered event does not start a
        // second fan-club broadcast.
        val data = event.getContentIfNotHandled()
        if (data != null) {
            startBroadcastViewModel.startBroadcastForFanClub(data.broadcastIdForFollowers)
        }
    }

    private fun onBlastError(error: Throwable) {
        val handled = viewModel.handleNetworkError(error, showOnlyIfOnline = true)
        // The broadcast is closed only when handleNetworkError reports the error as handled.
        if (handled) navigator.closeBroadcast()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
