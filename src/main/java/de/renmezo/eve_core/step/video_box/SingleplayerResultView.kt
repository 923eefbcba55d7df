/*
 * Shows the single-player result screen of a video box step: head texts, the first player's score,
 * a call-to-action button and a looping background video. bindState copies a GeneralScoreStep into
 * the lazily found child views and builds the ExoPlayer once. show() then staggers the entrance
 * animations and starts playback, onAttachedToWindow styles the texts from the current theme, and
 * reset() releases the player. lastState is shared by all of them: it guards rebinding, picks the
 * score text size and decides whether the Lottie animation appears.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ui.PlayerView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.AnimUtils
import de.renmezo.eve_core.ui.util.applyColorFilter
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import de.renmezo.eve_core.model.GeneralScoreStep

class SingleplayerResultView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Read once at construction; the !! throws if DesignSystem.instance has not been set before
     * this view is created.
     */
    val designSystem: DesignSystem = DesignSystem.instance!!

    init {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes a
        // child of this view, where the lazy findViewById lookups below find their views.
        LayoutInflater.from(context).inflate(de.renmezo.calrivex.R.layout.widget_video_box_single_player_result, this, false)
                .apply { addView(this) }
    }

    /**
     * Each child view is looked up on first use, which always comes after init has inflated the
     * layout.
     */
    private val headInfo: TextView by lazy {
        findViewById<TextView>(R.id.video_box_result_head_info)
    }
    private val title: TextView by lazy {
        findViewById<TextView>(R.id.video_box_result_title)
    }
    private val subtitle: TextView by lazy {
        findViewById<TextView>(R.id.video_box_result_subtitle)
    }
    private val scoreLabel: TextView by lazy {
        findViewById<TextView>(R.id.video_box_result_score)
    }
    private val scoreMsg: TextView by lazy {
        findViewById<TextView>(R.id.video_box_result_score_msg)
    }
    private val button: PrimaryButton by lazy {
        findViewById<PrimaryButton>(R.id.video_box_button)
    }
    private val playerView: PlayerView by lazy {
        findViewById<PlayerView>(R.id.video_box_video)
    }

    private val animationView: LottieAnimationView by lazy {
        findViewById<LottieAnimationView>(R.id.animation_view)
    }

    /**
     * Built by bindState when the step has a background video and cleared by reset(); null means
     * no player is attached.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Last bound step; show() and onAttachedToWindow read it, so they see no score until bindState
     * has run.
     */
    private var lastState: GeneralScoreStep? = null

    fun bindState(step: GeneralScoreStep) {
        // Binds each step once: a call with the step already bound returns early, a new step
        // (e.g. after reset()) binds again.
        if (lastState == step) return

        // Texts and button are set only when players is non-null; the background video below is
        // set up either way.
        step.players?.let { players ->
            headInfo.setText(step.title)
            title.setText(step.headline)
            subtitle.setText(step.copy)
            // Only the first player's score is shown; an empty list leaves the score texts
            // untouched.
            players.firstOrNull()?.let {
                scoreMsg.setText(step.scoreCopy ?: "")
                scoreLabel.setText(it.score.total.toString())
                // Three-digit totals get the smaller "120" style. onAttachedToWindow applies the
                // same size choice, so this holds whether binding happens before or after attachment.
                if (it.score.total > 99) {
                    val scoreLabelTF = designSystem.getTheme(findThemeId(this)).designData.fontFamily.headline
                    DesignSystem.applyTextStyle(scoreLabel, scoreLabelTF, "120")
                }
            }

            button.setText(step.cta?.label ?: "")
            step.cta?.icon?.let { button.setIcon(it) }
            button.setOnClickListener { }
        }

        step.backgroundVideo?.url?.let {
            val sourceFactory = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, "not-used"),
                    DefaultExtractorsFactory()
            )
            val mediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(it)))
            // An existing player is kept, so a different url only takes effect after reset() has
            // cleared the player.
            if (player == null) {
                player = SimpleExoPlayer.Builder(context).build()
                player?.apply {
                    setMediaSource(mediaSource)
                    prepare()
                    repeatMode = Player.REPEAT_MODE_ONE
                    // Playback waits for show(), which calls play(); REPEAT_MODE_ONE loops the
                    // video.
                    playWhenReady = false
                }
                playerView.player = player
            }
        }
        lastState = step
    }

    override fun show() {
        // Entrance order: head info, title and subtitle start now, score and message after 300 ms,
        // button after 1700 ms.
        AnimUtils.fadeInWithDelay(headInfo, 200)
        AnimUtils.slideInFadeIn(title)
        AnimUtils.fadeInWithDelay(subtitle, 500)
        scoreLabel.postDelayed({
            AnimUtils.fadeInWithDelay(scoreLabel, 0)
            scoreLabel.visibility = View.VISIBLE
            AnimUtils.fadeInWithDelay(scoreMsg, 150)
            scoreMsg.visibility = View.VISIBLE
            // Read when the delayed block runs, not when show() is called; with no bound step,
            // score is null and the animation stays hidden. Example: prev 40, current 55 shows it;
            // prev 55, current 55 hides it.
            val score = lastState?.players?.firstOrNull()?.score
            // the animation is only shown when the score went up
            if (score != null && score.prev < score.current) {
                animationView.visibility = View.VISIBLE
            } else {
                animationView.visibility = View.GONE
            }
        }, 300)

        button.postDelayed({
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot)
            button.startAnimation(animation)
            button.visibility = View.VISIBLE
        }, 1700)

        // Plays only if bindState attached a player; otherwise the video view is made visible
        // without playback.
        playerView.player?.let { exoPlayer ->
            exoPlayer.play()
        }
        playerView.visibility = View.VISIBLE
    }

    override fun hide() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The theme is looked up from this view each time it is attached, and every text here is
        // colored with palette.light.v900.
        val themeId = findThemeId(this)
        val typography = designSystem.getTheme(themeId).styles
        val emphasis = designSystem.getTheme(themeId).emphasis
        val palette = designSystem.getTheme(themeId).colors
        val fontFamily = designSystem.getTheme(themeId).designData.fontFamily

        DesignSystem.applyTypography(headInfo, typography.bodytext.small)
        DesignSystem.setTextColor(headInfo, palette.light.v900, emphasis.high)

        DesignSystem.applyTypography(title, typography.headline.small?.level4)
        DesignSystem.setTextColor(title, palette.light.v900, emphasis.full)

        DesignSystem.applyTypography(subtitle, typography.headline.small?.level6)
        DesignSystem.setTextColor(subtitle, palette.light.v900, emphasis.high)

        // Example: a total of 150 gives size 120, while a total of 99 or no bound step gives 180.
        val largeScore = lastState?.players?.firstOrNull()?.score?.let { it.total > 99 } == true
        DesignSystem.applyTextStyle(scoreLabel, fontFamily.headline, if (largeScore) "120" else "180")
        DesignSystem.setTextColor(scoreLabel, palette.light.v900, emphasis.full)

        DesignSystem.applyTypography(scoreMsg, typography.headline.large.decoration)
        DesignSystem.setTextColor(scoreMsg, palette.light.v900, emphasis.full)
        // Tints the Lottie animation with the theme's base v50 color.
        animationView.applyColorFilter(DesignSystem.resolveColor(designSystem, palette.palette.base.v50))
    }

    override fun reset() {
        playerView.visibility = View.GONE
        // Stops and releases the player and drops both references, so the next bindState with a
        // new step builds a fresh one; lastState is kept, so binding the same step again still
        // returns early.
        player?.stop()
        player?.release()
        player = null
        playerView.player = null
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
