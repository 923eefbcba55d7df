/*
 * Card for one playlist row. It reads text sizes and a guideline fraction from theme attributes
 * when it is constructed, then applies them to its bound child views once inflation finishes.
 */
package de.renmezo.oasisplayer.oasisui.playlist

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue


import com.google.android.material.card.MaterialCardView

import de.renmezo.calrivex.R

import databinding.PlaylistItemBinding

class PlaylistItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    MaterialCardView(context, attrs) {
    /**
     * Assigned in onFinishInflate. Reading it earlier throws, because lateinit is still unset.
     */
    lateinit var binding: PlaylistItemBinding

    private val titleSize: Float
    private val subtitleSize: Float
    private val guidelinePercent: Float

    /**
     * Missing values
     * fall back to 0 for the sizes and 0.7 for the guideline.
     */
    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PlaylistItemView,
            R.attr.oasisPlaylistCellStyle,
            R.style.Oasis_Widget_PlaylistCell
        ).apply {
            // getDimension returns pixels, which is why the sizes are applied with COMPLEX_UNIT_PX
            // below.
            titleSize = getDimension(R.styleable.PlaylistItemView_titleSize, 0f)
            subtitleSize = getDimension(R.styleable.PlaylistItemView_subtitleSize, 0f)
            guidelinePercent = getFloat(R.styleable.PlaylistItemView_guidelinePercent, 0.7f)
            // Runs after the last read, because the TypedArray must not be used once recycled.
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = PlaylistItemBinding.bind(this)
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        binding.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize)
        // The description shares the subtitle size.
        binding.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize)
        binding.textGuideline.setGuidelinePercent(guidelinePercent)
    }
}
