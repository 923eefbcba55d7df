/*
 * Shows a two-player score comparison, optionally over a looping background video, inside a layout
 * inflated into this ConstraintLayout. bindState stores the GeneralScoreStep and fills in texts,
 * avatar sizes, shapes, images and the button action. show() then either calls revealResult at
 * once or starts an ExoPlayer and calls revealResult when the video becomes ready or fails.
 * revealResult plays staggered entrance animations through postDelayed callbacks into the
 * companion helpers. onAttachedToWindow applies the theme's typography and colors to the header
 * and score boxes, and reset releases the player. bindState has to run before show, because both
 * show and revealResult read the stored step.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.AnimUtils
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.dp
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.GeneralScoreStep

class MultiplayerResultView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

  /**
   * The !! makes construction throw a NullPointerException if DesignSystem.instance has not been
   * set yet.
   */
  private val designSystem = DesignSystem.instance!!

  /**
   * The helpers take the view as a parameter so that revealResult can call them from postDelayed
   * lambdas. Each one starts an animation and then sets the animated views to VISIBLE.
   */
  companion object {
    const val viewIndex = 0

    fun animateAvatarCenter(view: MultiplayerResultView) {
      // Alpha is set back to 1 before the circular reveal, so the image shows at full opacity
      // whatever alpha it had before.
      view.avatarCenterImage.alpha = 1f
      AnimUtils.circularReveal(view.avatarCenterImage)
      view.avatarCenterImage.visibility = View.VISIBLE
      AnimUtils.fadeInWithDelay(view.avatarCenterLabel, 250)
      view.avatarCenterLabel.visibility = View.VISIBLE
    }

    fun animateAvatarCenterCrown(view: MultiplayerResultView) {
      AnimUtils.circularReveal(view.avatarCenterCrown)
      view.avatarCenterCrown.visibility = View.VISIBLE
    }

    fun animateAvatarLeft(view: MultiplayerResultView) {
      view.avatarLeftImage.alpha = 1f
      AnimUtils.circularReveal(view.avatarLeftImage)
      AnimUtils.fadeInWithDelay(view.avatarLeftName, 200)
      AnimUtils.fadeInWithDelay(view.avatarLeftLabel, 250)
      view.avatarLeftLabel.visibility = View.VISIBLE
      view.avatarLeftName.visibility = View.VISIBLE

    }

    fun animateAvatarLeftCrown(view: MultiplayerResultView) {
      AnimUtils.circularReveal(view.avatarLeftCrown)
      view.avatarLeftCrown.visibility = View.VISIBLE
    }

    fun animateAvatarRight(view: MultiplayerResultView) {
      view.avatarRightImage.alpha = 1f
      AnimUtils.circularReveal(view.avatarRightImage)
      AnimUtils.fadeInWithDelay(view.avatarRightName, 200)
      view.avatarRightName.visibility = View.VISIBLE
    }

    fun animateAvatarRightCrown(view: MultiplayerResultView) {
      AnimUtils.circularReveal(view.avatarRightCrown)
      view.avatarRightCrown.visibility = View.VISIBLE
    }

    /**
     * The two score boxes appear at once, the numbers fade in with no delay, and the message
     * follows 150 ms later.
     */
    fun animateScore(view: MultiplayerResultView) {
      view.scoreBgLeft.visibility = View.VISIBLE
      view.scoreBgRight.visibility = View.VISIBLE
      AnimUtils.fadeInWithDelay(view.scoreLeft, 0)
      AnimUtils.fadeInWithDelay(view.scoreRight, 0)
      view.scoreLeft.visibility = View.VISIBLE
      view.scoreRight.visibility = View.VISIBLE
      AnimUtils.fadeInWithDelay(view.scoreMsg, 150)
      view.scoreMsg.visibility = View.VISIBLE
    }

    fun animateButton(view: MultiplayerResultView) {
      view.button.startAnimation(
        AnimationUtils.loadAnimation(
          view.context,
          R.anim.slide_in_overshoot
        )
      )
      view.button.visibility = View.VISIBLE
    }
  }

  /**
   * Each lookup runs on first access and searches the layout that init added as a child, so these
   * views can only be used after construction has finished.
   */
  private val playerView: PlayerView by lazy { findViewById(R.id.video_box_video) }

  private val headInfo: TextView by lazy { findViewById(R.id.video_box_result_head_info) }
  private val title: TextView by lazy { findViewById(R.id.video_box_result_title) }
  private val subtitle: TextView by lazy { findViewById(R.id.video_box_result_subtitle) }

  private val scoreBackground: View by lazy { findViewById(R.id.video_box_result_score_container) }

  private val scoreBgLeft: View by lazy { findViewById(R.id.video_box_result_score_bg_left) }
  private val scoreLeft: TextView by lazy { findViewById(R.id.video_box_result_score_left) }
  private val scoreBgRight: View by lazy { findViewById(R.id.video_box_result_score_bg_right) }
  private val scoreRight: TextView by lazy { findViewById(R.id.video_box_result_score_right) }
  private val scoreMsg: TextView by lazy { findViewById(R.id.video_box_result_score_msg) }

  private val avatarLeftImage: ImageView by lazy { findViewById(R.id.video_box_avatar_left) }
  private val avatarLeftLabel: TextView by lazy { findViewById(R.id.video_box_result_avatar_left_label) }
  private val avatarLeftName: TextView by lazy { findViewById(R.id.video_box_result_avatar_left_name) }
  private val avatarLeftCrown: ImageView by lazy { findViewById(R.id.video_box_avatar_left_crown) }

  private val avatarCenterImage: ImageView by lazy { findViewById(R.id.video_box_avatar_winner_center) }
  private val avatarCenterLabel: TextView by lazy { findViewById(R.id.video_box_result_avatar_center_label) }
  private val avatarCenterCrown: ImageView by lazy { findViewById(R.id.video_box_avatar_winner_crown_center) }

  private val avatarRightImage: ImageView by lazy { findViewById(R.id.video_box_avatar_right) }
  private val avatarRightLabel: TextView by lazy { findViewById(R.id.video_box_result_avatar_right_label) }
  private val avatarRightName: TextView by lazy { findViewById(R.id.video_box_result_avatar_right_name) }
  private val avatarRightCrown: ImageView by lazy { findViewById(R.id.video_box_avatar_right_crown) }

  private val button: PrimaryButton by lazy { findViewById(R.id.video_box_button) }
  private val progress: ProgressBar by lazy { findViewById(R.id.video_box_result_progress) }

  /**
   * Stays null until show() finds a video URL. reset() releases it and sets it back to null.
   */
  private var player: SimpleExoPlayer? = null

  /**
   * Set by bindState and read by revealResult and show. While it is null, revealResult animates
   * only the header, the score container and the button.
   */
  private var scoreStep: GeneralScoreStep? = null

  init {
    // attachToRoot is false, so the inflated root is added as a single child by the next line.
    val view = LayoutInflater.from(context).inflate(
      R.layout.widget_video_box_multi_player_result,
      this,
      false
    )
    addView(view)
  }

  /**
   * Hides the progress bar and starts the entrance sequence. Times are counted from this call:
   * header after 200 ms, subtitle after 500 ms, scores after 300 ms and the button after 1700 ms.
   * In designated-only mode the center avatar follows after 250 ms and its crown after 450 ms.
   * Otherwise the right avatar comes at 250 ms, the left at 400 ms, and crowns, if shown, at 650
   * ms (left) and 850 ms (right).
   */
  fun revealResult() {
    progress.visibility = View.GONE

    AnimUtils.fadeInWithDelay(headInfo, 200)
    AnimUtils.slideInFadeIn(title)
    AnimUtils.fadeInWithDelay(subtitle, 500)

    headInfo.visibility = View.VISIBLE
    title.visibility = View.VISIBLE
    subtitle.visibility = View.VISIBLE


    scoreStep?.players?.let {

      // Needs at least two players: first() throws on an empty list and [1] throws when there is
      // only one.
      val leftScore = it.first()
      val rightScore = it[1]

      // Comparing with true treats a null flag the same as false.
      if (scoreStep?.showOnlyDesignated == true) {
        avatarCenterImage.postDelayed(
          {
            animateAvatarCenter(this)
          },
          250
        )

        Glide.with(context)
          .load(
            scoreStep?.layoutType?.spotlightDecoration?.url + "/profile:original?w=144"
          )
          .into(avatarCenterCrown)
        avatarCenterCrown.postDelayed(
          {
            animateAvatarCenterCrown(
              this
            )
          },
          450
        )
      } else {
        // Both callbacks are posted on the right image, so the right avatar animates 150 ms before
        // the left one.
        avatarRightImage.postDelayed({ animateAvatarRight(this) }, 250)
        avatarRightImage.postDelayed({ animateAvatarLeft(this) }, 400)

        // The crown image is loaded before its reveal is scheduled, so Glide has up to 650 ms to
        // deliver it before the animation starts.
        if (leftScore.isDesignated) {
          Glide.with(context)
            .load(
              scoreStep?.layoutType?.spotlightDecoration?.url + "/profile:original?w=144"
            )
            .into(avatarLeftCrown)
          avatarLeftCrown.postDelayed({ animateAvatarLeftCrown(this) }, 650)
        }

        if (rightScore.isDesignated) {
          Glide.with(context)
            .load(
              scoreStep?.layoutType?.spotlightDecoration?.url + "/profile:original?w=144"
            )
            .into(avatarRightCrown)
          avatarRightCrown.postDelayed({ animateAvatarRightCrown(this) }, 850)
        }
      }

    }

    // This runs whether or not players is null, so the score container always slides in.
    AnimUtils.slideInFadeIn(scoreBackground)
    scoreBackground.visibility = View.VISIBLE
    scoreBgLeft.postDelayed({ animateScore(this) }, 300)

    button.postDelayed({ animateButton(this) }, 1700)
  }

  /**
   * Stores the step for show and revealResult and applies theme values found through
   * findThemeId(this). All binding, including texts and the click listener, sits inside
   * players?.let, so a null player list leaves every view unbound.
   */
  fun bindState(state: GeneralScoreStep) {
    scoreStep = state

    val copyId = findThemeId(this)

    val typography = designSystem.getTheme(copyId).styles
    val emphasis = designSystem.getTheme(copyId).emphasis
    val colors = designSystem.getTheme(copyId).colors

    state.players?.let {
      val scoreLeft = it.first()
      val scoreRight = it[1]

      DesignSystem.setTextColor(
        avatarLeftLabel,
        colors.dark.v900,
        emphasis.high
      )
      DesignSystem.setTextColor(
        avatarCenterLabel,
        colors.dark.v900,
        emphasis.high
      )
      DesignSystem.applyTypography(
        avatarCenterLabel,
        typography.headline.small?.level3
      )

      // In designated-only mode just the center avatar is filled in. If the left player is
      // designated, it gets a filled shape with the first letter of that player's name. Otherwise
      // it gets the right player's image, cropped to a circle.
      if (state.showOnlyDesignated == true) {
        if (scoreLeft.isDesignated) {
          val bgColor = DesignSystem.resolveColor(
            designSystem,
            colors.light.v900
          )
          val strokeColor = DesignSystem.resolveColor(
            designSystem,
            colors.light.v900
          )

          // A null stroke width is passed through unchanged to ShapeUtils.createStrokedShape.
          val strokeWidth = null
          val avatarBackground =
            ShapeUtils.createStrokedShape(
              bgColor,
              strokeColor,
              strokeWidth
            )

          avatarCenterImage.background = avatarBackground

          // An empty name gives null from firstOrNull, so the label keeps whatever text it had.
          scoreLeft.name?.firstOrNull()?.let { avatarCenterLabel.text = it.toString() }
        } else {
          Glide.with(context)
            .load(scoreRight.image?.url + "/profile:original?w=208")
            .circleCrop()
            .into(avatarCenterImage)
        }
      } else {
        // The designated player's avatar is sized 104 dp and gets a larger headline level (3
        // instead of 4). The other player's avatar is 80 dp. The sizes are written straight into
        // the existing layoutParams.
        if (scoreLeft.isDesignated) {
          avatarLeftImage.layoutParams.height = 104.dp(context)
          avatarLeftImage.layoutParams.width = 104.dp(context)
          DesignSystem.applyTypography(
            avatarLeftLabel,
            typography.headline.small?.level3
          )
        } else {
          avatarLeftImage.layoutParams.height = 80.dp(context)
          avatarLeftImage.layoutParams.width = 80.dp(context)
          DesignSystem.applyTypography(
            avatarLeftLabel,
            typography.headline.small?.level4
          )
        }
        DesignSystem.setTextColor(
          avatarLeftName,
          colors.light.v900,
          emphasis.high
        )
        DesignSystem.applyTypography(
          avatarLeftName,
          typography.labeltext?.large
        )

        // Fill and stroke both use colors.light.v900. The same pair is reused below as the right
        // avatar's fallback shape.
        val bgColor = DesignSystem.resolveColor(
          designSystem,
          colors.light.v900
        )
        val strokeColor = DesignSystem.resolveColor(
          designSystem,
          colors.light.v900
        )

        val strokeWidth = null
        val avatarBackground =
          ShapeUtils.createStrokedShape(
            bgColor,
            strokeColor,
            strokeWidth
          )

        // The left avatar always gets the stroked shape in this mode. Only the right avatar loads
        // a photo here.
        avatarLeftImage.background = avatarBackground

        if (scoreRight.isDesignated) {
          avatarRightImage.layoutParams.height = 104.dp(context)
          avatarRightImage.layoutParams.width = 104.dp(context)
        } else {
          avatarRightImage.layoutParams.height = 80.dp(context)
          avatarRightImage.layoutParams.width = 80.dp(context)
        }
        DesignSystem.setTextColor(
          avatarRightName,
          colors.light.v900,
          emphasis.high
        )
        DesignSystem.applyTypography(
          avatarRightName,
          typography.labeltext?.large
        )

        // The right avatar gets the player's photo, cropped to a circle, when an image URL exists.
        // Without one it gets the same stroked shape as the left avatar.
        if (scoreRight.image?.url != null) {
          Glide.with(context)
            .load(scoreRight.image.url + "/profile:original?w=208")
            .circleCrop()
            .into(avatarRightImage)
        } else {
          avatarRightImage.background =
            ShapeUtils.createStrokedShape(
              bgColor,
              strokeColor,
              strokeWidth
            )
        }
      }

      headInfo.text = state.title
      title.text = state.headline

      subtitle.text = state.copy

      // A null name leaves both left texts untouched. An empty name sets the label to null, which
      // shows as empty text.
      scoreLeft.name?.let { name ->
        avatarLeftLabel.text = name.firstOrNull()?.toString()
        avatarLeftName.text = name
      }

      avatarRightName.text = scoreRight.name ?: ""

      scoreMsg.text = state.scoreLabel
      // this.scoreLeft and this.scoreRight are the TextViews, while the plain names are the player
      // entries taken from the list above. Each shows score.total as a string.
      this.scoreLeft.text = scoreLeft.score.total.toString()
      this.scoreRight.text = scoreRight.score.total.toString()


      // A missing call to action gives an empty label and keeps whatever icon the button already
      // had.
      button.setText(state.cta?.label ?: "")
      state.cta?.icon?.let {
        button.setIcon(
          it
        )
      }

      // Clicking asks the mediator found by findUiMediator() to go to the next screen. If none is
      // found, nothing happens.
      button.setOnClickListener { findUiMediator()?.goToNextScreen() }
    }
  }

  /**
   * Without a background video URL the result appears immediately. With one, the result waits
   * until the player either reaches STATE_READY or reports an error.
   */
  override fun show() {
    val url = scoreStep?.backgroundVideo?.url
    if (url == null) {
      revealResult()
    } else {
      val dataSourceFactory = DefaultDataSourceFactory(context, "not-used")

      val extractorsFactory = DefaultExtractorsFactory()
      val mediaItem =
        MediaItem.Builder()
          .setUri(Uri.parse(url))
          .build()
      val mediaSource = ProgressiveMediaSource.Factory(
        dataSourceFactory,
        extractorsFactory
      ).setContinueLoadingCheckIntervalBytes(1024 * 1024)
        .createMediaSource(mediaItem)

      // Releases any player left from an earlier show() call, so that each call owns exactly one
      // player.
      player?.release()
      player = SimpleExoPlayer.Builder(context)
        .build()
      player?.apply {
        setMediaSource(mediaSource)
        prepare()
        // REPEAT_MODE_ONE loops the video, and playWhenReady starts playback as soon as it has
        // buffered.
        repeatMode = Player.REPEAT_MODE_ONE
        playWhenReady = true

        addListener(object : Player.Listener {
          override fun onPlaybackStateChanged(playbackState: Int) {
            // show the result once the background video is ready
            if (playbackState == Player.STATE_READY) {
              // Removing the listener before revealing means a later return to READY, for example
              // after rebuffering or a loop, does not run the entrance animations again.
              player?.removeListener(this)
              revealResult()
            }
          }

          override fun onPlayerError(error: PlaybackException) {
            // show the result without the video
            player?.removeListener(this)
            revealResult()
          }
        })
      }
      // Connects the new player to the PlayerView so the video is drawn behind the result content.
      playerView.player = player
    }
  }

  /**
   * The video keeps playing after hide(). It is stopped only on detach and released only by
   * reset().
   */
  override fun hide() {
    // no action required
  }

  /**
   * Theme styling is applied again every time the view is attached. The values come from the same
   * findThemeId(this) lookup that bindState uses.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    val copyId = findThemeId(this)

    val typography = designSystem.getTheme(copyId).styles
    val emphasis = designSystem.getTheme(copyId).emphasis
    val colors = designSystem.getTheme(copyId).colors
    val fontFamilyJson =
      designSystem.getTheme(copyId).designData.fontFamily
    val fontSizeJson =
      designSystem.getTheme(copyId).designData.fontSize

    DesignSystem.applyTypography(
      headInfo,
      typography.bodytext.small
    )
    DesignSystem.setTextColor(
      headInfo,
      colors.light.v900,
      emphasis.high
    )
    DesignSystem.applyTypography(
      title,
      typography.headline.small?.level4
    )
    DesignSystem.setTextColor(
      title,
      colors.light.v900,
      emphasis.full
    )
    DesignSystem.applyTypography(
      subtitle,
      typography.headline.small?.level6
    )
    DesignSystem.setTextColor(
      subtitle,
      colors.light.v900,
      emphasis.high
    )

    // background
    val backgroundColor = DesignSystem.resolveColor(
      designSystem,
      typography.ranking.third.base.default
    )
    // Corner radius is converted from 16 dp to pixels for the container shape. The score boxes
    // below use 12 dp.
    val backgroundRadius = 16.dp(context).toFloat()
    val background = ShapeUtils.createCornerShape(backgroundRadius, backgroundColor)
    scoreBackground.background = background

    val scoreBgColor = DesignSystem.resolveColor(
      designSystem,
      typography.ranking.first.base.default
    )
    val leftScoreBackgroundRadius = 12.dp(context).toFloat()
    val scoreBgLeftShape =
      ShapeUtils.createCornerShape(leftScoreBackgroundRadius, scoreBgColor)
    scoreBgLeft.background = scoreBgLeftShape
    scoreBgRight.background = scoreBgLeftShape

    // The score numbers use the headline font family at the _4xl size from the raw design data,
    // not a predefined typography style.
    DesignSystem.applyTextStyle(
      scoreLeft,
      fontFamilyJson.headline,
      fontSizeJson._4xl
    )
    DesignSystem.setTextColor(
      scoreLeft,
      typography.ranking.first.textColor.default,
      emphasis.high
    )
    DesignSystem.applyTextStyle(
      scoreRight,
      fontFamilyJson.headline,
      fontSizeJson._4xl
    )
    DesignSystem.setTextColor(
      scoreRight,
      typography.ranking.first.textColor.default,
      emphasis.high
    )

    DesignSystem.applyTypography(
      scoreMsg,
      typography.bodytext.small
    )
    DesignSystem.setTextColor(
      scoreMsg,
      typography.ranking.third.textColor.default,
      emphasis.high
    )
  }


  /**
   * Only stops playback. The player object stays in place until reset() releases it.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    player?.stop()
  }

  /**
   * After this, the next show() that has a video URL builds a fresh player.
   */
  override fun reset() {
    player?.release()
    player = null
  }
}
