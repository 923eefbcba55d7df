/*
 * Shows a broadcaster's past streams as a paged list, and opens per-broadcast dialogs when a row
 * is clicked: top gifters, viewers, new fans or a no-diamonds notice. onViewCreated does all the
 * wiring. StreamHistoryViewModel feeds the whole-screen state view, the retry row and the
 * adapter's pages. A StartBroadcastViewModel runs the start-broadcast flow: permission checks, the
 * connection alert, guidelines and the cooldown dialog. Dialogs opened with a request code send
 * their answer back through onActivityResult, which pushes it into StartBroadcastViewModel
 * subjects to continue the flow.
 */
package io.wondrous.sns.streamhistory.history

import com.meetme.util.androidx.recyclerview.MergeAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.viewIdForFragment
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.NetworkState
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsHistoryTopGifter
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.streamhistory.newfans.StreamNewFansFragment
import io.wondrous.sns.streamhistory.topgifters.StreamNoDiamondsFragment
import io.wondrous.sns.streamhistory.topgifters.StreamTopGiftersFragment
import io.wondrous.sns.streamhistory.viewers.StreamViewersFragment
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.MiniProfileManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Gets its dependencies through the FragmentInjector from createInjector, so the lateinit fields
 * below must not be read before injection has run.
 */
class StreamHistoryFragment : SnsDaggerFragment<StreamHistoryFragment>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var miniProfileManager: MiniProfileManager

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var navFactory: NavigationController.LiveFeedControllerFactory

    @Inject
    lateinit var snsFeatures: SnsFeatures

    @ViewModel
    lateinit var viewModel: StreamHistoryViewModel

    private val stateView: SnsMultiStateView by viewIdForFragment(R.id.sns_stream_history_state_view)
    private val recyclerView: RecyclerView by viewIdForFragment(R.id.sns_stream_history_recycler_view)

    private lateinit var adapter: StreamHistoryAdapter
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var pageLoadRetryViewHelper: PageLoadRetryViewHelper

    /**
     * Built lazily with the injected factory and scoped to this fragment, so first access must
     * come after injection.
     */
    private val startBroadcastViewModel by viewModels<StartBroadcastViewModel> { viewModelFactory }

    private var pendingFlag = false

    /**
     * Lazy because navFactory is only set after injection; the controller is created on first use
     * and then reused.
     */
    private val navigator by lazy { navFactory.create(this) }

    override fun createInjector(): FragmentInjector<StreamHistoryFragment> = FragmentInjector { getSnsComponent().inject(it) }

    /**
     * Routes dialog answers back into the start-broadcast flow; any request code not listed here
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Request code 3 with result code 1 queues a permission check and then finishes the
            // host activity.
            3 -> if (resultCode == 1) {
                startBroadcastViewModel.checkStreamingPermissionRequests.onNext(Unit)

                requireActivity().finish()
            }
            R.id.sns_request_connectionAlert_broadcaster -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Accepting the alert turns it off and asks to start again.
                    startBroadcastViewModel.connectionAlertRequests.onNext(Unit)
                }
            }
            // Positive answer on the cooldown dialog from showWithTarget below asks the view model
            // to show the guidelines.
            R.id.sns_request_stream_cooldown -> {
                if (resultCode == Activity.RESULT_OK) {
                    startBroadcastViewModel.showGuidelineRequests.onNext(Unit)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_stream_history, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_stream_history_info_menu, menu)

        val requiredContext = requireContext()
        // The default of 0 marks the theme attribute as unset, and in that case icons keep their
        // own colors.
        val tintColor = requiredContext.resolveColor(R.attr.snsStreamHistoryOptionsMenuIconTintColor, 0)
        if (tintColor != 0) {
            val size = menu.size()
            if (size > 0) {
                for (index in 0 until size) {
                    val menuItem = menu.getItem(index)
                    val menuItemIcon = menuItem.icon
                    menuItemIcon?.let {
                        // mutate gives this item its own drawable state, so the tint does not
                        // spread to other users of the same icon resource.
                        it.mutate()
                        // SRC_ATOP paints the color only where the icon is opaque, so its shape is
                        // kept.
                        it.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_stream_history_info -> {
                ModalBuilder(requireContext()).apply {
                    title = getString(R.string.sns_stream_history_title)
                    message = getString(R.string.sns_stream_history_information_popup_body)
                    positiveText = getString(R.string.sns_btn_ok)
                }.build().show(requireFragmentManager(), "StreamHistoryFragment:info")
            }
        }
        // The info item is handled but still returns the superclass result, so the event is not
        // marked as consumed here.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh invalidates the paged use case so paging starts over; the footer's retry
        // uses retrySubject instead.
        stateView.setOnRefreshListener { viewModel.rxPagedContentUseCase.invalidateSubject.onNext(Unit) }

        // Drives the whole-screen state. Any other state, such as NO_LOADING, only hides the
        // loading indicator.
        viewModel.pagedContentLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                ContentState.LOADING -> stateView.showLoading()
                ContentState.CONTENT -> stateView.showContent()
                ContentState.EMPTY_DATA -> stateView.showEmpty()
                ContentState.ERROR, ContentState.ERROR_NO_CONNECTION -> stateView.showError()
                else -> stateView.hideLoading()
            }
        })

        observeViewLifecycle(viewModel.startBroadcastingSignal) {
            startBroadcastViewModel.startBroadcastRequests.onNext(Unit)
        }

        // Drives the loading/retry row shown under the list, separate from the whole-screen state
        // view. Both error states are shown as a generic IOException failure.
        observeViewLifecycle(viewModel.contentStateStream) {
            val helper = pageLoadRetryViewHelper
            when (it) {
                ContentState.LOADING -> helper.onNetworkStateChanged(NetworkState.LOADING_STATE)
                ContentState.NO_LOADING, ContentState.CONTENT, ContentState.EMPTY_DATA -> helper.removeLoadingRetryView()
                ContentState.ERROR, ContentState.ERROR_NO_CONNECTION -> helper.onNetworkStateChanged(NetworkState.failed(IOException()))
                else -> Unit
            }
        }

        // Also receives details posted by the top-gifter click handler below, which is how that
        // click opens a mini profile.
        viewModel.userDetailsLiveData.observe(viewLifecycleOwner, Observer { showMiniProfile(it) })

        // Acts only when getContentIfNotHandled returns content, so a null result does nothing.
        viewModel.userDetailsUpdates.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { appSpecifics.notifyUserDetails(requireContext(), it) }
        })

        observeViewLifecycle(startBroadcastViewModel.noCamera) {
            ToastUtils.show(R.string.sns_broadcast_no_camera, requireContext())
        }
        // A needed connection alert goes straight to the permission-check request.
        observeViewLifecycle(startBroadcastViewModel.connectionAlertNeeded) {
            startBroadcastViewModel.checkStreamingPermissionRequests.onNext(Unit)
        }

        // The answer arrives in onActivityResult; a positive answer sends connectionAlertRequests.
        observeViewLifecycle(startBroadcastViewModel.broadcasterConnectionAlert) {
            // The dialog answers through onActivityResult under this request code.
            SimpleDialogFragment.Builder().apply {
                setMessage(R.string.sns_broadcast_connection_msg)
                params.negativeButton = R.string.sns_cancel
                params.positiveButton = R.string.sns_btn_continue
            }.show(R.id.sns_request_connectionAlert_broadcaster, childFragmentManager, "connectionAlert")
        }

        observeViewLifecycle(startBroadcastViewModel.contentGuideline) {
            startActivity(
                appSpecifics.createContentGuidelinesIntent(
                    requireContext(),
                    it.guidelinesUrl,
                    it.termsOfServicesUrl
                )
            )
        }

        // Blank URLs are skipped so Uri.parse never gets an empty link.
        observeViewLifecycle(startBroadcastViewModel.guidelinesUrl) {
            if (it.isNotBlank()) {
                navigator.openUrl(Uri.parse(it))
            }
        }

        // The value is in seconds, and only the largest whole unit is shown, rounded down. For
        // example, 5400 gives hours 1, so "1 hour" is shown and the 30 minutes are dropped; 1800
        // gives 0 hours and 30 minutes; 45 gives 0 for both and shows the less-than-a-minute text.
        observeViewLifecycle(startBroadcastViewModel.startCooldown) {

            val hours = TimeUnit.SECONDS.toHours(it).toInt()
            val minutes = TimeUnit.SECONDS.toMinutes(it).toInt()
            val resources = resources
            val appName = appSpecifics.appInfo.appDisplayName
            val cooldownTime = when {
                hours > 0 -> resources.getQuantityString(R.plurals.sns_guidelines_hours, hours, hours)
                minutes > 0 -> resources.getQuantityString(R.plurals.sns_guidelines_minutes, minutes, minutes)
                else -> resources.getString(R.string.sns_duration_less_than_minute)
            }

            val dialog = requireContext().let {
                ModalBuilder(it).apply {
                    title = context.getString(R.string.sns_guidelines_cooldown_dialog_title)
                    message = context.getString(R.string.sns_guidelines_cooldown_dialog_message, appName, cooldownTime)
                    positiveText = context.getString(R.string.sns_guidelines_cooldown_dialog_guidlines_btn)
                    negativeText = context.getString(R.string.sns_btn_close)
                }.build()
            }

            // The request code sends a positive answer to onActivityResult, which then asks for
            // the guidelines.
            dialog.showWithTarget(R.id.sns_request_stream_cooldown, childFragmentManager, null)
        }

        // Once the guidelines are accepted, navigation moves to the start-broadcast screen.
        observeViewLifecycle(startBroadcastViewModel.contentGuidelineSuccess) {
            navigator.showStartBroadcast()
        }

        adapter = StreamHistoryAdapter(
            topGifterClickListener = object : StreamHistoryAdapter.OnTopGifterClickListener {

                // Loads the gifter's mini profile on the IO scheduler and delivers it on the main
                // thread. It then posts the details to userDetailsLiveData, whose observer above
                // opens the mini profile. A profile without userDetails does nothing. An error
                // shows a toast only while the fragment still has a context.
                override fun onTopGifterClicked(data: SnsHistoryTopGifter) {
                    val model = viewModel
                    val disposable = Single.just(data.networkUserId)
                        .flatMap { model.profileRepository.getMiniProfile(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ profile ->
                            profile.userDetails?.let { model.userDetailsLiveData.value = LiveDataEvent(it) }
                        }, { context?.let { ctx -> ToastUtils.show(R.string.sns_error_unknown, ctx) } })
                    // The subscription is tied to the view model's lifetime, not the view's, so a
                    // fetch can finish after the view is destroyed.
                    model.addDisposable(disposable)
                }

                override fun onMoreClicked(data: SnsStreamHistoryData) {
                    showTopGifters(data)
                }
            },
            itemsClickListener = object : StreamHistoryAdapter.OnItemsClickListener {

                override fun onItemClicked(data: SnsStreamHistoryData) {
                    showViewers(data)
                }

                override fun onItemMoreClicked(data: SnsStreamHistoryData) {
                    // A count of 0 or less opens the no-diamonds notice instead of the top-gifters
                    // list.
                    if (data.diamondsCount > 0) {
                        showTopGifters(data)
                    } else {
                        showNoDiamonds()
                    }
                }

                override fun onItemShared(data: SnsStreamHistoryData) {
                    showNewFans(data)
                }
            }
        )

        // The list adapter is wrapped so the retry helper, which receives the merge adapter, can
        // add and remove its loading/retry row next to the list rows.
        mergeAdapter = MergeAdapter().apply {
            addAdapter(adapter)
        }

        // The retry callback replays failed page loads through retrySubject without invalidating
        // pages already loaded.
        pageLoadRetryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter, { viewModel.rxPagedContentUseCase.retrySubject.onNext(Unit) })

        recyclerView.adapter = mergeAdapter

        // Each emitted page list replaces the adapter's list through submitList.
        observeViewLifecycle(viewModel.pagedDataStream) {
            adapter.submitList(it)
        }
    }

    /**
     * Opens a mini profile for the user ID only when the event's content has not already been
     * handled.
     */
    fun showMiniProfile(event: LiveDataEvent<SnsUserDetails>) {
        event.getContentIfNotHandled()?.let {
            miniProfileManager.createMiniProfile(it.networkUserId, null).show(this)
        }
    }

    /**
     * The tag check keeps repeated taps from stacking copies of the dialog. The dialog reads the
     * broadcast through the broadcast_id argument.
     */
    private fun showTopGifters(historyData: SnsStreamHistoryData) {
        if (childFragmentManager.findFragmentByTag("StreamTopGiftersFragment") == null) {
            val fragment = StreamTopGiftersFragment()
            fragment.arguments = bundleOf("broadcast_id" to historyData.broadcastId)
            fragment.show(childFragmentManager, "StreamTopGiftersFragment")
        }
    }

    /**
     * Uses the same tag check as the other dialogs but takes no arguments, since nothing is shown
     * for a specific broadcast.
     */
    private fun showNoDiamonds() {
        if (childFragmentManager.findFragmentByTag("StreamNoDiamondsFragment") == null) {
            StreamNoDiamondsFragment().show(childFragmentManager, "StreamNoDiamondsFragment")
        }
    }

    /**
     * Same duplicate guard and broadcast_id argument as showTopGifters, opened when a row itself
     * is clicked.
     */
    private fun showViewers(historyData: SnsStreamHistoryData) {
        if (childFragmentManager.findFragmentByTag("StreamViewersFragment") == null) {
            val fragment = StreamViewersFragment()
            fragment.arguments = bundleOf("broadcast_id" to historyData.broadcastId)
            fragment.show(childFragmentManager, "StreamViewersFragment")
        }
    }

    /**
     * Opened from the row's share action; it uses the same tag guard and broadcast_id argument as
     * the other dialogs.
     */
    private fun showNewFans(historyData: SnsStreamHistoryData) {
        if (childFragmentManager.findFragmentByTag("StreamNewFansFragment") == null) {
            val fragment = StreamNewFansFragment()
            fragment.arguments = bundleOf("broadcast_id" to historyData.broadcastId)
            fragment.show(childFragmentManager, "StreamNewFansFragment")
        }
    }

    companion object
}
