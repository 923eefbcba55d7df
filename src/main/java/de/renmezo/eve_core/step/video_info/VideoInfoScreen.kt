/*
 * A RelativeLayout content screen that plays a video and lays either a text card or a
 * call-to-action button over it, driven by the states of a VideoInfoViewModel. render runs once:
 * it creates the view model, starts collecting its state into renderState on the main dispatcher,
 * styles the views from the current theme and sends an Init intent. renderState builds the
 * OasisPlayer on Initialized, and that player's position and playlist-end events flow back as
 * intents. The overlay states swap the card and the button, and HandleEnd moves on to the next
 * screen. Attaching and detaching the view restart and cancel the state collection, and detaching
 * also destroys the player.
 */
package de.renmezo.eve_core.step.video_info

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.ui.util.toContentResource
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonElement

class VideoInfoScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Each view is looked up once, on first access, so the layout must already hold these ids by
     * then.
     */
    private val progress by lazy { findViewById<ProgressBar>(R.id.video_info_progress) }
    private val player by lazy { findViewById<PlayerView>(R.id.video_info_video) }

    private val textBackground by lazy {findViewById<View>(R.id.video_info_background) }
    private val textTitle by lazy { findViewById<TextView>(R.id.video_info_title) }
    private val textCopy by lazy { findViewById<TextView>(R.id.video_info_subtitle) }
    private val textContainer by lazy { findViewById<ConstraintLayout>(R.id.video_info_container) }
    private val textButton by lazy { findViewById<PrimaryButton>(R.id.voting_info_button) }

    private val actionButton by lazy { findViewById<PrimaryButton>(R.id.voting_action_button) }
    private val actionBackground by lazy { findViewById<View>(R.id.voting_action_bg) }

    /**
     * Replaced whenever an Initialized state arrives. The previous instance is paused and
     * destroyed first.
     */
    private var oasisPlayer: OasisPlayer? = null
    /**
     * A non-null value marks that render has run. It blocks a second render and gates
     * resubscription in onAttachedToWindow.
     */
    private var videoInfoState: ScreenState.VideoInfoState? = null
    /**
     * Assigned only in render. sendIntent or any other access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: VideoInfoViewModel
    /**
     * Read while the view is constructed. The !! throws if no DesignSystem instance exists yet.
     */
    private val designSystem = DesignSystem.instance!!
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Collection of viewModel.state. It is cancelled on detach and relaunched on attach, while
     * scope itself stays alive.
     */
    private var stateJob: Job? = null

    override fun show() {
        player?.let {
            // Nothing plays until an Initialized state has created oasisPlayer. Apart from setup,
            // this is the only call to play() in the class.
            oasisPlayer?.play()
        }
        player.visibility = View.VISIBLE
    }

    private fun sendIntent(intent: VideoInfoViewModel.Intent) {
        // trySend does not suspend, and its result is not acted on, so an intent the channel
        // refuses is not retried.
        viewModel.intents.trySend(intent).isSuccess
    }

    override fun hide() {
    }

    fun render(state: ScreenState.VideoInfoState) {
        // render only once
        if (videoInfoState != null) {
            return
        }

        viewModel = VideoInfoViewModel(VideoInfoViewModel.State.Idle)
        videoInfoState = state
        stateJob = viewModel.state.onEach { renderState(it) }.launchIn(scope)

        val themeId = findThemeId()
        val theme = designSystem.getTheme(themeId)

        // The 16 dp corner radius is converted to pixels for the current display density. The fill
        // is the theme's modal background colour.
        textBackground.background = ShapeUtils.createCornerShape(16.dpToPx(context).toFloat(), DesignSystem.resolveColor(designSystem, theme.styles.modal.backgroundColor.default))

        DesignSystem.setTextColor(textTitle, theme.styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.full)
        // The title uses full emphasis and the level5 small headline. Because small is nullable, a
        // null typography may be passed.
        DesignSystem.applyTypography(textTitle, designSystem.getTheme(themeId).styles.headline.small?.level5)

        DesignSystem.setTextColor(textCopy, theme.styles.modal.textColor.default, designSystem.getTheme(themeId).emphasis.high)
        DesignSystem.applyTypography(textCopy, designSystem.getTheme(themeId).styles.bodytext.small)

        // The gradient runs from transparent at the top to 0xB3000000, which is ARGB black at
        // alpha 179 of 255 (about 70 %). The literal exceeds Int range, so toInt() reinterprets
        // its bits as a negative Int.
        actionBackground.setBackgroundDrawable(GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(Color.TRANSPARENT, 0xB3000000.toInt())))

        sendIntent(VideoInfoViewModel.Intent.Init(state.step))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check on isActive avoids a second collector when the job from render is still
        // running.
        if (videoInfoState != null && stateJob?.isActive != true) {
            stateJob = viewModel.state.onEach { renderState(it) }.launchIn(scope)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateJob?.cancel()
        // The reference is kept after destroy, and a later Initialized state pauses and destroys
        // it again before replacing it.
        oasisPlayer?.destroy {}
    }

    override fun reset() {
        oasisPlayer?.pause()
        oasisPlayer?.destroy {}
        player.visibility = View.GONE
    }

    private fun renderState(state: VideoInfoViewModel.State) {
        when (state){
            is VideoInfoViewModel.State.DoNothing -> {
                /* This state represents no action. */
            }
            is VideoInfoViewModel.State.HandleEnd -> {
                findUiMediator()?.goToNextScreen()
            }
            is VideoInfoViewModel.State.Initialized -> {
                // If the video is absent or cannot be converted, nothing here runs, and the
                // spinner is not shown either.
                state.video?.toContentResource()?.let { resource ->

                    // init player
                    PlayerProvider.instance?.environment?.let { environment ->
                        oasisPlayer?.pause()
                        oasisPlayer?.destroy {}
                        oasisPlayer = OasisPlayer(environment).apply {
                            attachView(player)
                            player.resizeMode = ResizeMode.FixedHeight
                            loadContentResource(resource)
                            // Selects the first entry of the loaded playlist.
                            setPlaylistIndex(0)

                            addEventHandler(OasisCoreEvent.POSITION_CHANGE) {
                                (it as Map<String, Any>?)?.let {
                                    (it.get("position") as JsonElement?)?.let {
                                        // The position arrives as a JsonElement in the event map.
                                        // For a number such as 12.5, toString gives "12.5", which
                                        // parses to 12.5. A quoted string primitive keeps its
                                        // quotes and makes parseDouble throw
                                        // NumberFormatException.
                                        val timeInSeconds = java.lang.Double.parseDouble(it.toString())
                                        sendIntent(VideoInfoViewModel.Intent.UpdatePlaybackPosition(timeInSeconds))
                                        // The spinner shown below stays visible until the first
                                        // position report arrives.
                                        progress.visibility = View.GONE
                                    }
                                }
                            }

                            addEventHandler(OasisCoreEvent.PLAYLIST_END) {
                                sendIntent(VideoInfoViewModel.Intent.PlaybackFinished)
                            }

                            // The new player is left stopped, so playback waits for show().
                            stop()
                        }
                    }
                    progress.visibility = View.VISIBLE
                }
            }
            is VideoInfoViewModel.State.TriggerAction -> {
                // The action overlay and the text card are mutually exclusive, so the card is
                // hidden first.
                textContainer.visibility = View.GONE
                actionButton.setText(state.title)
                actionButton.visibility = View.VISIBLE
                actionBackground.visibility = View.VISIBLE

                // setOnClickListener replaces any earlier listener, so a repeated state does not
                // stack click handlers.
                actionButton.setOnClickListener {
                    sendIntent(VideoInfoViewModel.Intent.UserWantsToClickCTA)
                }

                actionButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot))
                actionBackground.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in))
            }
            is VideoInfoViewModel.State.TriggerTextOverlay -> {
                actionButton.visibility = View.GONE
                actionBackground.visibility = View.GONE

                textTitle.text = state.title
                textCopy.text = state.copy
                textContainer.visibility = View.VISIBLE

                // When cta is null, textButton's visibility is left as the layout or an earlier
                // state set it.
                state.cta?.let {
                    textButton.setText(it)
                    textButton.visibility = View.VISIBLE

                    textButton.setOnClickListener {
                        sendIntent(VideoInfoViewModel.Intent.UserWantsToClickCTA)
                    }
                }

                // The slide-in replays every time this state arrives, even if the card is already
                // visible.
                textContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in))
            }
            is VideoInfoViewModel.State.Idle -> {
                /* Keep waiting for new states. No Action. */
            }
        }
    }
}
