/*
 * Shows an info or thank-you step as a themed card with a title, a subtitle, a call-to-action
 * button and either a background video or a centre-cropped image. bind() must run first: it stores
 * the state, styles the text from the current theme, wires the button to advance the flow, and
 * either loads the video into a player or fetches the image. show() then reads that stored state
 * to add the thank-you image or tinted animation and an optional ad, and starts the player.
 * reset() and detaching from the window destroy the player, so the next bind builds a new one.
 */
package de.renmezo.eve_core.step.info

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.applyColorFilter
import de.renmezo.eve_core.ui.util.toContentResource
import de.renmezo.eve_core.ui.util.toPixels
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import com.bumptech.glide.load.engine.GlideException
import androidx.palette.graphics.Palette
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Implements ContentScreen through show, hide and reset; hide does nothing, so stopping the video
 * when leaving depends on reset.
 */
class InfoScreen @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attributeSet, defStyle),
        ContentScreen {

    companion object {
        private const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Each view is looked up by id on first access, so the inflated layout must already contain
     * that child before any getter below is read.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.thank_you_title) }
    private val subtitleView by lazy { findViewById<TextView>(R.id.thank_you_subtitle) }
    private val buttonView by lazy { findViewById<PrimaryButton>(R.id.voting_button) }
    private val progressView by lazy { findViewById<ProgressBar>(R.id.ui_progress) }
    private val imageView by lazy { findViewById<ImageView>(R.id.thank_you_image) }
    private val playerView by lazy { findViewById<PlayerView>(R.id.thank_you_exo_player) }
    private val lottieView by lazy { findViewById<LottieAnimationView>(R.id.animation_view) }

    /**
     * Read once at construction; the !! throws if the design system has not been set up before
     * this view is built.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    /**
     * Set by bind and read later by show and by the player's end handler, so both see the most
     * recently bound state.
     */
    private var infoState: ScreenState.InfoState? = null

    /**
     * Owned by this view: created on the first bind that has a video, reused by later binds, and
     * destroyed and cleared by reset and on detach.
     */
    private var player: OasisPlayer? = null

    private var adLoaded: Boolean = false
    /**
     * Holds the pending two-second timer, so a repeated setupAd call disposes the old timer before
     * starting another.
     */
    private var adDisposable: Disposable? = null
    private var slideInAnimation: Animation

    private val title: TextView
        get() = titleView

    private val subtitle: TextView
        get() = subtitleView

    private val button: PrimaryButton
        get() = buttonView

    private val progress: ProgressBar
        get() = progressView

    private val image: ImageView
        get() = imageView

    private val lottieAnimationView: LottieAnimationView
        get() = lottieView

    init {
        // Loaded once, so the hasStarted check in bind lets the button slide in only on the first
        // bind.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)
    }

    /**
     * Runs only when the state carries an ad with an image URL; otherwise the button keeps the
     * enabled state bind left. Tapping the ad opens its target through an ACTION_VIEW intent.
     */
    private fun setupAd(lastState: ScreenState.InfoState?) {
        if (lastState == null)
            return

        val ad = lastState.ad ?: return
        val imageLink = ad.image.url ?: return
        val primaryButton = findViewById<PrimaryButton>(R.id.voting_button)

        primaryButton.isEnabled = false
        adDisposable?.let { it.dispose() }

        val adImage = findViewById<ImageView>(R.id.thank_you_ad_image)
        // The ad image is requested at a fixed width, so the URL always ends in
        // profile:original?w=1029.
        Glide.with(adImage.context)
                .load("$imageLink/profile:original?w=${1029}")
                .into(adImage)

        adImage.setOnClickListener {
            it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.target)))
        }

        // adLoaded becomes true two seconds after setup, and the button can be used again; errors
        // from the timer are ignored.
        adDisposable =
                Single.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            adLoaded = true
                            primaryButton.isEnabled = true
                        }, { })
    }

    override fun show() {
        // States that are not thank-you skip the image, the ad and the animation, but the player
        // below is still started.
        infoState?.let {
            if (!it.isThankYou) {
                return@let
            }

            // Without an image, the Lottie animation is tinted with the theme's base palette
            // colour instead.
            if (it.image == null) {
                val theme = designSystem.getTheme(findThemeId())
                lottieAnimationView.applyColorFilter(DesignSystem.resolveColor(designSystem, theme.colors.palette.base.v50))
            } else {
                Glide.with(context)
                        .load("${it.image}/profile:original?w=${max(1000, Resources.getSystem().displayMetrics.widthPixels)}")
                        .listener(object : RequestListener<Drawable> {
                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target and the image view is left unchanged.
                            override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                return true
                            }

                            // Returning false lets Glide still set the drawable into the view; the
                            // palette is generated asynchronously from a bitmap of it, and its
                            // dominant colour, or transparent if none is found, becomes the view's
                            // background.
                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                resource.toBitmap().let { bitmap ->
                                    Palette.Builder(bitmap).generate { palette ->
                                        if (palette != null) {
                                            image.setBackgroundColor(palette.getDominantColor(Color.TRANSPARENT))
                                        }
                                    }
                                }
                                return false
                            }
                        })
                        .transform(CenterCrop())
                        .into(image)
            }

            setupAd(infoState)
            lottieAnimationView.visibility = View.VISIBLE
        }

        // Plays whenever a player exists, whatever the state; the video view is made visible even
        // when no player was built.
        player?.let {
            it.play()
        }
        playerView.visibility = View.VISIBLE
    }

    override fun hide() {}

    /**
     * Must be called before show. Every colour and style comes from the theme found for this view,
     * so binding again after a theme change restyles the text.
     */
    fun bind(screenState: ScreenState.InfoState) {
        infoState = screenState

        val themeId = findThemeId()

        DesignSystem.setTextColor(title, designSystem.getTheme(themeId).styles.modal.textColor.`default`, designSystem.getTheme(themeId).emphasis.full)
        DesignSystem.applyTypography(title, designSystem.getTheme(themeId).styles.headline.small?.level4)
        DesignSystem.applyBackground(title, designSystem.getTheme(themeId).styles.modal.backgroundColor.default)

        DesignSystem.setTextColor(subtitle, designSystem.getTheme(themeId).styles.modal.textColor.`default`, designSystem.getTheme(themeId).emphasis.high)
        DesignSystem.applyTypography(subtitle, designSystem.getTheme(themeId).styles.bodytext.small)
        DesignSystem.applyBackground(subtitle, designSystem.getTheme(themeId).styles.modal.backgroundColor.default)

        val drawable = GradientDrawable().apply {
            cornerRadii = floatArrayOf(24.toPixels(context), 24.toPixels(context), 24.toPixels(context), 24.toPixels(context), 0f, 0f, 0f, 0f)
            setColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v50))
        }

        setBackgroundColor(DesignSystem.resolveColor(designSystem, designSystem.getTheme(themeId).colors.surface.base.v200))

        title.text = screenState.title
        subtitle.text = screenState.subtitle

        // Title and subtitle are revealed together only when the title has text; otherwise their
        // visibility is left as it was.
        if (screenState.title?.isNotEmpty() == true) {
            title.visibility = View.VISIBLE
            subtitle.visibility = View.VISIBLE
        }

        // A missing call to action leaves the button with an empty label.
        button.setText(screenState.cta?.label ?: "")

        screenState.cta?.icon?.let {
            button.setIcon(it)
        }

        if (!slideInAnimation.hasStarted()) {
            button.startAnimation(slideInAnimation)
        }

        button.setOnClickListener {
            findUiMediator()?.goToNextScreen()
        }

        // Enabled again on every bind; show disables it for two seconds when an ad is present.
        findViewById<PrimaryButton>(R.id.voting_button).isEnabled = true

        val backgroundVideo = screenState.backgroundVideo
        if (backgroundVideo != null) {
            val contentResource = backgroundVideo.toContentResource()
            val player = player
            // Reuses an existing player, loading the new video into it; otherwise a new player is
            // built from the shared environment.
            if (player != null) {
                Utils.warnIfNotOnMainThread()
                player.client.loadContent(contentResource)
            } else {
                PlayerProvider.instance?.environment?.let { env ->
                    val playerInstance = OasisPlayer(env)
                    playerInstance.attachView(playerView)
                    playerView.resizeMode = ResizeMode.FixedHeight
                    playerInstance.loadContentResource(contentResource)
                    playerInstance.setPlaylistIndex(0)
                    // Advances on its own at the end of the video only when there is no
                    // call-to-action label; with a label, the user must tap the button.
                    playerInstance.addEventHandler(OasisCoreEvent.PLAYLIST_END) { _ ->
                        if (infoState?.cta?.label == null) {
                            findUiMediator()?.let {
                                it.goToNextScreen()
                            }
                        }
                    }

                    // The first position update means playback has begun, so the spinner and the
                    // fallback image are hidden.
                    playerInstance.addEventHandler(OasisCoreEvent.POSITION_CHANGE) { _ ->
                        progress.visibility = View.GONE
                        image.visibility = View.GONE
                    }
                    // Kept stopped until show calls play, so the video does not run before the
                    // screen is displayed.
                    playerInstance.stop()
                    this.player = playerInstance
                }
                // The spinner stays visible until the new player reports its first POSITION_CHANGE
                // event.
                progress.visibility = View.VISIBLE
            }
        } else {
            // Without a video, the image is loaded using the same minimum width of 1000 as in
            // show.
            val width = max(1000, Resources.getSystem().displayMetrics.widthPixels)
            screenState.image?.let {
                Glide.with(context)
                        .load("$it/profile:original?w=$width")
                        .transform(CenterCrop())
                        .into(image)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the field after destroying means a later bind builds a fresh player instead of
        // reusing a destroyed one.
        player?.destroy {}
        player = null
    }

    override fun reset() {
        // Pauses before destroying and hides the video view, so a reused screen shows no video
        // until it is bound and shown again.
        player?.pause()
        player?.destroy {}
        player = null
        playerView.visibility = View.GONE
    }
}
