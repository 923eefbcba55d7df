/*
 * A circular like button that inflates its own layout, takes its colors from the DesignSystem
 * theme and shows a VideoLikeViewState: progress, liked flag and optional call-to-action icons.
 * After inflation, onFinishInflate resolves the theme, paints the first colors and borders, and
 * turns taps on the inner button into clicks on this view. Callers then push states through
 * updateState, which ignores equal states, sets the progress ring and recolors the button and
 * icon. The pulse animation is started only once. Child views are looked up lazily, so each lookup
 * happens after init has added the layout.
 */
package de.renmezo.eve_core.ui.playback

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import com.google.android.material.progressindicator.CircularProgressIndicator

import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

import kotlin.jvm.JvmOverloads

import de.renmezo.eve_core.model.ThemeId

class VideoLikeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var theme = ThemeId.DEFAULT

    /**
     * The `!!` throws a NullPointerException while this view is being constructed if the
     * DesignSystem instance has not been set by then.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    private val coreButton: ImageButton by lazy {
        findViewById<ImageButton>(R.id.core_button)
    }
    private val pulseView: View by lazy {
        findViewById<View>(R.id.pulse_bg_button)
    }
    private val coreButtonIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.core_button_icon)
    }

    private val coreBorder: View by lazy {
        findViewById<View>(R.id.core_static_border)
    }
    private val coreProgress: com.google.android.material.progressindicator.CircularProgressIndicator by lazy {
        findViewById<com.google.android.material.progressindicator.CircularProgressIndicator>(R.id.core_progress)
    }


    /**
     * This starts at progress 0 and not liked, so an updateState call with exactly this value is
     * ignored as unchanged.
     */
    private var state = VideoLikeViewState(DEFAULT_PROGRESS, false)

    init {
        // The layout is inflated with attachToRoot false and then added, so its root becomes the
        // single child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_video_like_view, this, false).let {
            addView(it)
        }
    }

    private fun setButtonState(state: VideoLikeViewState) {
        applyColors(state)
        // The animation starts only while none is attached, so later state changes never restart
        // the running pulse.
        if (pulseView.animation == null) {
            pulseView.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    de.renmezo.calrivex.R.anim.video_like_anim
                )
            )
        }
    }

    private fun setProgress(progress: Int) {
        coreProgress.progress = progress
    }

    /**
     * Data class equality compares progress, liked and cta together. Sending (40, true) twice
     * applies only the first call.
     */
    fun updateState(state: VideoLikeViewState) {
        if (state == this.state) {
            return
        }
        setProgress(state.progress)
        setButtonState(state)
        this.state = state
    }

    /**
     * A liked state uses the pressed colors. An unliked state uses the default background and the
     * disabled icon color. A null color leaves the current tint in place.
     */
    fun applyColors(state: VideoLikeViewState) {
        val isLiked = state.liked
        val buttonBackground = if (isLiked) {
            designSystem.getTheme(theme).styles.buttonAction.backgroundColor.prominent?.pressed
        } else {
            designSystem.getTheme(theme).styles.buttonAction.backgroundColor.prominent?.default
        }
        // The opacity level is read but not applied
        if (isLiked) designSystem.getTheme(theme).emphasis.full else designSystem.getTheme(theme).emphasis.low

        val iconColor = if (isLiked) {
            designSystem.getTheme(theme).styles.buttonAction.iconColor.prominent?.pressed
        } else {
            designSystem.getTheme(theme).styles.buttonAction.iconColor.prominent?.disabled
        }

        if (buttonBackground != null) {
            // Tint the first layer of the button drawable
            val background: Drawable? = try {
                val buttonDrawable = coreButton.drawable
                if (buttonDrawable is LayerDrawable) buttonDrawable.getDrawable(0) else null
            } catch (e: Exception) {
                Log.e("DesignSystem", "Error getting background for index 0", e)
                null
            }
            if (background != null) {
                DesignSystem.applyDrawableColor(
                    background,
                    buttonBackground
                )
            }
        }

        // The selected icon is used when liked and the normal icon otherwise. The checkmark or
        // like drawable is passed as the default resource.
        val cta = if (isLiked) state.cta?.selected?.icon else state.cta?.normal?.icon
        val iconId = if (isLiked) {
            Icons.getIconResOrDefault(R.drawable.icon_checkmark, cta)
        } else {
            Icons.getIconResOrDefault(R.drawable.icon_like, cta)
        }
        coreButtonIcon.setImageResource(iconId)
        if (iconColor != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            // MULTIPLY scales each icon pixel by this color.
            coreButtonIcon.setColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The theme is resolved here, replacing any value set earlier, and the applyColors call
        // below relies on it.
        theme = findThemeId()
        applyColors(state)
        DesignSystem.applyLayerBackgroundColor(
            coreBorder,
            "#80ffffff"
        )
        DesignSystem.applyLayerBackgroundColor(
            pulseView,
            "#40ffffff"
        )

        // The progress ring uses the same default background color as the unliked button.
        designSystem.getTheme(theme).styles.buttonAction.backgroundColor.prominent?.default?.let {
            coreProgress.setIndicatorColor(
                Color.parseColor(it)
            )
        }

        // A tap on the inner button is a click on this view (the screen listens on the view).
        coreButton.setOnClickListener { performClick() }
        coreProgress.progress = 0
        pulseView.visibility = VISIBLE
        coreButton.visibility = VISIBLE
        coreButtonIcon.visibility = VISIBLE
        coreBorder.visibility = VISIBLE
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }
}
