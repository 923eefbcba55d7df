/*
 * Builds a teaser card for one content resource: inflates the card layout, binds title, detail,
 * thumbnail and a subtitle made of duration and age restriction, and animates a progress bar as
 * updates arrive. The constructor fills all text and starts the image load; the owning view then
 * calls updateProgress on each state update. The first updateProgress after construction is
 * swallowed, so the bar shows and animates only from the second call on.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import databinding.TeaserItemBinding
import de.renmezo.oasisplayer.oasisui.ImageViewUtils
import de.renmezo.oasisplayer.oasisui.formatDuration
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.getThumbnailOrPoster
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope

open class OasisNextVideoTeaserItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = DEFAULT_VALUE,
        resource: ContentResource
) : FrameLayout(context, attrs, defStyleAttr), TeaserItem {

    private val binding: TeaserItemBinding
    private val scope = MainScope()
    /**
     * Set at the end of init and cleared by the first updateProgress call.
     */
    private var skipAnimation = false

    companion object {
        const val DEFAULT_VALUE = 0
    }

    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = DEFAULT_VALUE
    ) : this(context, attrs, defStyleAttr, ContentResource())

    init {
        // Inflated without attaching, then added by hand so the same root can be bound as the card
        // view.
        val root = LayoutInflater.from(context).inflate(R.layout.teaser_item, this, false)
        addView(root)

        fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val detail = ViewBindings.findChildViewById<TextView>(root, R.id.detail)
                ?: throw missingView(R.id.detail)
        // Only checked for presence; the binding does not take the guideline.
        ViewBindings.findChildViewById<Guideline>(root, R.id.guideline)
                ?: throw missingView(R.id.guideline)
        val playIcon = ViewBindings.findChildViewById<ImageView>(root, R.id.playIcon)
                ?: throw missingView(R.id.playIcon)
        val playTimer = ViewBindings.findChildViewById<ProgressBar>(root, R.id.playTimer)
                ?: throw missingView(R.id.playTimer)
        val subtitle = ViewBindings.findChildViewById<TextView>(root, R.id.subtitle)
                ?: throw missingView(R.id.subtitle)
        val thumbnail = ViewBindings.findChildViewById<ImageView>(root, R.id.thumbnail)
                ?: throw missingView(R.id.thumbnail)
        val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
                ?: throw missingView(R.id.title)

        // The cast throws ClassCastException if the layout's root is not a MaterialCardView.
        binding = TeaserItemBinding(
                root as MaterialCardView,
                detail,
                playIcon,
                playTimer,
                subtitle,
                thumbnail,
                title
        )

        binding.title.text = resource.title
        // The detail view shows the resource's subtitle, while the subtitle view below gets
        // duration and age.
        binding.detail.text = resource.subtitle

        resource.getThumbnailOrPoster()?.let {
            ImageViewUtils.loadImage(scope, it, binding.thumbnail, false)
        }

        // Example: a duration plus age restriction 12 gives the formatted duration, a bullet
        // separator, then the age string filled with "12"; only an age gives the age string alone.
        val subtitleBuilder = StringBuilder()

        resource.duration?.let {
            subtitleBuilder.append(it.formatDuration())
        }

        resource.ageRestriction?.let {
            if (subtitleBuilder.isNotBlank()) subtitleBuilder.append(" \u2022 ")
            subtitleBuilder.append(resources.getString(R.string.age_restriction_small, "$it"))
        }

        // When neither duration nor age is present the subtitle view keeps its layout visibility.
        if (subtitleBuilder.isNotBlank()) {
            binding.subtitle.visibility = View.VISIBLE
            binding.subtitle.text = subtitleBuilder.toString()
        }

        skipAnimation = true
    }

    final override fun updateProgress(duration: Int, remaining: Int) {
        // The first update after creation is consumed without animating
        if (skipAnimation) {
            skipAnimation = false
            return
        }

        val progressBar = binding.playTimer
        progressBar.visibility = View.VISIBLE
        // Values are scaled by 1000 for finer steps. Example: duration 20 and remaining 5 set max
        // 20000 and animate toward 15000 over 500 ms.
        progressBar.max = duration * 1000

        // Starts from the bar's current progress, so consecutive updates continue from where the
        // last animation had reached.
        val animator = ValueAnimator.ofInt(progressBar.progress, (duration - remaining) * 1000)
        animator.duration = 500
        animator.addUpdateListener { valueAnimator ->
            progressBar.progress = valueAnimator.animatedValue as Int
        }
        animator.start()
    }

}
