/*
 * Shows a lobby step: a looping background video, themed title and subtitle texts, a microphone
 * status animation, and a next button that advances to the following screen. bindState() fills the
 * views, builds the player once and stores lobbyState, which show(), initializeShazam() and the
 * click handlers read later. show() then plays the video, checks the step's hardware access list,
 * and may ask for microphone access through RequestPermissionActivity, whose result comes back as
 * a broadcast. With the permission, a ShazamInteractor is created that listens for the step's
 * audio signature and advances on a match. reset() pauses the player, while hide() and detaching
 * call cleanUp(), which releases the player, the interactor and any pending receiver.
 */
package de.renmezo.eve_core.step.lobby

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton

import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.DialogUtil
import de.renmezo.eve_core.ui.util.applyColorFilter
import de.renmezo.eve_core.ui.util.toContentResource
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R

import kotlinx.coroutines.cancel

import timber.log.Timber

import de.renmezo.eve_core.model.HardwareAccessJson

/**
 * JvmOverloads provides the (Context) and (Context, AttributeSet) constructors that layout
 * inflation needs.
 */
class LobbyScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), ContentScreen {

    private var player: OasisPlayer? = null
    private var lobbyState: ScreenState.LobbyState? = null
    /**
     * Set on the first bind with isLoading false and never cleared, not even by cleanUp().
     */
    private var micListeningStarted = false
    private var shazamInteractor: ShazamInteractor? = null
    private var permissionReceiver: BroadcastReceiver? = null
    /**
     * Cleared by cleanUp(), so the next bindState() builds a fresh player.
     */
    var videoLoaded = false
    private val progress by lazy { findViewById<ProgressBar>(R.id.lobby_progress) }
    private val playerView by lazy { findViewById<PlayerView>(R.id.lobby_video) }
    private val title by lazy { findViewById<TextView>(R.id.lobby_title) }
    private val subtitle by lazy { findViewById<TextView>(R.id.lobby_subtitle) }
    private val textContainer by lazy { findViewById<ConstraintLayout>(R.id.lobby_container) }
    private val micSubtext by lazy { findViewById<TextView>(R.id.lobby_mic_subtext) }
    private val nextButton by lazy { findViewById<PrimaryButton>(R.id.lobby_next_cta) }
    private val micButton by lazy { findViewById<MaterialButton>(R.id.lobby_mic_cta) }
    private val micAnim by lazy { findViewById<LottieAnimationView>(R.id.lobby_mic_image_default) }
    /**
     * Throws at construction if DesignSystem.instance has not been set.
     */
    private val designSystem = DesignSystem.instance!!

    /**
     * Unlike reset(), this destroys the player and drops it, so show() has nothing to play until
     * bindState() builds a new one.
     */
    override fun hide() {
        cleanUp()
    }

    /**
     * Pauses the player and keeps it, so show() plays it again; cleanUp() destroys it.
     */
    override fun reset() {
        playerView.visibility = GONE
        player?.pause()
        // Cancelling the scope and clearing onMatch means a match still in flight cannot navigate;
        // the next show() with permission builds a new interactor through initializeShazam().
        shazamInteractor?.let {
            it.listening = false
            it.scope.cancel()
            it.catalog = null
            it.audioRecord = null
            it.onMatch = null
        }
        shazamInteractor = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cleanUp()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // All three texts share one theme, resolved from this view's context.
        val themeId = findThemeId()

        val title = title
        DesignSystem.setTextColor(
            title,
            designSystem.getTheme(themeId).colors.light.v900,
            designSystem.getTheme(themeId).emphasis.high
        )
        DesignSystem.applyTypography(title, designSystem.getTheme(themeId).styles.headline.small?.level6)

        val subtitle = subtitle
        DesignSystem.setTextColor(
            subtitle,
            designSystem.getTheme(themeId).colors.light.v900,
            designSystem.getTheme(themeId).emphasis.high
        )
        DesignSystem.applyTypography(subtitle, designSystem.getTheme(themeId).styles.headline.large.decoration)

        val micSubtext = micSubtext
        DesignSystem.setTextColor(
            micSubtext,
            designSystem.getTheme(themeId).colors.light.v900,
            designSystem.getTheme(themeId).emphasis.high
        )
        DesignSystem.applyTypography(micSubtext, designSystem.getTheme(themeId).styles.labeltext?.small)

        setBackgroundColor(Color.BLACK)
        // Keeps the display awake while the video plays.
        keepScreenOn = true
    }

    override fun show() {
        // Plays only if bindState() built a player; before binding or after cleanUp() it does
        // nothing.
        playerView?.let { player?.play() }
        playerView.visibility = VISIBLE
        // Does nothing if the screen is not yet bound, since initializeShazam() needs lobbyState.
        if (PermissionUtil.hasRecordAudioPermission(context)) {
            initializeShazam()
        }
        // At most one access item is supported: an empty list does nothing, one item must be of
        // type "mic", and a list such as ["mic", "camera"] throws "Unsupported hardware access".
        lobbyState?.step?.requiredHardwareAccess?.let {
            if (it.size < 2) {
                if (it.isNotEmpty()) {
                    val accessItem = it[defaultIndex]
                    if (accessItem.type == "mic") {
                        // The flag is set as soon as the dialog is shown, whatever the user picks,
                        // so later show() calls skip the dialog while it stays true. The first
                        // button requests the permission, the second shows the denied state.
                        if (!PermissionUtil.hasRecordAudioPermission(context) && !PermissionUtil.granted) {
                            DialogUtil.showDialog(
                                context,
                                findThemeId(),
                                accessItem.label,
                                accessItem.copy.orEmpty(),
                                "Mikrofonzugriff erlauben",
                                { requestPermission(accessItem) },
                                "Frage manuell freischalten",
                                { showMicDenied(accessItem) },
                                accessItem.description,
                                false
                            )
                            PermissionUtil.granted = true
                        }
                    } else {
                        throw IllegalArgumentException("Unsupported hardware access type")
                    }
                }
            } else throw IllegalArgumentException("Unsupported hardware access")
        }
    }

    fun cleanUp() {
        player?.destroy { }
        shazamInteractor?.let {
            it.listening = false
            it.scope.cancel()
            it.catalog = null
            it.audioRecord = null
            it.onMatch = null
        }
        shazamInteractor = null
        player = null
        videoLoaded = false
        // A permission request still waiting for its result would otherwise keep the receiver
        // registered after this view is gone.
        permissionReceiver?.let { context.unregisterReceiver(it) }
        permissionReceiver = null
        micAnim.cancelAnimation()
    }

    fun showMicDenied(accessItem: HardwareAccessJson) {
        micAnim.cancelAnimation()
        micAnim.setAnimation(R.raw.mic_off)
        micAnim.playAnimation()
        micSubtext.text = accessItem.statusDenied
        micButton.visibility = VISIBLE
    }

    fun showMicAllowed(accessItem: HardwareAccessJson) {
        micAnim.cancelAnimation()
        micAnim.setAnimation(R.raw.mic_inactive)
        micAnim.playAnimation()
        micSubtext.text = accessItem.statusAllowed
        micButton.visibility = GONE
    }

    fun bindState(state: ScreenState.LobbyState) {
        title.text = state.step.title
        subtitle.text = state.step.copy
        nextButton.setText(state.step.cta?.label.orEmpty())
        // The next button stays hidden while the step is loading.
        nextButton.visibility = if (state.step.isLoading) GONE else VISIBLE
        micButton.text = "Mikrofon aktivieren"
        micButton.visibility = if (PermissionUtil.hasRecordAudioPermission(context)) GONE else VISIBLE
        val backgroundVideo = state.step.backgroundVideo
        // videoLoaded makes the player get built at most once until it is dropped, even when the state is
        // bound again. The flag is set even if no player environment is available.
        if (backgroundVideo != null && !videoLoaded) {
            videoLoaded = true
            val contentResource = backgroundVideo.toContentResource()
            PlayerProvider.instance?.environment?.let { environment ->
                val oasisPlayer = OasisPlayer(environment)
                oasisPlayer.attachView(playerView)
                playerView.resizeMode = ResizeMode.FixedWidth
                oasisPlayer.loadContentResource(contentResource) //load video
                oasisPlayer.setPlaylistIndex(0) // set playlist index
                // The spinner stays up until the first position change, when playback has actually
                // begun.
                oasisPlayer.addEventHandler(OasisCoreEvent.POSITION_CHANGE) {
                    progress.visibility = GONE
                }
                // Restarting on playlist end makes the video loop.
                oasisPlayer.addEventHandler(OasisCoreEvent.PLAYLIST_END) {
                    oasisPlayer.stop()
                    oasisPlayer.play()
                }
                // Loaded but stopped; playback starts only in show().
                oasisPlayer.stop()
                player = oasisPlayer
            }
            progress.visibility = VISIBLE
        }
        // The animation is hidden while it is tinted to the theme's text colour, then shown again.
        micAnim.visibility = GONE
        val themeId = findThemeId()
        micAnim?.applyColorFilter(
            DesignSystem.resolveColor(
                designSystem,
                designSystem.getTheme(themeId).colors.light.v900
            )
        )
        micAnim?.visibility = VISIBLE
        // Null when the step lists no hardware access; then the mic status and the mic button
        // click do nothing.
        val accessItem = state.step.requiredHardwareAccess.getOrNull(defaultIndex)
        accessItem?.let {
            if (PermissionUtil.hasRecordAudioPermission(context)) {
                showMicAllowed(it)
            } else {
                showMicDenied(it)
            }
        }
        // Once the step stops loading, the listening animation replaces the allowed or denied one
        // set just above.
        if (!state.step.isLoading && !micListeningStarted) {
            micListeningStarted = true
            micAnim.cancelAnimation()
            micAnim.setAnimation(R.raw.mic_listening)
            micAnim.playAnimation()
        }

        if (!state.step.isLoading) {
            micAnim.cancelAnimation()
            micAnim.setAnimation(R.raw.mic_listening)
            micAnim.playAnimation()
            // Starts listening only if show() or a granted permission already created the
            // interactor.
            shazamInteractor?.startListening()
        }
        textContainer.visibility = VISIBLE
        micButton.setOnClickListener {
            accessItem?.let { requestPermission(it) }
        }
        nextButton.setOnClickListener {
            // Deferred to the next message loop turn; navigates only if a state has been bound.
            post {
                lobbyState?.let { findUiMediator()?.goToNextScreen() }
            }
        }
        // Stored last, so show(), initializeShazam() and the button handlers use the newest state.
        lobbyState = state
    }

    /**
     * The receiver is registered before the activity starts, so that neither result broadcast can
     * be missed. Whichever result arrives first unregisters it, as does cleanUp().
     */
    fun requestPermission(accessItem: HardwareAccessJson) {

        val intentFilter = IntentFilter()
        // RequestPermissionActivity reports its result with one of these two actions.
        intentFilter.addAction("RequestPermissionActivity.permissions_granted")
        intentFilter.addAction("RequestPermissionActivity.permissions_denied")

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                when (intent?.action) {
                    "RequestPermissionActivity.permissions_granted" -> {
                        this@LobbyScreen.context.unregisterReceiver(this)
                        // The identity check leaves the field alone if a newer request has already
                        // replaced this receiver.
                        if (permissionReceiver === this) permissionReceiver = null
                        showMicAllowed(accessItem)
                        // Granting starts the audio matcher right away, without waiting for the
                        // next show().
                        initializeShazam()
                    }
                    "RequestPermissionActivity.permissions_denied" -> {
                        this@LobbyScreen.context.unregisterReceiver(this)
                        if (permissionReceiver === this) permissionReceiver = null
                        showMicDenied(accessItem)
                    }
                }
            }
        }

        permissionReceiver = receiver
        // Registered with no extra flags, so both actions reach this receiver only while it stays
        // registered.
        context.registerReceiver(receiver, intentFilter)

        context.startActivity(Intent(context, RequestPermissionActivity::class.java).apply {
            // Only RECORD_AUDIO is requested.
            putExtra("permissions", arrayOf(Manifest.permission.RECORD_AUDIO))
        })
    }

    fun initializeShazam() {
        // Without a bound state there is no signature URL or trigger, so nothing is created.
        val state = lobbyState ?: return
        // An existing interactor is kept; a new one is made only when the state has an audio
        // signature URL, otherwise the field stays null.
        shazamInteractor = shazamInteractor ?: state.audioSignature?.url?.let { url ->
            ShazamInteractor(
                uri = url,
                context = context,
                notificationThresholdInMs = state.step.audioSignatureTrigger,
                onMatch = {
                    post {
                        // The match callback is posted to the view's thread and navigates only
                        // while a state is bound.
                        lobbyState?.let {
                            findUiMediator()?.goToNextScreen()
                        }
                    }
                }
            ).apply {
                Timber.d("initialize Catalog ")
                // True once loading has finished, false while the step is still loading.
                initializeCatalog(!state.step.isLoading)
            }
        }
    }

    companion object {
        /**
         * Only the first entry of requiredHardwareAccess is used anywhere in this screen.
         */
        private const val defaultIndex = 0
    }
}
