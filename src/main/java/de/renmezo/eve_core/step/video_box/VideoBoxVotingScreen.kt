/*
 * Hosts a video voting step: a video player fills the screen and an overlay draws the voting
 * content on top. The first init call creates the view model and collects its state flow on the
 * main thread. Most states go straight to the overlay, Initialized starts playback, and
 * VotingFinished moves on to the next screen. Player position and end-of-playlist events flow back
 * to the view model as intents, so init must run before show or any intent.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.createVodResource
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Voting screen compiling a video player and a view to overlay all voting relevant information
 * on top of the video.
 */
class VideoBoxVotingScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Resolved on first access, so the child views must already be inflated when init first
     * touches them.
     */
    private val playerView by lazy { findViewById<PlayerView>(R.id.player) }
    private val overlay by lazy { findViewById<VideoBoxVotingOverlayView>(R.id.voting_overlay) }
    private val progress by lazy { findViewById<ProgressBar>(R.id.voting_progress) }

    /**
     * Also serves as the initialized flag: non-null means the view model and state collector
     * already exist.
     */
    private var screenState: ScreenState.VideoBoxVotingScreenState? = null
    /**
     * Main dispatcher because every state handler touches views; cancelled when the view leaves
     * the window.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Reading this before init throws UninitializedPropertyAccessException, so sendIntent must not
     * be called first.
     */
    internal lateinit var viewModel: VideoBoxVotingViewModel

    private var oasisPlayer: OasisPlayer? = null

    /**
     * trySend returns at once without suspending, so this can be called from plain player
     * callbacks; its result is not used.
     */
    internal fun sendIntent(intent: VideoBoxVotingViewModel.Intent) {
        viewModel.intents.trySend(intent).isSuccess
    }

    /**
     * Later calls keep the existing view model and collector and only send Update with the new
     * step.
     */
    fun init(state: ScreenState.VideoBoxVotingScreenState) {
        // Already initialized: only forward the new step to the view model
        if (screenState != null) {
            sendIntent(VideoBoxVotingViewModel.Intent.Update(state.step))
            return
        }
        this.screenState = state
        overlay.setUiInteraction(state.step)
        viewModel = VideoBoxVotingViewModel(VideoBoxVotingViewModel.State.Idle)
        // Each state the view model emits is handled here on the main thread until the scope is
        // cancelled.
        viewModel.state.onEach {
            when (it) {
                VideoBoxVotingViewModel.State.Idle -> { /* do nothing */ }
                is VideoBoxVotingViewModel.State.Initialized -> {
                    overlay.render(it)

                    progress.visibility = View.VISIBLE
                    // If no provider instance exists, no player is created and the progress bar
                    // stays visible.
                    PlayerProvider.instance?.let { provider ->
                        provider.environment.let { environment ->
                            val oasis = OasisPlayer(environment)
                            oasis.attachView(playerView)
                            playerView.resizeMode = ResizeMode.FixedHeight
                            oasis.loadContentResource(it.videoId.createVodResource())
                            oasis.setPlaylistIndex(0)
                            oasis.addEventHandler(OasisCoreEvent.POSITION_CHANGE) { data ->
                                data.get("position")?.toString()?.let { position ->
                                    sendIntent(VideoBoxVotingViewModel.Intent.UpdatePlaybackPosition(position = position.toDouble()))
                                    // Playback is running, the loading indicator is no longer needed
                                    progress.visibility = View.GONE
                                }
                            }
                            oasis.addEventHandler(OasisCoreEvent.PLAYLIST_END) {
                                sendIntent(VideoBoxVotingViewModel.Intent.PlaybackFinished)
                            }
                            oasis.stop()
                            // Kept so that onDetachedFromWindow can destroy it.
                            oasisPlayer = oasis
                            oasis.play()
                        }
                    }
                }

                VideoBoxVotingViewModel.State.ShowNothing -> {
                    overlay.render(it)
                }

                is VideoBoxVotingViewModel.State.ShowQuestion -> {
                    overlay.render(it)
                }

                is VideoBoxVotingViewModel.State.ShowQuestionAndAnswers -> {
                    overlay.render(it)
                }

                is VideoBoxVotingViewModel.State.ShowResult -> {
                    overlay.render(it)
                }

                is VideoBoxVotingViewModel.State.VotingUpdated -> {
                    overlay.render(it)
                }

                VideoBoxVotingViewModel.State.VotingFinished -> {
                    // If no mediator is found, the call is skipped and the screen stays as it is.
                    findUiMediator()?.goToNextScreen()
                }

                VideoBoxVotingViewModel.State.HideQuestion -> {
                    overlay.render(it)
                }
            }
        }.launchIn(scope)
    }

    /**
     * Before init has stored a state this does nothing, so no Init intent is sent.
     */
    override fun show() {
        screenState?.step?.let {
            sendIntent(VideoBoxVotingViewModel.Intent.Init(it))
        }
    }

    override fun hide() {

    }

    override fun reset() {
    }

    /**
     * Releases the player and stops state collection; a cancelled scope does not start coroutines
     * launched in it later.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        oasisPlayer?.destroy()
        scope.cancel()
    }

    companion object {
        const val ZERO = 0
    }
}
