/*
 * Shows a small muted preview of live broadcasts in a fragment and hands the viewer off to the
 * full broadcast screen when they pick one. When the view model reports the preview enabled, the
 * fragment fetches broadcasts, stores the list in the view model, takes the first item's objectId
 * as currentChannel and inflates a layout chosen by that item's source. It then binds the
 * streaming service; ServiceReceiver stores the streaming view model and RtcHelper, configures
 * low-resolution video and joins currentChannel as a viewer. User actions arrive through
 * NextDateLivePreviewListener and either switch channel, open the broadcast (navigate, select a
 * feed tab, leave and dismiss), or close the preview. currentChannel, currentIndex and derivative
 * are shared state that these paths read and overwrite.
 */
package io.wondrous.sns.livepreview

import analytics.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.event.JoinChannelEvent
import com.meetme.broadcast.event.LeaveChannelEvent
import com.meetme.broadcast.service.StreamingViewModel
import com.meetme.util.android.BundleArgs
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ToastUtils
import com.meetme.utils.rxjava.EmptyCompletableObserver
import com.meetme.utils.rxjava.addDisposable
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import injection.Injector
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastParams
import io.wondrous.sns.broadcast.service.StreamingServiceLifecycleReceiver
import io.wondrous.sns.broadcast.service.StreamingServiceProvider
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.DetailedSourceInfo
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.tracking.createDetailedSourceInfoFromFeedItem
import io.wondrous.sns.util.extensions.inflate2
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import io.wondrous.sns.views.NextGameContestantView
import navigation.NavigationController
import rtc.RtcHelper
import scheduling.MainThreadSchedulers
import tracker.Tracker2

class LivePreviewFragment : SnsFragment() {

    lateinit var appSpecifics: SnsAppSpecifics
    lateinit var configRepository: ConfigRepository
    lateinit var tracker: Tracker2
    lateinit var serviceProviderFactory: StreamingServiceProviderFactory
    lateinit var imageLoader: ImageLoader
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var navFactory: NavigationController.LiveFeedControllerFactory
    lateinit var liveBroadcastNavigator: LiveBroadcastNavigator
    lateinit var profileRepository: SnsProfileRepository
    /**
     * Null until a non-empty list arrives; onNextBroadcast may replace it or set it back to null
     * at end of line, and joining, leaving, tracking and openBroadcast all read it.
     */
    var currentChannel: String? = null
    /**
     * Both are filled only in ServiceReceiver.attach, so channel switching in onNextBroadcast does
     * nothing before the service connects.
     */
    private var streamingViewModel: StreamingViewModel? = null
    private var rtcHelper: RtcHelper? = null
    private var livePreview: LivePreview? = null
    private var liveFeedController: NavigationController? = null

    private val viewModel by viewModels<LivePreviewViewModel> { viewModelFactory }
    /**
     * Lazy because requireActivity() is only valid once attached; the first use is in the list
     * observer or onPause.
     */
    private val serviceProvider: Lazy<StreamingServiceProvider> = lazy {
        serviceProviderFactory.provide(requireActivity())
    }

    private val serviceReceiver = ServiceReceiver()
    private var broadcastEnabled = true

    /**
     * Passed as cardType.value and derivative.value into the tracking source info built in
     * openBroadcast.
     */
    private val cardType = DetailedSourceInfo.CardType.PREVIEW
    /**
     * Set to NEXT after a swipe to another broadcast and back to NONE on a preview click, so a
     * date click after a swipe is tracked as NEXT.
     */
    private var derivative = DetailedSourceInfo.Derivative.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first: every lateinit field, including navFactory on the next line,
        // is empty until this call.
        Injector.obtain(requireContext()).inject(this)

        liveFeedController = navFactory.create(this)

        if (isVPaasApp()) {
            Log.i(TAG, "Loading Channel: $currentChannel")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isVPaasApp()) {
            Log.i(TAG, "onCreateView")
        }
        return inflater.inflate(R.layout.sns_live_preview, container, false)
    }

    override fun onPause() {
        super.onPause()

        if (isVPaasApp()) {
            Log.i(TAG, "onPause")
        }

        // Leaves the current channel before unbinding so the viewer session is not left open while
        // paused.
        streamingViewModel?.let { leaveChannel(it) }

        serviceProvider.value.unbind()
    }

    override fun onResume() {
        super.onResume()
        if (isVPaasApp()) {
            Log.i(TAG, "onResume")
        }
        // Records, in milliseconds, when the preview was last on screen, under
        // "live_preview_last_seen" in the "PreferenceHelper" preferences, on each resume.
        requireActivity().getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE).edit()
            .putLong("live_preview_last_seen", System.currentTimeMillis()).apply()
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        // The cast fails with an exception if the layout's sns_live_preview view is not a
        // LivePreview.
        livePreview = itemView.findViewById<View>(R.id.sns_live_preview) as LivePreview
        // A false value emits nothing, so no list reaches the block below; each true value starts
        // a new fetch via flatMap, which does not cancel earlier fetches, and only the items of
        // each result are passed on.
        observe(
            viewModel.isLivePreviewEnabled
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMap { enabled -> if (enabled) viewModel.fetchBroadcasts() else Flowable.empty() }
                .map { result -> result.items }
                .toObservable(),
            viewLifecycleOwner
        ) { videoList ->
            livePreview?.setVideoItemListIndex(NO_INDEX)
            if (isVPaasApp()) {
                Log.i(TAG, "onAvailableVideos...")
            }
            // Replaces the stored list in place and resets the index, so the first item becomes
            // current.
            if (videoList.isNotEmpty()) {
                // broadcast(s) exist
                viewModel.currentIndex = 0
                viewModel.previewVideos.clear()
                viewModel.previewVideos.addAll(videoList)
                currentChannel = videoList.first().video.objectId
                if (isVPaasApp()) {
                    Log.i(TAG, "onAvailableVideos...channel...." + currentChannel)
                }
            } else {
                // end of line
                handleEndOfLine()
                return@observe
            }
            // No channel?  Exit out
            if (currentChannel.isNullOrBlank()) {
                return@observe
            }

            if (isVPaasApp()) {
                Log.i(TAG, "onViewCreated...")
            }

            currentChannel = videoList.first().video.objectId
            // No channel?  No loading
            currentChannel?.let { tracker.track(Events.OPEN, BundleArgs.create("channel", currentChannel)) }
            val item = viewModel.currentItem
            livePreview?.let { preview ->
                preview.bindVideoItems(configRepository, imageLoader, videoList)

                if (isVPaasApp()) {
                    Log.i(TAG, "broadcastSource: ${item.metadata.source}")
                }
                // The source picks the layout: nearby dates and favorites inflate their own views
                // and wire the exit button, while "livePreviewHotDates" and any unknown source
                // share inflateHotDatesLayout.
                when (item.metadata.source) {
                    "livePreviewNearbyDates" -> {
                        preview.inflate2(R.layout.sns_live_preview_nearby_dates_view, true)
                        preview.findCommonViews()
                        preview.livePreviewLoadingContainer = preview.findViewById(R.id.sns_live_preview_loading)
                        preview.nearbyDatesTitle = preview.findViewById(R.id.sns_live_preview_nearby_dates_title)
                        preview.nearbyDatesLiveDistance =
                            preview.findViewById(R.id.sns_live_preview_live_distance)
                        preview.livePreviewFrameHeartsLeft =
                            preview.findViewById(R.id.sns_next_date_hearts_left)
                        preview.livePreviewFrameHeartsRight =
                            preview.findViewById(R.id.sns_next_date_hearts_right)
                        preview.livePreviewExitBtn.setOnClickListener { preview.handleExitClick() }
                    }
                    "livePreviewFavorites" -> {
                        preview.inflate2(R.layout.sns_live_preview_favorites_view, true)
                        preview.findCommonViews()
                        preview.livePreviewStreamerName = preview.findViewById(R.id.sns_live_preview_name)
                        preview.livePreviewLoadingContainer = preview.findViewById(R.id.sns_live_preview_loading)
                        preview.favoritesTitle = preview.findViewById(R.id.sns_live_preview_favorites_title)
                        preview.favoritesTitle.setOnClickListener { preview.handleFavoritesClick() }
                        preview.livePreviewExitBtn.setOnClickListener { preview.handleExitClick() }
                    }
                    "livePreviewHotDates" -> {
                        preview.inflateHotDatesLayout()
                    }
                    else -> {
                        preview.inflateHotDatesLayout()
                    }
                }
                preview.visibility = View.VISIBLE
                // The preview stays in LOADING until the channel join completes; the state change
                // is left to the join handlers.
                preview.setContentState(NextGameContestantView.ContentState.LOADING)
                preview.setLivePreviewListener(NextDateLivePreviewListener())
            }

            // Binding is done last so that attach finds currentChannel already set and can join it
            // right away.
            serviceProvider.value.bind(serviceReceiver)
        }

        observe(viewModel.broadcastFetchErrorObservable, viewLifecycleOwner) { hasError ->
            if (hasError && appSpecifics is VPaasAppSpecifics) {
                ToastUtils.showToast(R.string.sns_broadcast_load_error, context)
            }
        }
        observe(viewModel.isNueEnabled, viewLifecycleOwner) { enabled -> broadcastEnabled = enabled }
    }

    private fun leaveChannel(viewModel: StreamingViewModel) {
        currentChannel?.let {
            // Fire-and-forget: the result is dropped and any error is turned into completion, so a
            // failed leave never reaches the caller.
            viewModel.leaveChannel(it).ignoreElement().onErrorComplete().subscribe(EmptyCompletableObserver())
        }
    }

    private fun joinAsViewer(viewModel: StreamingViewModel, rtcHelper: RtcHelper, channelId: String) {
        if (isVPaasApp()) {
            Log.v(TAG, "Calling joinAsViewer for broadcastId $channelId ....")
        }
        // Switches channel, waits until the join is confirmed, then starts the viewer session on
        // the main thread; errors are only logged.
        disposables.addDisposable(
            viewModel.switchChannel(channelId, false)
                .flatMap { viewModel.awaitJoined(it) }
                .observeOn(MainThreadSchedulers.get())
                .subscribe(
                    { rtcHelper.joinAsViewer(disposables) },
                    { Log.e(TAG, "joinAsViewer error", it) }
                )
        )
    }

    private fun endBroadcast() {
        if (isVPaasApp()) {
            Log.i(TAG, "endBroadcast")
        }
        // Leaves the channel first, then dismisses this fragment through its fragment manager.
        streamingViewModel?.let { viewModel -> leaveChannel(viewModel) }
        DialogUtils.dismissFragment(fragmentManager, this)
    }

    private fun handlePreviewClick() {
        derivative = DetailedSourceInfo.Derivative.NONE

        if (isVPaasApp()) {
            Log.v(TAG, "onPreviewClick...")
        }
        currentChannel?.let { channelId ->
            tracker.track(Events.CLICK, BundleArgs.create("channel", channelId))
        }

        // Only runs while attached to an activity; the RtcHelper is released before navigating so
        // the preview stops using it.
        activity?.let { safeActivity ->
            rtcHelper?.release()

            appSpecifics.createLiveIntent(safeActivity.applicationContext)

            openBroadcast()
        }
    }

    /**
     * Closes the preview and, if any broadcasts were loaded, selects the feed tab matching the
     * current item's source.
     */
    private fun handleEndOfLine() {
        if (isVPaasApp()) {
            Log.v(TAG, "onEndOfLineClick...BroadcastIdListIndex..." + viewModel.currentIndex)
        }
        endBroadcast()
        if (viewModel.previewVideos.isNotEmpty()) {
            val source = viewModel.currentItem.metadata.source
            selectFeedTab(source)
        }
    }

    private fun openBroadcast() {
        if (isVPaasApp()) {
            Log.v(TAG, "openBroadcast...")
        }
        // Read once here so the tracked name and the navigation target come from the same item.
        val currentItem = viewModel.currentItem
        // No channel?  No loading
        if (currentChannel != null) {
            livePreview?.apply {
                setContentState(NextGameContestantView.ContentState.LOADING)
                // The preview's video surface is torn down before the full broadcast screen opens.
                surfaceView.let { SurfaceViewHelper.removeFromParentAndDestroy(it) }
            }

            if (isVPaasApp()) {
                Log.v(TAG, "startActivity...")
            }
            // Route to the broadcast page with the route the
            // user navigated over
            val broadcastSourceForTracking = when (currentItem.metadata.source) {
                "livePreviewNearbyDates" -> "live_preview_nearbyDates"
                "livePreviewFavorites" -> "live_preview_favorites"
                "livePreviewHotDates" -> "live_preview_hotDates"
                else -> "live_preview"
            }
            if (isVPaasApp()) {
                Log.d(TAG, "startActivity...openBroadcastSource...$broadcastSourceForTracking | channel list: ${viewModel.previewVideos.map { it.video.objectId }} | channel index: ${viewModel.currentIndex}")

            }
            val broadcastName = currentItem.video.objectId
            val trackedItem = viewModel.currentItem
            val broadcastInfo = SnsEventLiveViewBroadcastBody.BroadcastInfo(trackedItem.video.objectId)
            val sourceInfo = createDetailedSourceInfoFromFeedItem(
                trackedItem, broadcastSourceForTracking, cardType.value, derivative.value
            )
            val broadcast = SnsEventLiveViewBroadcast(broadcastInfo, sourceInfo)
            // Carries the broadcast objectId, the tracking label and the tracking event built just
            // above.
            val params = ViewLiveBroadcastParams(broadcastName, broadcastSourceForTracking, null, null, broadcast)
            // Now change the bottom nav properly
            selectFeedTab(viewModel.currentItem.metadata.source)

            liveBroadcastNavigator.invoke(requireContext(), params)

            // After navigating, leaves the channel and dismisses the preview.
            endBroadcast()
        }
    }

    private fun onCloseClick() {
        currentChannel?.let { tracker.track(Events.CLOSE, BundleArgs.create("channel", currentChannel)) }
        endBroadcast()
    }

    /**
     * Each item in the live preview data set has a source property
     * indicating which part of the app caused the preview to appear.  This
     * method takes the registered source, matches it to a FeedTab entry,
     * and activates that feed tab.
     *
     * If no source was defined, the generic catch all is chosen as NEXT_DATE
     */
    private fun selectFeedTab(source: String?) {
        var nextTab = LiveFeedTab.NEXT_DATE
        // Example: "forYouPreviewFallback" gives FOR_YOU, "livePreviewNearbyDates" gives
        // NEXT_DATE, and null keeps NEXT_DATE.
        source?.let { safeSource ->
            nextTab = when (safeSource) {
                "forYouPreviewRecommended", "forYouPreviewFallback" -> LiveFeedTab.FOR_YOU
                "livePreviewFavorites" -> LiveFeedTab.FOLLOWING
                else -> LiveFeedTab.NEXT_DATE
            }
        }
        // Nothing is selected if the controller was not created in onCreate.
        liveFeedController?.selectTab(nextTab)
    }

    /**
     * Receives the streaming service once the bind done in the list observer succeeds, and wires
     * the preview to it.
     */
    inner class ServiceReceiver : StreamingServiceLifecycleReceiver() {
        override fun attach(service: BroadcastService) {
            if (isVPaasApp()) {
                Log.v(TAG, "ServiceReceiver::onServiceConnected: $currentChannel")
            }
            // The references are stored before the engine check, so they stay set even when the
            // preview stops below.
            streamingViewModel = service.viewModel
            rtcHelper = service.streamer
            rtcHelper?.also { safeHelper ->
                if (safeHelper.engine == null) {
                    if (isVPaasApp()) {
                        Log.w(TAG, "Service not initialized, ending live preview load...")

                        val message = getString(R.string.sns_generic_error)
                        SimpleDialogFragment.DialogBuilder().apply {
                            title(null)
                            message(message)
                            args.neutralButtonRes = R.string.sns_btn_ok
                            args.styleRes = R.style.SnsSimpleFragmentDialogStyle
                        }.show(
                            R.id.sns_request_error_dialog,
                            childFragmentManager,
                            "LivePreviewFragment.DIALOG_TAG_ERROR"
                        )
                    }
                    return
                }
                // The preview only needs small video, so a "120P" encoder config is applied and
                // audio is disabled on the engine.
                val cfg = RtcHelper.getVideoEnconderConfigFromString("120P")
                safeHelper.configureVideo(false, cfg)
                safeHelper.engine?.disableAudio()

                // Join, leave and user-offline events are handled by separate handlers, each given
                // this fragment; the subscriptions are kept in disposables.
                disposables.addDisposable(
                    service.viewModel.eventsSource.events.ofType(JoinChannelEvent::class.java)
                        .subscribe(JoinChannelHandler(this@LivePreviewFragment))
                )

                disposables.addDisposable(
                    service.viewModel.eventsSource.events.ofType(LeaveChannelEvent::class.java)
                        .subscribe(LeaveChannelHandler(this@LivePreviewFragment))
                )

                disposables.addDisposable(
                    service.viewModel.observeUserOffline(1)
                        .subscribe(BroadcastEndedHandler(this@LivePreviewFragment))
                )

                // Joins only when a channel is already known from the fetched list.
                currentChannel?.let { channelId -> joinAsViewer(service.viewModel, safeHelper, channelId) }
            }
        }

        /**
         * Only logs; streamingViewModel and rtcHelper keep their last values.
         */
        override fun detach() {
            if (isVPaasApp()) {
                Log.v(TAG, "onServiceDisconnected")
            }
        }
    }

    /**
     * Forwards LivePreview callbacks to the fragment; each one reads or changes the fragment's
     * shared channel state.
     */
    inner class NextDateLivePreviewListener : LivePreview.LivePreviewListener {
        override fun onPreviewClick() {
            handlePreviewClick()
        }

        /**
         * Unlike a preview click, this does not reset derivative or release the RtcHelper before
         * openBroadcast.
         */
        override fun onDateClick() {
            if (isVPaasApp()) {
                Log.v(TAG, "onDateClick...")
            }
            currentChannel?.let { channelId ->
                tracker.track(Events.DATE, BundleArgs.create("channel", channelId))
            }
            activity?.let { safeActivity ->
                appSpecifics.createLiveIntent(safeActivity.applicationContext)

                openBroadcast()
            }
        }

        override fun onCloseClick() {
            this@LivePreviewFragment.onCloseClick()
        }

        override fun onEndOfLineClick() {
            handleEndOfLine()
        }

        /**
         * Acts only once the service is attached; a null nextBroadcast clears currentChannel and
         * shows the end-of-line state instead of switching.
         */
        override fun onNextBroadcast(nextBroadcast: String?) {
            derivative = DetailedSourceInfo.Derivative.NEXT
            streamingViewModel?.let { streamingModel ->
                rtcHelper?.let { helper ->
                    currentChannel = nextBroadcast
                    currentChannel?.let { tracker.track(Events.NEXT, BundleArgs.create("channel", currentChannel)) }

                    nextBroadcast?.let { channelId ->
                        // Point the current index at the requested broadcast, or the first one if it is unknown
                        val index = viewModel.previewVideos.indexOfFirst { videoItem ->
                            videoItem.video.objectId == channelId
                        }
                        // Example: with ids [a, b, c], "c" gives index 2 and an unknown id gives
                        // -1, which falls back to NO_INDEX, the first item.
                        viewModel.currentIndex = if (index != -1) index else NO_INDEX

                        livePreview?.setContentState(NextGameContestantView.ContentState.LOADING)

                        leaveChannel(streamingModel)

                        joinAsViewer(streamingModel, helper, channelId)
                    } ?: run {
                        livePreview?.apply {
                            // end of line - transition to end of line UI state
                            if (isVPaasApp()) {
                                Log.i(TAG, "Load LIVE_PREVIEW_END_OF_LINE ...")
                            }
                            setContentState(NextGameContestantView.ContentState.LIVE_PREVIEW_END_OF_LINE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards the lateinit field so logging checks are safe before injection in onCreate.
     */
    private fun isVPaasApp(): Boolean {
        return if (::appSpecifics.isInitialized) {
            appSpecifics is VPaasAppSpecifics
        } else {
            false
        }
    }

    /**
     * Each event reports a readable name and its enum name as key, e.g. OPEN reports "View Live
     * Preview" with key "OPEN".
     */
    enum class Events private constructor(private val mEventName: String) : AnalyticsEvent {

        OPEN("View Live Preview"),
        CLOSE("Close Live Preview"),
        CLICK("Click Live Preview"),
        NEXT("Next Live Preview"),
        DATE("Date Live Preview");

        override fun getEventName(): String = mEventName

        override fun getEventKey(): String = name
    }

    companion object {
        private const val TAG = "LivePreviewFragment"
        /**
         * Zero, so "no index" points at the first item, as used for unknown broadcasts in
         * onNextBroadcast.
         */
        private const val NO_INDEX = 0
    }
}
