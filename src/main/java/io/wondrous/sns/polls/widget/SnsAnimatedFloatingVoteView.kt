/*
 * Animates vote drawables floating upward. Callers add Vote entries to votes, and each onDraw pass
 * moves them up, fades them and re-invalidates until the list is empty. A vote is dropped once it
 * rises above its topBound.
 */
package io.wondrous.sns.polls.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R
import java.util.Collections

class SnsAnimatedFloatingVoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    class Vote(val drawable: Drawable, val positionX: Float, var positionY: Float, val topBound: Int, val canvasHeight: Int) {
        var active: Boolean = true
        init {
            // Bounds are set at intrinsic size and anchored at the origin, so the canvas
            // translation alone positions the drawable.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    val votes = Collections.synchronizedList(mutableListOf<Vote>())
    private val expiredVotes = mutableListOf<Vote>()

    val riseDistance = 30

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (vote in votes) {
            if (vote.active) {
                vote.positionY -= 5f

                if (vote.positionY < vote.topBound) {
                    vote.active = false
                    continue
                }

                val count = canvas.save()
                canvas.translate(vote.positionX, vote.positionY)
                // Alpha scales with height: canvasHeight 400 and positionY 200 give 255 / 2.0 =
                // 127, fading toward 0 as the vote rises.
                val alpha = (255 / (vote.canvasHeight / vote.positionY)).toInt()
                vote.drawable
                    .apply {
                        setAlpha(alpha)
                    }
                    .draw(canvas)
                canvas.restoreToCount(count)
            } else {
                // Removal is deferred until after the loop because removing during iteration would
                // throw ConcurrentModificationException.
                expiredVotes.add(vote)
            }
        }

        votes.removeAll(expiredVotes)
        expiredVotes.clear()

        if (votes.isNotEmpty()) {
            invalidate()
        }
    }

    enum class Option(@DrawableRes val drawableRes: Int) {
        OPTION_A(R.drawable.sns_ic_polls_blue_vote_40dp),
        OPTION_B(R.drawable.sns_ic_polls_red_vote_40dp);
    }
}
