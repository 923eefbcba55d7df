/*
 * Horizontal bar split between two challenger colors in proportion to their scores, drawn as a
 * gradient background with a narrow blended band at the boundary. setScores stores the scores,
 * computes the gradient stops and installs a PaintDrawable. The drawable's shader factory builds
 * the LinearGradient at the drawable's size and mirrors colors and stops in right-to-left layouts.
 * onSizeChanged calls setScores again with the stored scores, so the gradient is rebuilt for every
 * new size.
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
import io.wondrous.sns.util.extensions.isRtl

class SnsBattlesScorebarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    @ColorInt private val startColor: Int
    @ColorInt private val endColor: Int
    private var leftScore: Int = 0
    private var rightScore: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ScorebarView, defStyleAttr, 0)
        startColor = a.getColor(R.styleable.ScorebarView_snsScorebarStartColor,
                ResourcesCompat.getColor(resources, R.color.sns_battle_challenger_blue, null))
        endColor = a.getColor(R.styleable.ScorebarView_snsScorebarEndColor,
                ResourcesCompat.getColor(resources, R.color.sns_battle_challenger_red, null))
        a.recycle()

        if (isInEditMode) {
            // Preview scores for the layout editor, where no data is bound.
            leftScore = 100
            rightScore = 200
        }
    }

    fun setScores(left: Int, right: Int) {
        leftScore = left
        rightScore = right
        // With both scores at 0 the total is 0, but the equal branch is chosen first, so no
        // division by zero occurs.
        val total = leftScore + rightScore
        val stops: FloatArray = when {
        // Even
            left == right -> floatArrayOf(0f, 0.47f, 0.53f, 1f)
        // Left side taking up more space
            left > right -> {
                // For left 300 and right 100, pct is 0.75 and the stops are 0, 0.75, 0.81, 1. The
                // start color fills three quarters of the bar, then blends into the end color over
                // the next 0.06.
                val pct = left / total.toFloat()
                floatArrayOf(0f, pct, pct + 0.06f, 1f)
            }
        // Right side taking up more space
            else -> {
                // For left 100 and right 300, pct is 1 - 0.75 = 0.25 and the stops are 0, 0.19,
                // 0.25, 1. The blend band sits just before the boundary, so the boundary stays
                // inside the range.
                val pct = 1 - right / total.toFloat()
                floatArrayOf(0f, pct - 0.06f, pct, 1f)
            }
        }
        val sf = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                val isRtl = this@SnsBattlesScorebarView.isRtl
                var colors = intArrayOf(
                        startColor, startColor, endColor, endColor)
                var positions = stops
                if (isRtl) {
                    colors = colors.reversed().toIntArray()
                    // Mirrors the split. Stops 0, 0.75, 0.81, 1 become 0, 0.19, 0.25, 1, and the
                    // reversed colors put the start color on the right.
                    positions = floatArrayOf(0f, 1f - positions[2], 1f - positions[1], 1f)
                }

                // The gradient runs along the diagonal from the top-left to the bottom-right
                // corner.
                return LinearGradient(
                        0f, 0f, width.toFloat(), height.toFloat(),
                        colors,
                        positions,
                        Shader.TileMode.REPEAT)
            }
        }
        with(PaintDrawable()) {
            shape = RectShape()
            shaderFactory = sf
            background = this
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setScores(leftScore, rightScore)
    }
}
