/*
 * A video card for a voting screen that inflates its own layout, styles its text from the
 * design-system theme and runs a player while it is attached to a window. On attach, a player is
 * built only when latestDimension has a videoId and PlayerProvider offers an environment. That
 * player is destroyed on detach, so latestDimension must be set before the view is attached.
 * Progress from the custom UI goes to updateListener, and initVideoListener gets true when content
 * loads or when the view is measured and visible. The description shows three lines until it is
 * toggled, and it animates only after enableDescriptionAnimation.
 */
package de.renmezo.eve_core.ui.component

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.CustomUiView
import de.renmezo.eve_core.ui.playback.PlayerProvider
import de.renmezo.eve_core.ui.util.createVodResource
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.player_api.OasisEnvironment
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.layout.ResizeMode
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class VideoDimension @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var updateListener: ((Int) -> Unit)? = null
    var initVideoListener: ((Boolean) -> Unit)? = null
    var goNextListener: (() -> Unit)? = null

    /**
     * The `!!` throws during construction if the design system has not been set up yet.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    var oasisPlayer: OasisPlayer? = null
    var descriptionExpanded = false
    var latestDimension: Dimension? = null
    var animation: ObjectAnimator? = null

    /**
     * These lookups run on first access, which comes after init has inflated the layout that holds
     * these ids.
     */
    val player by lazy { findViewById<PlayerView>(R.id.voting_player) }
    val title by lazy { findViewById<TextView>(R.id.voting_title) }
    val description by lazy { findViewById<TextView>(R.id.voting_description) }
    val moreInfoButton by lazy { findViewById<TextView>(R.id.video_description_button) }
    val nextButton by lazy { findViewById<PrimaryButton>(R.id.video_next_button) }
    val customUi by lazy { findViewById<CustomUiView>(R.id.voting_player_ui) }
    val gradient by lazy { findViewById<View>(R.id.voting_gradient) }

    init {
        inflate(context, R.layout.widget_video, this)
    }

    fun updateMoreInfoButtonText() {
        moreInfoButton.text = if (descriptionExpanded) resources.getString(R.string.less_information) else resources.getString(R.string.more_information)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val environment: OasisEnvironment? = PlayerProvider.instance?.environment

        // If latestDimension, its videoId or the environment is null, no player is built here.
        latestDimension?.videoId?.let {
            if (environment != null) {
                val newPlayer = OasisPlayer(environment)
                newPlayer.attachView(player)

                newPlayer.addUi(customUi)
                player.resizeMode = ResizeMode.FixedHeight
                val videoResource = it.createVodResource()

                newPlayer.loadContentResource(videoResource)
                newPlayer.setPlaylistIndex(DEFAULT_INDEX)

                // The listener is read on every progress event, so it can be set or replaced after
                // attach.
                customUi.setUpdateListener { current -> updateListener?.invoke(current) }

                // The same initVideoListener is also called from checkIfViewIsDisplayed, so it can
                // receive true more than once.
                newPlayer.addEventHandler(OasisCoreEvent.CONTENT_LOADED, {
                    initVideoListener?.invoke(true)
                })

                oasisPlayer = newPlayer
            }
        }

        // This runs even when no player was built here, so a player assigned before attach starts
        // too. When oasisPlayer is null, nothing plays.
        oasisPlayer?.play()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the field means the next attach builds a new player from latestDimension.
        oasisPlayer?.destroy {}
        oasisPlayer = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // One theme id is looked up and then used for all six styling calls below.
        val themeId = findThemeId(this)
        with(designSystem) {
            DesignSystem.setTextColor(title, getTheme(themeId).colors.light.v900, getTheme(themeId).emphasis.full)
            DesignSystem.applyTypography(title, getTheme(themeId).styles.headline.small?.level4)
            DesignSystem.setTextColor(description, getTheme(themeId).colors.light.v900, getTheme(themeId).emphasis.medium)
            DesignSystem.applyTypography(description, getTheme(themeId).styles.bodytext.small)
            DesignSystem.setTextColor(moreInfoButton, getTheme(themeId).colors.light.v900, getTheme(themeId).emphasis.high)
            DesignSystem.applyTypography(moreInfoButton, getTheme(themeId).styles.bodytext.small)
        }
        // The gradient runs from transparent at the top to a semi-opaque black at the bottom.
        gradient.setBackgroundDrawable(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.TRANSPARENT, 0xB3000000.toInt())))
    }

    /**
     * This also fires for visibility changes of ancestors, because changedView may be a parent.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        checkIfViewIsDisplayed()
    }

    // Notifies the init listener once the view is measured and actually visible on screen.
    private fun checkIfViewIsDisplayed() {
        val scrollBounds = Rect()
        // The return value is ignored: the rect starts at zero, so a view that is off screen gives
        // zero width and height here.
        getGlobalVisibleRect(scrollBounds)
        val sw = scrollBounds.right - scrollBounds.left
        val sh = scrollBounds.bottom - scrollBounds.top
        val vh = measuredHeight
        val vw = measuredWidth
        // Both the on-screen part and the measured size must be non-zero, so a view that is laid
        // out but scrolled fully away does not notify.
        if (sw > 0 && sh > 0 && vh > 0 && vw > 0) {
            initVideoListener?.invoke(true)
        }
    }

    fun play() {
        oasisPlayer?.play()
    }

    fun pause() {
        oasisPlayer?.pause()
    }

    /** Lets the description expand and collapse over [duration] ms (see toggleUserDescriptionVisibility). */
    fun enableDescriptionAnimation(duration: Int) {
        // Only the end value is given here, and toggleUserDescriptionVisibility sets real start
        // and end values before each run.
        animation = ObjectAnimator.ofInt(description, "maxLines", COLLAPSED_LINES).setDuration(duration.toLong())
    }

    /** The more-info button: shows the whole description, or the first lines again. */
    fun toggleUserDescriptionVisibility() {
        descriptionExpanded = !descriptionExpanded
        val text = description.text
        // The full line count is measured at the current width, and the width is floored at 1 so a
        // view not yet laid out can still be measured.
        val fullLines = StaticLayout.Builder.obtain(text, 0, text.length, description.paint, description.width.coerceAtLeast(1))
            .build().lineCount
        // The ellipsis is set before the animation starts, so collapsed text ends with an
        // ellipsis.
        description.ellipsize = if (descriptionExpanded) null else TextUtils.TruncateAt.END
        // For example, with 7 full lines the targets are 7 when expanding and 3 when collapsing,
        // while 2-line text gets 3 either way.
        val target = if (descriptionExpanded) fullLines.coerceAtLeast(COLLAPSED_LINES) else COLLAPSED_LINES
        animation?.let {
            // Capping the start at the full line count keeps a large maxLines (such as unlimited)
            // from animating through lines that do not exist, so 7-line text animates from 3 to 7
            // and from 7 to 3.
            it.setIntValues(description.maxLines.coerceAtMost(fullLines.coerceAtLeast(COLLAPSED_LINES)), target)
            it.start()
        } ?: run { description.maxLines = target }
        // This runs after the flag flips, so the button names the next action.
        updateMoreInfoButtonText()
    }

    fun setInitListener(callback: (Boolean) -> Unit) {
        initVideoListener = callback
    }

    fun setNextListener(goNextListener: () -> Unit) {
        this.goNextListener = goNextListener
    }

    fun setProgressUpdateListener(callback: (Int) -> Unit) {
        updateListener = callback
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * This is the number of description lines shown while collapsed and the smallest target in
         * either direction.
         */
        private const val COLLAPSED_LINES = 3
    }
}
