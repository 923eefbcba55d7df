/*
 * Draws a horizontal bar whose width is split between two poll scores: the first score's share is
 * blue on the left and the rest is red, with a hard edge at the ratio. `updateScores` stores the
 * scores and replaces the background with a rounded `PaintDrawable`. Its shader factory builds a
 * four-stop gradient sized to the drawable's width. `onSizeChanged` calls `updateScores` again
 * with the stored scores, and colors come from XML attributes with resource fallbacks.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R

class SnsPollScorebarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    @ColorInt
    val blueColor: Int
    @ColorInt
    val redColor: Int

    /**
     * Only `updateScores` changes the two scores, so they always match the drawable currently set
     * as the background.
     */
    var firstScore = 0
        private set
    var secondScore = 0
        private set

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.SnsPollScorebarView, defStyleAttr, 0)
        blueColor = arr.getColor(R.styleable.SnsPollScorebarView_snsPollBlueColor, ResourcesCompat.getColor(resources, R.color.sns_polls_blue, null))
        redColor = arr.getColor(R.styleable.SnsPollScorebarView_snsPollRedColor, ResourcesCompat.getColor(resources, R.color.sns_polls_red, null))
        arr.recycle()

        // The layout editor preview uses 1 to 3, which gives a quarter blue and three quarters
        // red.
        if (isInEditMode) {
            firstScore = 1
            secondScore = 3
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScores(firstScore, secondScore)
    }

    fun updateScores(firstScore: Int, secondScore: Int) {
        this.firstScore = firstScore
        this.secondScore = secondScore

        val total = firstScore + secondScore
        // gradient stops forming a hard edge between the two colors at the score ratio
        val stops = when {
            firstScore == secondScore -> floatArrayOf(0f, 0.499f, 0.5f, 1f)
            firstScore > secondScore -> {
                val ratio = firstScore.toFloat() / total
                floatArrayOf(0f, ratio, ratio + 0.001f, 1f)
            }
            else -> {
                val ratio = 1f - secondScore.toFloat() / total
                floatArrayOf(0f, ratio - 0.001f, ratio, 1f)
            }
        }
        val factory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                // Each color is repeated across two stops, so blue fills up to the second stop and
                // red from the third onward, leaving only the 0.001 gap to blend.
                val colors = intArrayOf(
                    blueColor,
                    blueColor,
                    redColor,
                    redColor)
                return LinearGradient(
                    0f, 0f,
                    width.toFloat(), 0f,
                    colors,
                    stops,
                    Shader.TileMode.CLAMP)
            }
        }
        val paintDrawable = PaintDrawable()
        paintDrawable.shape = RectShape()
        paintDrawable.shaderFactory = factory
        // The radius 30f is passed as is, in pixels.
        paintDrawable.setCornerRadius(30f)

        background = paintDrawable
    }
}
