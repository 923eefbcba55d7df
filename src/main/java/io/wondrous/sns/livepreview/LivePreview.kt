/*
 * Shows live broadcast previews from a list, one at a time. Favorites, nearby dates and hot dates
 * all go through setViewerContentState, which picks a handler from the current item's
 * metadata.source, while the for-you mode has its own layout and updateForYouContent. Callers
 * first inflate a layout with inflateHotDatesLayout or inflateForYouLayout, then call
 * bindVideoItems, then push loading, shown or end-of-line states. The inherited surfaceView,
 * imageLoader and currentContentState are shared by these steps. Click handlers live on the
 * surface view, and user actions go out through LivePreviewListener.
 */
package io.wondrous.sns.livepreview

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.meetme.util.android.Locales
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ui.TooltipHelper
import de.renmezo.calrivex.R
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.nextdate.contestant.NextDateContestantView
import io.wondrous.sns.ui.views.DistanceTextView
import io.wondrous.sns.ui.views.SnsDistanceLabelView
import io.wondrous.sns.ui.views.SnsLivePreviewDistanceLabelView
import io.wondrous.sns.ui.views.SnsViewersCountView
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.util.extensions.setTextOrHide
import io.wondrous.sns.views.NextGameContestantView.ContentState
import io.wondrous.sns.preference.BooleanPreference
import tooltip.ClosePolicy
import tooltip.Tooltip2
import tooltip.TooltipPosition

/**
 * Overrides attachSurfaceView, initView, setContentState and setViewerContentState from
 * NextDateContestantView, and reads the inherited surfaceView, imageLoader and
 * currentContentState.
 */
class LivePreview @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : NextDateContestantView(context, attrs, defStyleAttr) {


    /**
     * Every lateinit view below is set only by findCommonViews or one of the inflate methods.
     * Reading one that the chosen layout never looked up throws
     * UninitializedPropertyAccessException.
     */
    lateinit var livePreviewVideoContainer: FrameLayout
    /**
     * Set only by inflateHotDatesLayout, yet the favorites and nearby-dates handlers also read it.
     */
    lateinit var livePreviewLoadingContainer: View

    lateinit var livePreviewFrameHeartsLeft: View
    lateinit var livePreviewFrameHeartsRight: View
    lateinit var livePreviewExitBtn: View
    lateinit var livePreviewAudioBtn: View
    lateinit var livePreviewWaitingLoadingBg: View
    lateinit var livePreviewDimmedBg: View
    lateinit var livePreviewStreamerName: TextView
    lateinit var livePreviewStreamerDescription: TextView

    lateinit var livePreviewEndOfLineText: View
    lateinit var livePreview: View
    lateinit var favoritesTitle: TextView
    lateinit var nearbyDatesTitle: TextView
    lateinit var nearbyDatesLiveDistance: SnsLivePreviewDistanceLabelView
    lateinit var hotDatesNextBtn: View
    lateinit var hotDatesNextBtnLoading: View
    lateinit var hotDatesDateBtn: View
    lateinit var hotDatesDateBtnLoading: View
    lateinit var forYouPreviewloadingOverlay: View
    lateinit var loadingOverlay: View
    lateinit var bgOverlay: View
    lateinit var topGradient: View
    lateinit var bottomGradient: View
    /**
     * Filled from the avatar URL during for-you loading, then hidden once content shows.
     */
    lateinit var profileImg: ImageView
    lateinit var profileBackground: ImageView
    lateinit var forYouDistanceLabelView: SnsDistanceLabelView
    lateinit var forYouViewersCountView: SnsViewersCountView

    // shared live preview data
    lateinit var videoItemList: List<UserVideoFeedItem>
    /**
     * Not reset by bindVideoItems, so a new list is read starting from wherever advanceToNextItem
     * left the index.
     */
    var videoItemListIndex: Int = INITIAL_INDEX
    /**
     * Must be set by bindVideoItems before setViewerContentState runs, because that method
     * switches on its metadata.source.
     */
    lateinit var videoItem: UserVideoFeedItem
    var livePreviewListener: LivePreviewListener? = null
    /**
     * A null value is treated like false, so preview clicks stay enabled until this is set to
     * true.
     */
    var isPreviewClickDisabled: Boolean? = null

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Exposed as a JVM static so Java callers can use it without an instance.
         */
        @JvmStatic
        fun bindDistance(distance: Float?, view: DistanceTextView) {
            // A disabled label keeps whatever text and visibility it already had.
            if (!view.isEnabled) {
                return
            }
            // Zero, negative or missing distances clear the text and collapse the label rather
            // than showing "0 km".
            if (distance == null || distance <= 0) {
                view.text = null
                view.visibility = View.GONE
            } else {
                if (Locales.usesMetric()) {
                    // Rounds to whole kilometres with a floor of 1. For example, 0.4 rounds to 0
                    // and is raised to 1, while 2.6 becomes 3.
                    val km = Math.max(1, Math.round(distance))
                    view.text = view.context.getString(R.string.sns_distance_km, km)
                } else {
                    // The miles branch passes the converted value to the format string without
                    // rounding or a minimum.
                    view.text =
                            view.context.getString(R.string.sns_distance_mi, Locales.kilometersToMiles(distance))
                }
                view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * If a different surface is already attached, the old one is removed and destroyed before the
     * new one is stored. Passing the same surface twice neither destroys nor re-adds it.
     */
    override fun attachSurfaceView(sv: SurfaceView) {
        if (this.surfaceView != sv) {
            SurfaceViewHelper.removeFromParentAndDestroy(this.surfaceView)
            this.surfaceView = sv
        }
        // Adding at index 0 puts the video first in the FrameLayout's draw order, so the overlays
        // added by the layout draw on top of it.
        if (sv.parent != livePreviewVideoContainer) {
            SurfaceViewHelper.removeFromParent(sv)
            livePreviewVideoContainer.addView(sv, 0)
        }
    }

    /**
     * Only the image loader is kept; updateForYouContent uses it to load avatars.
     */
    override fun initView(configRepository: ConfigRepository, imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    /**
     * The viewer count is widened to Long for the count view.
     */
    fun bindForYouStats(distance: Float, viewerCount: Int) {
        bindDistance(distance, forYouDistanceLabelView)
        forYouViewersCountView.setViewerCount(viewerCount.toLong())
    }

    private fun setViewerContentStateFavorites(status: ContentState) {
        livePreviewDimmedBg.visibility = View.GONE
        livePreviewEndOfLineText.visibility = View.GONE
        // The count both picks the plural form and fills the format, so 1 gives the singular
        // string and 5 the plural.
        val count = videoItem.metadata.favoritesCount
        favoritesTitle.text = context?.resources?.getQuantityString(R.plurals.sns_live_preview_favorites_button_text, count, count)

        when (status) {
            ContentState.LOADING -> {
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewStreamerName.visibility = View.GONE
            }
            ContentState.CONTENT_SHOWN -> {
                livePreviewWaitingLoadingBg.visibility = View.GONE
                livePreviewLoadingContainer.visibility = View.GONE
                // Falls back to the city when the user details have no full name.
                var displayString = videoItem.video.getUserDetails()?.fullName
                if (displayString == null) {
                    displayString = videoItem.video.getUserDetails()?.city
                }
                livePreviewStreamerName.setTextOrHide(displayString)
                livePreviewStreamerName.visibility = View.VISIBLE
                // The click listener goes on the current surface view. A surface attached later
                // has no listener until this runs again.
                if (!isPreviewClickDisabled.orFalse()) {
                    setPreviewClickListener()
                }
            }
            ContentState.LIVE_PREVIEW_END_OF_LINE -> {
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewExitBtn.visibility = View.VISIBLE
                livePreviewAudioBtn.visibility = View.GONE
                livePreviewStreamerName.visibility = View.GONE
                // Replaces any preview-click handler, so tapping the video reports end-of-line
                // instead.
                setEndOfLineClickListener()
            }
            else -> Unit
        }
    }

    private fun setViewerContentStateHotDates(status: ContentState) {
        // Resets both buttons to visible with their spinners hidden, and each state branch adjusts
        // from there.
        hotDatesDateBtn.visibility = View.VISIBLE
        hotDatesDateBtnLoading.visibility = View.GONE
        hotDatesNextBtn.visibility = View.VISIBLE
        hotDatesNextBtnLoading.visibility = View.GONE
        livePreviewDimmedBg.visibility = View.GONE
        livePreviewEndOfLineText.visibility = View.GONE
        when (status) {
            ContentState.LOADING -> {
                livePreviewWaitingLoadingBg.setBackgroundResource(R.drawable.sns_next_date_loading_bg)
                hotDatesDateBtn.visibility = View.GONE
                hotDatesDateBtnLoading.visibility = View.GONE
                hotDatesNextBtn.visibility = View.GONE
                hotDatesNextBtnLoading.visibility = View.GONE
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewLoadingContainer.visibility = View.VISIBLE
            }
            ContentState.CONTENT_SHOWN -> {
                hotDatesNextBtnLoading.visibility = View.GONE
                hotDatesDateBtnLoading.visibility = View.GONE
                livePreviewWaitingLoadingBg.visibility = View.GONE
                livePreviewLoadingContainer.visibility = View.GONE
                if (!isPreviewClickDisabled.orFalse()) {
                    setPreviewClickListener()
                }
            }
            ContentState.LIVE_PREVIEW_END_OF_LINE -> {
                livePreviewWaitingLoadingBg.setBackgroundResource(R.drawable.sns_next_date_loading_bg)
                livePreviewExitBtn.visibility = View.VISIBLE
                livePreviewEndOfLineText.visibility = View.VISIBLE
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewAudioBtn.visibility = View.GONE
                // These alpha and isEnabled changes persist through later LOADING or CONTENT_SHOWN
                // calls, because those branches here only change visibility.
                hotDatesDateBtn.alpha = 0.5f
                hotDatesDateBtn.isEnabled = false
                hotDatesDateBtnLoading.visibility = View.GONE
                hotDatesNextBtn.alpha = 0.5f
                hotDatesNextBtn.isEnabled = false
                hotDatesNextBtnLoading.visibility = View.GONE
                livePreviewFrameHeartsLeft.visibility = View.GONE
                livePreviewFrameHeartsRight.visibility = View.GONE
                livePreviewLoadingContainer.visibility = View.GONE
                setEndOfLineClickListener()
            }
            else -> Unit
        }
    }

    private fun setViewerContentStateNearbyDates(status: ContentState) {
        livePreviewDimmedBg.visibility = View.GONE
        livePreviewEndOfLineText.visibility = View.GONE
        nearbyDatesTitle.visibility = View.VISIBLE
        when (status) {
            ContentState.LOADING -> {
                livePreviewWaitingLoadingBg.setBackgroundResource(R.drawable.sns_next_date_loading_bg)
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewLoadingContainer.visibility = View.VISIBLE
            }
            ContentState.LIVE_PREVIEW_END_OF_LINE -> {
                livePreviewWaitingLoadingBg.setBackgroundResource(R.drawable.sns_next_date_loading_bg)
                livePreviewExitBtn.visibility = View.VISIBLE
                livePreviewWaitingLoadingBg.visibility = View.VISIBLE
                livePreviewAudioBtn.visibility = View.GONE
                livePreviewLoadingContainer.visibility = View.GONE
                setEndOfLineClickListener()
            }
            ContentState.CONTENT_SHOWN -> {
                livePreviewLoadingContainer.visibility = View.GONE
                livePreviewWaitingLoadingBg.visibility = View.GONE
                // Shows the distance only once content is visible; the label is left as it was
                // during loading.
                val distance = videoItem.metadata.distanceInKm
                bindDistance(distance, nearbyDatesLiveDistance)
                if (!isPreviewClickDisabled.orFalse()) {
                    setPreviewClickListener()
                }
            }
            else -> Unit
        }
    }

    fun setPreviewClickListener() {
        // Clearing first ensures exactly one handler. With no surface view attached, nothing is
        // set.
        surfaceView?.setOnClickListener(null)
        surfaceView?.setOnClickListener { livePreviewListener?.onPreviewClick() }
    }

    fun setEndOfLineClickListener() {
        surfaceView?.setOnClickListener(null)
        surfaceView?.setOnClickListener { livePreviewListener?.onEndOfLineClick() }
    }

    /**
     * Looks up the views that the viewer-state handlers share. inflateHotDatesLayout calls it, but
     * inflateForYouLayout does not.
     */
    fun findCommonViews() {
        livePreview = findViewById(R.id.sns_live_preview)
        livePreviewVideoContainer = findViewById(R.id.sns_live_preview_video_container)
        livePreviewExitBtn = findViewById(R.id.sns_live_preview_video_exit)
        livePreviewAudioBtn = findViewById(R.id.sns_live_preview_video_audio)
        livePreviewWaitingLoadingBg = findViewById(R.id.sns_live_preview_waiting_loading_bg)
        livePreviewDimmedBg = findViewById(R.id.sns_live_preview_dimmed_bg)
        livePreviewEndOfLineText = findViewById(R.id.sns_next_date_end_of_line_text)
    }

    fun bindVideoItems(configRepository: ConfigRepository, imageLoader: ImageLoader,
                       newVideoItemList: List<UserVideoFeedItem>) {
        videoItemList = newVideoItemList
        // The stored index must be inside the new list; an empty list throws
        // IndexOutOfBoundsException here.
        videoItem = videoItemList[videoItemListIndex]
        initView(configRepository, imageLoader)
    }

    fun inflateForYouLayout(mode: PreviewSizeMode?) {
        // This looks up livePreview before the for-you layout is inflated, so it finds that id
        // among the views already present.
        livePreview = findViewById(R.id.sns_live_preview)
        // Only LONG picks the long layout; null or any other mode uses the standard one.
        if (mode == PreviewSizeMode.LONG) {
            inflate(R.layout.sns_live_preview_for_you_view_long, true)
        } else {
            inflate(R.layout.sns_live_preview_for_you_view, true)
        }
        livePreviewVideoContainer = findViewById(R.id.sns_live_preview_video_container)
        livePreviewStreamerName = findViewById(R.id.sns_live_preview_name)
        livePreviewStreamerDescription = findViewById(R.id.sns_live_preview_description)
        forYouPreviewloadingOverlay = findViewById(R.id.sns_for_you_preview_loading_overlay_view)
        loadingOverlay = findViewById(R.id.sns_loadingOverlay)
        bgOverlay = findViewById(R.id.sns_bg_overlay)
        profileImg = findViewById(R.id.sns_profileImg)
        profileBackground = findViewById(R.id.sns_loadingBg)
        topGradient = findViewById(R.id.sns_topGradientBar)
        bottomGradient = findViewById(R.id.sns_bottomGradient)
        forYouViewersCountView = findViewById(R.id.sns_stream_views)
        forYouDistanceLabelView = findViewById(R.id.sns_live_distance)
    }

    fun inflateHotDatesLayout() {
        inflate(R.layout.sns_live_preview_hot_dates_view, true)
        findCommonViews()
        livePreviewLoadingContainer = findViewById(R.id.sns_live_preview_loading)
        hotDatesNextBtn = findViewById(R.id.sns_next_game_contestant_next_btn)
        hotDatesNextBtnLoading = findViewById(R.id.sns_next_game_contestant_next_btn_loading)
        hotDatesDateBtn = findViewById(R.id.sns_next_date_contestant_date_btn)
        hotDatesDateBtnLoading = findViewById(R.id.sns_next_date_contestant_date_btn_loading)
        livePreviewFrameHeartsLeft = findViewById(R.id.sns_next_date_hearts_left)
        livePreviewFrameHeartsRight = findViewById(R.id.sns_next_date_hearts_right)
        // The next button only moves the index and reports the next id. Binding the next broadcast
        // is up to the listener.
        hotDatesNextBtn.setOnClickListener { advanceToNextItem() }
        hotDatesDateBtn.setOnClickListener { livePreviewListener?.onDateClick() }
        livePreviewExitBtn.setOnClickListener { livePreviewListener?.onCloseClick() }
    }

    /**
     * For-you state handling. It does not go through setViewerContentState and does not read
     * videoItem; it uses the item passed in.
     */
    fun updateForYouContent(status: ContentState, item: UserVideoFeedItem?) {
        when (status) {
            ContentState.LOADING -> {
                livePreviewVideoContainer.visibility = View.GONE
                livePreviewStreamerName.visibility = View.GONE
                livePreviewStreamerDescription.visibility = View.GONE
                forYouViewersCountView.visibility = View.GONE
                forYouDistanceLabelView.visibility = View.GONE
                // The overlays are shown before the null check, so a null item still leaves the
                // loading look in place.
                forYouPreviewloadingOverlay.visibility = View.VISIBLE
                loadingOverlay.visibility = View.VISIBLE
                bgOverlay.visibility = View.VISIBLE
                topGradient.visibility = View.VISIBLE
                bottomGradient.visibility = View.VISIBLE
                item ?: return
                val videoItem: Broadcast2 = item.video

                var profileUrl = videoItem.getUserDetails()?.avatarUrl
                // The background reuses the avatar URL but loads it with BACKGROUND options
                // instead of PROFILE.
                var backgroundUrl =  videoItem.getUserDetails()?.avatarUrl
                var fullName = videoItem.getUserDetails()?.fullName
                            ?: videoItem.getUserDetails()?.city
                var description = videoItem.streamDescription
                if (profileUrl != null) {
                    imageLoader.loadImage(profileUrl, profileImg, ImageLoader.ImageOptions.PROFILE)
                    profileImg.visibility = View.VISIBLE
                    profileImg.alpha = 1.0f
                }

                if (backgroundUrl != null) {
                    imageLoader.loadImage(backgroundUrl, profileBackground, ImageLoader.ImageOptions.BACKGROUND)
                    profileBackground.visibility = View.VISIBLE
                    profileBackground.alpha = 1.0f
                }

                bgOverlay.visibility = View.VISIBLE
                bgOverlay.alpha = 1.0f

                livePreviewStreamerName.setTextOrHide(fullName)
                livePreviewStreamerDescription.text = description
                // INVISIBLE rather than GONE keeps the description's space in the layout when
                // there is none.
                livePreviewStreamerDescription.visibility = if (description == null) View.INVISIBLE else View.VISIBLE
                bindForYouStats(item.metadata.distanceInKm, videoItem.viewersCount)
            }
            ContentState.CONTENT_SHOWN -> {
                livePreviewVideoContainer.visibility = View.VISIBLE

                livePreviewStreamerName.visibility = View.VISIBLE
                livePreviewStreamerDescription.visibility = View.VISIBLE
                forYouPreviewloadingOverlay.visibility = View.GONE
                bgOverlay.visibility = View.GONE
                loadingOverlay.visibility = View.GONE
                topGradient.visibility = View.GONE
                bottomGradient.visibility = View.GONE
                profileBackground.visibility = View.GONE
                profileImg.visibility = View.GONE
                // With a null item, the stats keep their previous values.
                item?.let { bindForYouStats(it.metadata.distanceInKm, it.video.viewersCount) }
                // Unlike the viewer-state handlers, this branch sets the preview click without
                // checking isPreviewClickDisabled.
                setPreviewClickListener()
            }
            ContentState.LIVE_PREVIEW_END_OF_LINE -> {
                livePreviewVideoContainer.visibility = View.VISIBLE
                livePreviewStreamerName.visibility = View.GONE
                livePreviewStreamerDescription.visibility = View.GONE
            }
            else -> Unit
        }
    }

    fun showTooltipOnce(context: Context, show: Boolean) {
        if (show) {
            // Stores a per-install flag in private shared preferences so the tooltip is shown at
            // most once.
            val prefsHelper = BooleanPreference(context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE), "live_preview_tooltip_nue_viewed")
            if (!prefsHelper.get()) {
                val builder = TooltipHelper().newBuilder().apply {
                    withStyle(R.style.Sns_TooltipLayout_Pink_LivePreview)
                    // Anchors to livePreview, so a layout must have set that view before this
                    // runs.
                    anchor(livePreview, TooltipPosition.LEFT)
                    text(resources, R.string.sns_live_preview_tooltip_nue_message)
                    callback = null
                    // The tooltip closes on any touch, with 5000L also passed to the close policy.
                    setClosePolicy(ClosePolicy.TOUCH_ANYWHERE, 5000L)
                }
                val tooltip2 = Tooltip2(context, builder)
                tooltip2.show()
                // The flag is saved right after show, so a tooltip dismissed at once still counts
                // as seen. A call with show set to false neither shows the tooltip nor sets the
                // flag.
                prefsHelper.set(true)
            }
        }
    }

    fun advanceToNextItem() {
        // Increments before the bounds check. With 3 items and index 2, the index becomes 3, which
        // is above size - 1 = 2, so null is reported. Further calls keep raising the index and
        // report null.
        videoItemListIndex++
        if (videoItemListIndex <= videoItemList.size - 1) {
            livePreviewListener?.onNextBroadcast(videoItemList[videoItemListIndex].video.getId())
        } else {
            livePreviewListener?.onNextBroadcast(null)
        }
    }

    override fun setContentState(contentState: ContentState) {
        // Stores the state here as well; setViewerContentState sets it again before dispatching.
        currentContentState = contentState
        setViewerContentState(contentState)
    }

    override fun setViewerContentState(contentState: ContentState) {
        currentContentState = contentState
        // Any unknown or other source falls through to the hot-dates handler, which needs the
        // views from inflateHotDatesLayout.
        when (videoItem.metadata.source) {
            "livePreviewFavorites" -> setViewerContentStateFavorites(contentState)
            "livePreviewNearbyDates" -> setViewerContentStateNearbyDates(contentState)
            "livePreviewHotDates" -> setViewerContentStateHotDates(contentState)
            else -> setViewerContentStateHotDates(contentState)
        }
    }

    /** A null next broadcast: the end of the list. The for you preview has no date and close buttons. */
    interface LivePreviewListener {
        fun onNextBroadcast(nextBroadcast: String?)
        fun onCloseClick() {}
        fun onEndOfLineClick()
        fun onDateClick() {}
        fun onPreviewClick()
    }

    /** Drops the video of the broadcast the preview left. */
    fun resetState() {
        // Nulling the field means the next attachSurfaceView will not try to destroy this surface
        // a second time.
        SurfaceViewHelper.removeFromParentAndDestroy(surfaceView)
        surfaceView = null
    }

    /** Shows the joined broadcast's video (its streamer is uid 1) in the preview. */
    fun startVideo(holder: StreamingServiceHolder, broadcastId: String) {
        val view = RtcEngine.CreateRendererView(context)
        // Hidden render mode fills the view and crops the video. If the service, streamer or
        // engine is null, this setup is skipped but the empty view is still attached.
        holder.service?.streamer?.engine?.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 1))
        attachSurfaceView(view)
        // Runs after attachSurfaceView so the preview click listener lands on the new surface. An
        // index past the end yields a null item, which skips the stats update.
        updateForYouContent(ContentState.CONTENT_SHOWN, videoItemList.getOrNull(videoItemListIndex))
    }
}
