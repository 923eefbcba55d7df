/*
 * Shows a live video preview of a list of "for you" broadcasts and joins each one as a viewer
 * through a streaming service, opening the full broadcast when the preview is tapped. On resume it
 * starts the service provider and waits for the service connection. It then loads the list from
 * the view model, stores it there, binds it to the LivePreview view and switches the service
 * channel to the first item. On pause it leaves the current broadcast and stops the provider.
 * broadcastId names the joined channel and is shared by the join, leave and next-item paths, while
 * the nested listener routes preview clicks and next-item events back into these calls.
 */
package io.wondrous.sns.livepreview.foryou

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.broadcast.event.VideoDecodedEvent
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.androidx.fragment.sharedViewModels
import com.meetme.utils.rxjava.addDisposable
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastParams
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.BroadcastInfo
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody.DetailedSourceInfo
import io.wondrous.sns.feed2.FeedSharedViewModel
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.livepreview.LivePreview
import io.wondrous.sns.livepreview.PreviewSizeMode
import io.wondrous.sns.tracking.createDetailedSourceInfoFromFeedItem
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import io.wondrous.sns.views.NextGameContestantView
import javax.inject.Inject
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.tracking.SnsTracker

class ForYouPreviewFragment : SnsDaggerFragment<ForYouPreviewFragment>() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var appSpecifics: SnsAppSpecifics
    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var eventTracker: SnsTracker
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navFactory: NavigationController.LiveFeedControllerFactory
    @Inject lateinit var liveBroadcastNavigator: LiveBroadcastNavigator
    @Inject lateinit var profileRepository: SnsProfileRepository

    /**
     * Channel currently joined; null until a non-empty list with a non-blank first id arrives, and
     * while null leaveBroadcastView does nothing.
     */
    private var broadcastId: String? = null
    /**
     * Set in onViewCreated, so it is null before the view exists and every use goes through a safe
     * call.
     */
    private var livePreview: LivePreview? = null
    private lateinit var navController: NavigationController

    val viewModel: ForYouPreviewViewModel by viewModels { viewModelFactory }
    private val feedViewModel: FeedSharedViewModel by sharedViewModels()

    /**
     * Guards pause and resume so each runs once per cycle; a second pauseBroadcasts without a
     * resume in between does nothing.
     */
    private var broadcastsActive: Boolean = false

    /**
     * Replaced with a fresh instance on every resume, because RxJava disposes anything added to a
     * CompositeDisposable after dispose() has been called on it.
     */
    private var disposables2 = CompositeDisposable()
    /**
     * Holds join, leave and channel-switch subscriptions; clear() in onDestroy cancels them but
     * keeps the container usable, unlike disposables2.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read when the layout is inflated in loadForYouPreview; it becomes LONG only on tall screens
     * whose replayed config says "long".
     */
    private var previewSizeMode = PreviewSizeMode.MID

    /**
     * Lazy, so the holder is built on first use with this fragment passed to it.
     */
    val streamingServiceHolder by lazy { StreamingServiceHolder(this) }
    /**
     * Starts as NONE and becomes AUTONEXT once the preview auto-advances, which changes the
     * tracking info sent by openBroadcast.
     */
    private var sourceDerivative: DetailedSourceInfo.Derivative = DetailedSourceInfo.Derivative.NONE
    private val cardType = DetailedSourceInfo.CardType.PREVIEW

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navController = navFactory.createLiveFeedController(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onCreateView")
        }
        return inflater.inflate(R.layout.sns_live_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onViewCreated...")
        }
        super.onViewCreated(view, savedInstanceState)
        // The provider must be set here, since onResume runs after this and resumeBroadcasts calls
        // start() on it.
        viewModel.serviceProviderFactory.provide(requireActivity()).let { viewModel.serviceProvider = it }

        val holder = streamingServiceHolder
        // The empty observer only subscribes the LiveData with the holder as owner; the emitted
        // value is not used.
        viewModel.preemptiveVideoEnabled.observe(holder) { }
        observeWithOwner(viewModel.broadcasterLeftObservable, viewLifecycleOwner) {
            loadNextStream()
        }

        // Ratio check example: 1080x2340 gives 2.17, so config decides; 1080x1920 gives 1.78, so
        // the mode stays MID.
        if (isTallScreen(view.context)) {
            observeWithOwner(viewModel.liveConfigReplay, viewLifecycleOwner) {
                previewSizeMode = if ("long" == it.previewSizeMode) PreviewSizeMode.LONG else PreviewSizeMode.MID
            }
        } else {
            previewSizeMode = PreviewSizeMode.MID
        }
        // The cast throws if the view with this id is not a LivePreview.
        livePreview = view.findViewById<View>(R.id.sns_live_preview) as LivePreview
    }

    override fun onPause() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onPause...")
        }
        // Leaves the broadcast and stops the provider before the fragment itself pauses.
        pauseBroadcasts()
        super.onPause()
    }

    override fun onResume() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onResume...")
        }
        super.onResume()
        // Runs after super so the fragment is resumed before the service is started and the list
        // loaded.
        resumeBroadcasts()
    }

    override fun onDestroy() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onDestroy...")
        }
        disposables.clear()
        super.onDestroy()
    }

    override fun createInjector(): FragmentInjector<ForYouPreviewFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    fun isVPaasApp(): Boolean {
        // The isInitialized check lets the logging calls run before injection without throwing
        // UninitializedPropertyAccessException.
        return ::appSpecifics.isInitialized && appSpecifics is VPaasAppSpecifics
    }

    private fun loadForYouPreview(items: List<UserVideoFeedItem>) {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "loadForYouPreview...")
        }
        livePreview?.run {
            // Resets the view's index before binding the new list so the preview starts at its
            // first item.
            videoItemListIndex = 0
            bindVideoItems(configRepository, this@ForYouPreviewFragment.imageLoader, items)
            inflateForYouLayout(previewSizeMode)
            visibility = View.VISIBLE
            updateForYouContent(NextGameContestantView.ContentState.LOADING, viewModel.getCurrentVideoItem())
            // A new listener is attached on every load, replacing the previous one.
            livePreviewListener = NextDateLivePreviewListener()
        }
    }

    // Completes once the streaming service can be used
    private fun waitForService(): Completable = Completable.defer {
        // defer makes awaitConnection run at subscription time rather than when the chain is
        // built.
        streamingServiceHolder.awaitConnection()
    }

    fun onEndOfLineBroadcasts() {
        if (isVPaasApp()) {
            Log.d("ForYouPreviewFragment", "onEndOfLineBroadcasts...")
        }
        if (isVPaasApp()) {
            Log.d("ForYouPreviewFragment", "temporarilyDisallowPreview...")
        }
        // makes sure the shared view model is created
        feedViewModel
        // The flag lives on FeedSharedViewModel's companion, so it is set for every instance, not
        // only this fragment's.
        FeedSharedViewModel.temporarilyDisallowPreview = true
        livePreview?.run { visibility = View.GONE }
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "endBroadcast...")
        }
        // Hides the preview first, then stops the current channel if one is joined.
        leaveBroadcastView()
    }

    private fun loadNextStream() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "loadNextStream()...")
        }
        livePreview?.advanceToNextItem()
        // Marks later openBroadcast tracking as an automatic advance rather than a user pick.
        sourceDerivative = DetailedSourceInfo.Derivative.AUTONEXT
    }

    fun pauseBroadcasts() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "pauseBroadcasts...")
        }
        if (broadcastsActive) {
            broadcastsActive = false
            // Order matters: the leave call still needs the service, so it runs before the
            // provider is stopped; its subscription sits in disposables and survives the dispose
            // of disposables2.
            leaveBroadcastView()
            viewModel.serviceProvider.stop()
            disposables2.dispose()
        }
    }

    fun resumeBroadcasts() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "resumeBroadcasts...")
        }
        if (!broadcastsActive) {
            broadcastsActive = true
            val holder = streamingServiceHolder
            // The provider is started and bound to the holder before waitForService, which waits
            // on that holder's connection.
            viewModel.serviceProvider.start().bind(holder)
            disposables2 = CompositeDisposable()
            // Waits for the service, then loads the list on the io scheduler and delivers it on
            // the main thread; a failed load becomes an empty list, which onAvailableVideos treats
            // as the end of the line.
            val subscription = waitForService()
                .andThen(Flowable.defer { viewModel.loadForYouPreview() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .onErrorReturn { emptyList() }
                .subscribe({ newVideoList -> onAvailableVideos(newVideoList) }, { throwable ->
                    if (isVPaasApp()) {
                        Log.e("ForYouPreviewFragment", "Unable to load the for you videos", throwable)
                    }
                })
            disposables2.addDisposable(subscription)
        }
    }

    fun leaveBroadcastView() {
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "leaveBroadcastView ...")
        }
        // Inside run, this is the broadcast id string.
        broadcastId?.run {
            val subscription = waitForService()
                .andThen(ForYouPreviewViewModel.stopBroadcast(streamingServiceHolder, this))
                .subscribe { livePreview?.resetState() }
            disposables.addDisposable(subscription)
        }
    }

    fun joinAsViewer(streamingServiceHolder: StreamingServiceHolder, broadcastId: String) {
        if (isVPaasApp()) {
            Log.v("ForYouPreviewFragment", "Calling joinAsViewer for broadcastId $broadcastId ....")
        }
        // When the service is not connected, Maybe.empty() completes without a value, so
        // startVideo is never called.
        val videoDecoded: Maybe<VideoDecodedEvent> = if (streamingServiceHolder.service != null) {
            // Switches channel, then waits for the first decoded-video event; the filter drops it
            // if the service has gone meanwhile, and startVideo then runs on the main thread.
            streamingServiceHolder.service!!.viewModel.switchChannel(broadcastId, false)
                .flatMapSingleElement { streamingServiceHolder.service!!.viewModel.observeVideoDecoded() }
                .filter { streamingServiceHolder.service != null }
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            Maybe.empty()
        }
        val subscription = videoDecoded.subscribe({
            livePreview?.startVideo(streamingServiceHolder, broadcastId)
        }, { throwable ->
            if (isVPaasApp()) {
                Log.e("ForYouPreviewFragment", "Unable to join the broadcast", throwable)
            }
        })
        disposables.addDisposable(subscription)
    }

    fun openBroadcast() {
        if (isVPaasApp()) {
            Log.v("ForYouPreviewFragment", "onPreviewBroadcastSelected...")
        }
        appSpecifics.createLiveIntent(requireContext())
        if (isVPaasApp()) {
            Log.v("ForYouPreviewFragment", "openBroadcast...")
        }
        // Only acts once a broadcast has been joined.
        if (broadcastId != null) {
            livePreview?.run {
                updateForYouContent(NextGameContestantView.ContentState.LOADING, viewModel.getCurrentVideoItem())
                // Releases the surface's pending buffer before the full broadcast screen takes
                // over.
                SurfaceViewHelper.safelyReleasePendingBuffer(surfaceView)
            }
            val metadata = viewModel.getCurrentVideoItem().metadata
            val isRecommended = metadata.isRecommendation
            val isFavorite = metadata.isFollowing.isFollowing
            // Example: recommended and not followed gives "forYouPreviewRecommended", which maps
            // to slot "for_you_preview_recommended"; neither gives "forYouPreviewFallback".
            val source = if (isRecommended && isFavorite) {
                "forYouPreviewRecommendedFavorite"
            } else {
                if (isRecommended && !isFavorite) {
                    "forYouPreviewRecommended"
                } else {
                    if (!isRecommended && isFavorite) {
                        "forYouPreviewFallbackFavorite"
                    } else "forYouPreviewFallback"
                }
            }
            if (isVPaasApp()) {
                Log.v("ForYouPreviewFragment", "startActivity...$source")
            }
            // The else branch covers "forYouPreviewFallback" as well as any other value.
            val slotName = when (source) {
                "forYouPreviewRecommended" -> "for_you_preview_recommended"
                "forYouPreviewRecommendedFavorite" -> "for_you_preview_recommended_favorite"
                "forYouPreviewFallbackFavorite" -> "for_you_preview_fallback_favorite"
                else -> "for_you_preview_fallback"
            }
            val currentBroadcastId = viewModel.getCurrentVideoItem().video.objectId
            val currentItem = viewModel.getCurrentVideoItem()
            // Tracking event built from the current item with source "for_you", the PREVIEW card
            // type and the current derivative.
            val videoBroadcast = SnsEventLiveViewBroadcast(
                BroadcastInfo(currentItem.video.objectId),
                createDetailedSourceInfoFromFeedItem(currentItem, "for_you",
                    cardType.cardTypeName, sourceDerivative.derivativeName)
            )
            val params = ViewLiveBroadcastParams(currentBroadcastId, slotName, null, null, videoBroadcast)
            liveBroadcastNavigator.openBroadcast(requireContext(), params)
            if (isVPaasApp()) {
                Log.d("ForYouPreviewFragment", "temporarilyDisallowPreview...")
            }
            // makes sure the shared view model is created
            feedViewModel
            FeedSharedViewModel.temporarilyDisallowPreview = true
            if (isVPaasApp()) {
                Log.i("ForYouPreviewFragment", "endBroadcast...")
            }
            // The preview channel is left after the full broadcast is launched.
            leaveBroadcastView()
        }
    }

    private fun onAvailableVideos(newVideoList: List<UserVideoFeedItem>) {
        livePreview?.run {
            // The index is reset even when the new list is empty.
            videoItemListIndex = 0
        }
        if (isVPaasApp()) {
            Log.i("ForYouPreviewFragment", "onAvailableVideos...")
        }
        if (newVideoList.isNotEmpty()) {
            viewModel.run {
                // Replaces the view model's list in place, so the list object stays the same one
                // that getCurrentVideoItem reads.
                currentIndex = 0
                previewVideos.clear()
                previewVideos.addAll(newVideoList)
            }
            // The first item's id becomes the channel to join.
            broadcastId = newVideoList.first().video.objectId
            if (isVPaasApp()) {
                Log.i("ForYouPreviewFragment", "onAvailableVideos...channel...." + broadcastId)
            }
            // With a blank id the list is stored, but nothing is bound or joined.
            if (!broadcastId.isNullOrBlank()) {
                loadForYouPreview(newVideoList)
                val holder = streamingServiceHolder
                // Not null here because of the check above.
                joinAsViewer(holder, broadcastId!!)
            }
        } else {
            onEndOfLineBroadcasts()
        }
    }

    /**
     * Inner so it can call the fragment's methods and read its state.
     */
    inner class NextDateLivePreviewListener : LivePreview.LivePreviewListener {
        fun onPreviewStarted() {
        }

        fun onPreviewPaused() {
        }

        override fun onEndOfLineClick() {
            onEndOfLineBroadcasts()
        }

        override fun onPreviewClick() {
            openBroadcast()
        }

        override fun onNextBroadcast(nextBroadcastId: String?) {
            if (isVPaasApp()) {
                Log.i("ForYouPreviewFragment", "onNextBroadcast...nextBroadcastId...$nextBroadcastId")
            }
            if (nextBroadcastId != null) {
                // Example: ids [a, b, c] and next "c" give index 2; an unknown id falls back to 0.
                val index = viewModel.previewVideos.indexOfFirst { it.video.objectId == nextBroadcastId }
                viewModel.currentIndex = if (index == -1) 0 else index
                livePreview?.updateForYouContent(NextGameContestantView.ContentState.LOADING, viewModel.getCurrentVideoItem())
                // With no joined channel, only the content is updated and no switch happens.
                val currentBroadcastId = broadcastId ?: return
                val holder = streamingServiceHolder
                // Stops the current channel, then joins the next one; broadcastId is updated only
                // after the stop completes, so it names the old channel until then.
                val subscription = waitForService()
                    .andThen(ForYouPreviewViewModel.stopBroadcast(holder, currentBroadcastId))
                    .subscribe {
                        joinAsViewer(holder, nextBroadcastId)
                        broadcastId = nextBroadcastId
                    }
                disposables.addDisposable(subscription)
                return
            }
            // A null next id means the list is exhausted; end of line is handled only while the
            // view exists.
            if (livePreview != null) {
                onEndOfLineBroadcasts()
            }
        }
    }

    companion object {

        private const val TALL_SCREEN_RATIO = 1.8f

        /**
         * Strictly greater than 1.8, so a ratio of exactly 1.8 is not tall, and landscape ratios
         * below 1 never are.
         */
        fun isTallScreen(context: Context): Boolean {
            val displayMetrics = context.resources.displayMetrics
            return displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels.toFloat() > TALL_SCREEN_RATIO
        }
    }
}
