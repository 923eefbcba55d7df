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
import androidschedulers.MainThreadScheduler
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import callbacks.ContentObserver
import com.meetme.broadcast.service.FeedObserver
import com.meetme.broadcast.service.ModelMapper
import com.meetme.util.android.SimpleDialog
import com.meetme.util.android.viewIdForFragment
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import injection.FragmentInjector
import io.reactivex.c0_2
import io.wondrous.sns.LiveBroadcastErrorHandler
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.UpdateSuccessConsumer
import io.wondrous.sns.battles.challenges.PermissionsConsumer
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.broadcast.ChangeObserver
import io.wondrous.sns.broadcast.ClaimCodeErrorMapper
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.broadcast.reportStream.ReportStreamInjector
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsHistoryTopGifter
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.feed2.SharedFeedViewModel
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.profile.roadblock.ProfileRoadblockTriggerViewModel
import io.wondrous.sns.scheduledshows.create.ScheduledShowMapper
import io.wondrous.sns.streamhistory.newfans.StreamNewFansFragment
import io.wondrous.sns.streamhistory.topgifters.StreamNoDiamondsFragment
import io.wondrous.sns.streamhistory.topgifters.StreamTopGiftersFragment
import io.wondrous.sns.streamhistory.viewers.StreamViewersFragment
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.ViewMode
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.MiniProfileManager
import java.util.concurrent.TimeUnit
import navigation.NavigationController
import schedulers.BackgroundScheduler
import unnamed.BundleUtils

class StreamHistoryFragment : SnsDaggerFragment<StreamHistoryFragment>() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var miniProfileManager: MiniProfileManager

    lateinit var appSpecifics: SnsAppSpecifics

    lateinit var navFactory: NavigationController.LiveFeedControllerFactory

    lateinit var snsFeatures: SnsFeatures

    @ViewModel
    lateinit var viewModel: StreamHistoryViewModel

    private val stateView: SnsMultiStateView by viewIdForFragment(R.id.sns_stream_history_state_view)
    private val recyclerView: RecyclerView by viewIdForFragment(R.id.sns_stream_history_recycler_view)

    private lateinit var adapter: StreamHistoryAdapter
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var pageLoadRetryViewHelper: PageLoadRetryViewHelper

    /**
     * Created through the injected factory and scoped to this fragment.
     */
    private val navViewModel by viewModels<SharedFeedViewModel> { viewModelFactory }

    private val roadblockTriggerViewModel by viewModels<ProfileRoadblockTriggerViewModel> { viewModelFactory }

    private val startBroadcastViewModel by viewModels<StartBroadcastViewModel> { viewModelFactory }

    private var pendingFlag = false

    /**
     * Lazy, because navFactory is injected after the fragment is constructed.
     */
    private val navigator by lazy { navFactory.create(this) }

    override fun createInjector(): FragmentInjector<StreamHistoryFragment> = ReportStreamInjector(this, 1)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only result 1 for this code takes effect: it queues a streaming permission check and
            // then finishes the host activity.
            3 -> if (resultCode == 1) {
                startBroadcastViewModel.checkStreamingPermissionRequests.onNext(Unit)

                requireActivity().finish()
            }
            R.id.sns_request_connectionAlert_broadcaster -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Stores the current time in milliseconds before refreshing, so the refreshed
                    // feed sees the new alert time.
                    navViewModel.connectionAlertTimePreference.set(System.currentTimeMillis())
                    navViewModel.refresh()
                }
            }
            R.id.sns_request_stream_cooldown -> {
                if (resultCode == Activity.RESULT_OK) {
                    startBroadcastViewModel.showGuidelineRequests.onNext(Unit)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_stream_history, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_stream_history_info_menu, menu)

        val requiredContext = requireContext()
        // A tint of 0 means the theme gives no color, and the icons are then left untouched.
        val tintColor = resolveColor(requiredContext, R.attr.snsStreamHistoryOptionsMenuIconTintColor, 0)
        if (tintColor != 0) {
            val size = menu.size()
            if (size > 0) {
                for (index in 0 until size) {
                    val menuItem = menu.getItem(index)
                    val menuItemIcon = menuItem.icon
                    menuItemIcon?.let {
                        // Mutating first keeps the filter on this icon's own drawable state rather
                        // than on state shared with other users of the same drawable.
                        it.mutate()
                        // SRC_ATOP paints the color only where the icon is opaque, keeping its
                        // shape.
                        it.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_stream_history_info -> {
                SimpleDialog.Builder().apply {
                    setTitle(R.string.sns_stream_history_title)
                    setMessage(R.string.sns_stream_history_information_popup_body)
                    args.positiveButton = R.string.sns_btn_ok
                    show(requireFragmentManager(), "StreamHistoryFragment:info")
                }
            }
        }
        // The super result is returned even after the info dialog is shown, so selecting it is not
        // reported as handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stateView.setOnRefreshListener(RefreshListener(this))

        viewModel.pagedContentLiveData.observe(
            viewLifecycleOwner,
            ContentObserver(this, 10)
        )

        observeViewLifecycle(viewModel.feedRefreshRequests) {
            navViewModel.refresh()
        }

        observeWithOwner(viewModel.contentStateStream, viewLifecycleOwner) {
            val helper = pageLoadRetryViewHelper
            val helperAdapter = helper.mergeAdapter
            val retryView = helper.retryView
            // The retry row is active only while loading or after an error. Content, empty and
            // no-loading states hide it, and any other state leaves it as it was.
            when (it) {
                ContentState.LOADING -> {
                    retryView.setViewMode(ViewMode.LOADING)
                    helperAdapter.setViewActive(retryView, true)
                }
                ContentState.NO_LOADING, ContentState.CONTENT, ContentState.EMPTY_DATA -> helper.hide()
                ContentState.ERROR, ContentState.ERROR_NO_CONNECTION -> {
                    retryView.setViewMode(ViewMode.RETRY)
                    helperAdapter.setViewActive(retryView, true)
                }
                else -> Unit
            }
        }

        viewModel.userDetailsLiveData.observe(
            viewLifecycleOwner,
            androidx.room.c_2(this, 10)
        )

        viewModel.userDetailsUpdates.observe(
            viewLifecycleOwner,
            UpdateSuccessConsumer(this, 9)
        )

        navViewModel.updatesLiveData.observe(
            viewLifecycleOwner,
            FeedObserver(this, 11)
        )
        navViewModel.permissionsLiveData.observe(
            viewLifecycleOwner,
            PermissionsConsumer(this, 9)
        )

        navViewModel.connectionAlertLiveData.observe(
            viewLifecycleOwner,
            ModelMapper(this, 13)
        )

        navViewModel.cooldownLiveData.observe(
            viewLifecycleOwner,
            ChangeObserver(this, 11)
        )

        observeWithOwner(startBroadcastViewModel.contentGuideline, viewLifecycleOwner) {
            startActivity(
                appSpecifics.createContentGuidelinesIntent(
                    requireContext(),
                    it.guidelinesUrl,
                    it.termsOfServicesUrl
                )
            )
        }

        observeWithOwner(startBroadcastViewModel.guidelinesUrl, viewLifecycleOwner) {
            // A blank URL is ignored rather than parsed and opened.
            if (it.isNotBlank()) {
                navigator.openUrl(Uri.parse(it))
            }
        }

        observeWithOwner(startBroadcastViewModel.startCooldown, viewLifecycleOwner) {

            // The cooldown arrives in seconds and each unit is truncated: 5400 s gives 1 hour, 90
            // s gives 1 minute and 45 s gives the less-than-a-minute text. Minutes is the total,
            // but it is used only when hours is 0, so it stays below 60 there.
            val hours = TimeUnit.SECONDS.toHours(it).toInt()
            val minutes = TimeUnit.SECONDS.toMinutes(it).toInt()
            val resources = resources
            val appName = appSpecifics.appInfo.appName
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

            // The dialog reports back under this request code, so onActivityResult asks for the
            // guidelines when its positive button returns RESULT_OK.
            dialog.showWithTarget(R.id.sns_request_stream_cooldown, parentFragmentManager, null)
        }

        observeWithOwner(
            startBroadcastViewModel.startBroadcastingSignal,
            viewLifecycleOwner
        ) {
            navigator.showStartBroadcast()
        }

        // The roadblock trigger is observed only when the feature is enabled; otherwise
        // profileRoadblockEnabled keeps whatever value the view model already holds.
        if (snsFeatures.isEnabled(SnsFeature.PROFILE_ROADBLOCK)) {
            observeViewLifecycle(
                roadblockTriggerViewModel.observeTrigger("startBroadcast")
            ) {
                navViewModel.profileRoadblockEnabled = it
            }
        }

        // The adapter and helper are rebuilt in every onViewCreated, so each new view gets its own
        // instances.
        adapter = StreamHistoryAdapter(
            topGifterListener = object : StreamHistoryAdapter.OnTopGifterClickListener {

                override fun onTopGifterClicked(data: SnsHistoryTopGifter) {
                    val model = viewModel
                    // The lookup runs on the background scheduler and delivers on the main thread.
                    // Its disposable is held by the view model, so it lives as long as the view
                    // model rather than this view.
                    val disposable = c0_2.v(data.networkUserId)
                        .q(ModelMapper(model, 18))
                        .q(ScheduledShowMapper(2))
                        .q(ClaimCodeErrorMapper(model, 14))
                        .G(BackgroundScheduler.get())
                        .x(MainThreadScheduler.get())
                        .E(LiveBroadcastErrorHandler(model, 8), android.support.v4.media.a_2())
                    model.disposables.addDisposable(disposable)
                }

                override fun onMoreClicked(data: SnsStreamHistoryData) {
                    showTopGifters(data)
                }
            },
            itemsListener = object : StreamHistoryAdapter.OnItemsClickListener {

                override fun onItemClicked(data: SnsStreamHistoryData) {
                    showViewers(data)
                }

                override fun onItemMoreClicked(data: SnsStreamHistoryData) {
                    // A stream with no diamonds has no gifters to list, so the no-diamonds sheet
                    // is shown instead.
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

        // The list adapter sits inside a merge adapter so the retry helper can toggle its own row
        // beside the history rows.
        mergeAdapter = MergeAdapter().apply {
            addAdapter(adapter)
        }

        // Retry pushes onto the paged use case's retry requests instead of reloading the list
        // directly.
        pageLoadRetryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter, { viewModel.pagedContentUseCase.retryRequests.onNext(Unit) })

        recyclerView.adapter = mergeAdapter

        observeWithOwner(viewModel.pagedDataStream, viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }

    fun showMiniProfile(event: LiveDataEvent<SnsUserDetails>) {
        // An event that was already handled yields null, so each event opens the mini profile at
        // most once.
        event.contentIfNotHandled?.let {
            navigator.showMiniProfile(miniProfileManager, this, it)
        }
    }

    private fun showTopGifters(historyData: SnsStreamHistoryData) {
        // The tag check stops repeated taps from stacking a second sheet while one is already
        // attached.
        if (childFragmentManager.findFragmentByTag("StreamTopGiftersFragment") == null) {
            val fragment = StreamTopGiftersFragment()
            // The sheet reads the broadcast id from its arguments under "broadcast_id".
            fragment.arguments = Bundle(BundleUtils.of("broadcast_id", historyData.broadcastId))
            fragment.show(childFragmentManager, "StreamTopGiftersFragment")
        }
    }

    private fun showNoDiamonds() {
        if (childFragmentManager.findFragmentByTag("StreamNoDiamondsFragment") == null) {
            StreamNoDiamondsFragment().show(childFragmentManager, "StreamNoDiamondsFragment")
        }
    }

    private fun showViewers(historyData: SnsStreamHistoryData) {
        if (childFragmentManager.findFragmentByTag("StreamViewersFragment") == null) {
            val fragment = StreamViewersFragment()
            fragment.arguments = Bundle(BundleUtils.of("broadcast_id", historyData.broadcastId))
            fragment.show(childFragmentManager, "StreamViewersFragment")
        }
    }

    private fun showNewFans(historyData: SnsStreamHistoryData) {
        if (childFragmentManager.findFragmentByTag("StreamNewFansFragment") == null) {
            val fragment = StreamNewFansFragment()
            fragment.arguments = Bundle(BundleUtils.of("broadcast_id", historyData.broadcastId))
            fragment.show(childFragmentManager, "StreamNewFansFragment")
        }
    }

    companion object
}
