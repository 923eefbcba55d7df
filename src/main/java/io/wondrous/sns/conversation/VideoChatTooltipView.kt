/*
 * Inflates a tooltip layout into itself, and when its minimize button is tapped, it hides the top
 * icon and slides the whole view down off the screen before removing it from layout. Callers pick
 * the body text with one of the TEXT_TYPE constants, and TEXT_TYPE_NONE hides the body.
 */
package io.wondrous.sns.conversation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

class VideoChatTooltipView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All constructors chain here, so the layout is inflated and the click handler is wired
     * exactly once, whichever constructor an inflater or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.inflate(R.layout.sns_video_chat_tooltip_view, true)
        val minimizeButton = findViewById<View>(R.id.sns_video_chat_tooltip_minimize_button)
        val topImage = findViewById<View>(R.id.sns_video_chat_tooltip_top_icon)

        minimizeButton.setOnClickListener {
            topImage.visibility = View.INVISIBLE

            slideOutToBottom()
        }
    }

    lateinit var animationDestinationView: View

    /**
     * Moves the view by the gap between its current top on screen and the screen height, so its
     * top edge ends at the bottom of the display. For a 1920 px screen and a top at 1500 px, it
     * slides 420 px over 500 ms and then becomes GONE.
     */
    fun slideOutToBottom() {
        val screenHeight = resources.displayMetrics.heightPixels
        val topImageLocation = IntArray(2)
        getLocationOnScreen(topImageLocation)
        val y = topImageLocation[1]

        animate().run {
            translationY((screenHeight - y).toFloat())
            setDuration(500)
            setInterpolator(LinearInterpolator())
            withEndAction {
                visibility = View.GONE
            }
            start()
        }
    }

    /**
     * Unknown text types fall back to the first body string and stay visible, while TEXT_TYPE_NONE
     * hides the view but still sets that fallback text.
     */
    fun setupBodyForTextType(textType: Int) {
        findViewById<TextView>(R.id.sns_video_chat_tooltip_body_text_view).apply {
            visibility = if (textType == TEXT_TYPE_NONE) {
                View.GONE
            } else {
                View.VISIBLE
            }

            text = when (textType) {
                TEXT_TYPE_1 -> resources.getString(R.string.sns_video_chat_tooltip_body_1)
                TEXT_TYPE_2 -> resources.getString(R.string.sns_video_chat_tooltip_body_2)
                TEXT_TYPE_3 -> resources.getString(R.string.sns_video_chat_tooltip_body_3)
                TEXT_TYPE_4 -> resources.getString(R.string.sns_video_chat_tooltip_body_4)
                else -> resources.getString(R.string.sns_video_chat_tooltip_body_1)
            }
        }
    }

    companion object {
        const val TEXT_TYPE_NONE = 0
        const val TEXT_TYPE_1 = 1
        const val TEXT_TYPE_2 = 2
        const val TEXT_TYPE_3 = 3
        const val TEXT_TYPE_4 = 4
    }
}
