/*
 * Shows queued chat shoutouts as banners that scroll horizontally across two stacked lines. `add`
 * and `configure` both call `startShowing`, which starts a 100 ms tick timer only once a listener
 * is set. Each tick moves the head of the FIFO queue onto a free line, and the timer is cancelled
 * once the queue is empty. A line counts as busy while it is visible and is freed when its
 * animation ends and hides it.
 */
package io.wondrous.sns.chat.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.meetme.util.android.bindView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.util.extensions.isRtl
import java.util.LinkedList

class SnsChatShoutoutsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val line1View by bindView<SnsShoutoutLineView>(R.id.sns_chat_shoutout_line1, this)
    private val line2View by bindView<SnsShoutoutLineView>(R.id.sns_chat_shoutout_line2, this)
    /**
     * Read lazily on the first bind, so the layout direction seen then is kept from that point on.
     */
    private val isLayoutRtl = lazy { isRtl }
    /**
     * This is the width of the whole display, not of this view; `bindMessage` uses it to scale
     * scroll durations.
     */
    private val screenWidthLazy = lazy { Resources.getSystem().displayMetrics.widthPixels }
    private val screenWidth get() = screenWidthLazy.value

    private var scrollDuration: Long = 0
    private var minStartDelay: Long = 0// delay between two subsequent messages
    private val pendingMessages = LinkedList<ParticipantChatMessage>()
    private var timer: StartTimer? = null
    /**
     * Stays 0 until line1 first starts, which skips the line2 delay check.
     */
    private var lastStartTime: Long = 0// when the first line last started scrolling

    private var listener: ShoutoutListener? = null

    init {
        inflate(context, R.layout.sns_chat_shoutouts_container_include, this)
        orientation = VERTICAL
    }

    /**
     * Stops the ticks, drops queued messages and hides both lines so they count as free; the
     * listener and timings are kept, so a later `add` resumes showing.
     */
    fun clear() {
        timer?.cancel()
        timer = null
        pendingMessages.clear()
        line1View.clearAnimation()
        line1View.visibility = View.INVISIBLE
        line2View.clearAnimation()
        line2View.visibility = View.INVISIBLE
    }

    /**
     * Must run before anything can show: it gives both lines the `imageLoader` their bind needs,
     * and setting the listener is what lets `startShowing` pick up messages queued earlier.
     */
    fun configure(imageLoader: ImageLoader, scrollDuration: Long, minStartDelay: Long, listener: ShoutoutListener) {
        this.scrollDuration = scrollDuration
        this.minStartDelay = minStartDelay
        this.listener = listener
        line1View.imageLoader = imageLoader
        line1View.setOnClickListener(this)
        line2View.imageLoader = imageLoader
        line2View.setOnClickListener(this)
        startShowing()
    }

    /**
     * Queues [message]; it scrolls across as soon as a line is free and the view is configured.
     */
    fun add(message: ParticipantChatMessage) {
        pendingMessages.add(message)
        startShowing()
    }

    private fun startShowing() {
        if (timer == null && listener != null && pendingMessages.isNotEmpty()) {
            timer = StartTimer().also { it.start() }
        }
    }

    //region Listener
    override fun onClick(v: View) {
        // The tag holds the message last bound to this line by `SnsShoutoutLineView.bindMessage`.
        val message = v.tag as ParticipantChatMessage
        listener?.onParticipantChatMessage(message)
    }

    interface ShoutoutListener {

        fun onParticipantChatMessage(message: ParticipantChatMessage)

    }
    //endregion

    private inner class StartTimer : CountDownTimer(Long.MAX_VALUE, 100) {

        /**
         * With an effectively unbounded countdown, this keeps ticking until `showNextShoutout`
         * cancels it on an empty queue.
         */
        override fun onTick(millisUntilFinished: Long) {
            showNextShoutout()
        }

        override fun onFinish() {}
    }

    /**
     * Binds at most one message per tick. A message with null or empty text is still dequeued, but
     * its line stays hidden and reusable.
     */
    private fun showNextShoutout() {
        if (pendingMessages.isNotEmpty()) {
            getAvailableLine()?.let {
                bindMessage(pendingMessages.removeAt(0), it)
            }
        }
        if (pendingMessages.isEmpty()) {
            timer?.cancel()
            timer = null
        }
    }

    private fun bindMessage(message: ParticipantChatMessage, line: SnsShoutoutLineView) {
        if (!message.text.isNullOrEmpty()) {
            //Default animation to start the shoutout asap
            var startDelay = 0L
            //If we have already an active shoutout we add a delay before starting the other one
            if (line == line2View && lastStartTime != 0L) {
                // If line1 started no more than `minStartDelay` ago, line2 waits the full
                // `minStartDelay` rather than the remainder. For example, with a delay of 2000 ms,
                // 500 ms elapsed gives a 2000 ms wait and 2500 ms elapsed gives none.
                val delay = System.currentTimeMillis() - lastStartTime
                startDelay = if (delay > minStartDelay) startDelay else minStartDelay
            }
            line.bindMessage(message)
            // Zero specs are UNSPECIFIED, so the line reports its natural size for the new
            // content.
            line.measure(0, 0)
            val height = line.measuredHeight
            val width = line.measuredWidth
            //Set animation speed depending on the width of the message
            val duration = scrollDuration * (screenWidth + width) / screenWidth
            line.layoutParams = LayoutParams(width, height).also {
                it.bottomMargin = (line.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
            }
            line.visibility = View.VISIBLE
            val moveToEnd = isLayoutRtl.value
            // Starts just past this view's far edge (right in LTR, left in RTL) and ends one line
            // width beyond the other side.
            line.translationX = if (moveToEnd) -this@SnsChatShoutoutsView.measuredWidth.toFloat() else this@SnsChatShoutoutsView.measuredWidth.toFloat()
            line.animate()
                .setInterpolator(LinearInterpolator())
                .translationX(if (moveToEnd) line.measuredWidth.toFloat() else -line.measuredWidth.toFloat())
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        if (line == line1View) {
                            // line1 never has a start delay, so this records when it actually
                            // began scrolling.
                            lastStartTime = System.currentTimeMillis()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        line.clearAnimation()
                        line.visibility = View.INVISIBLE
                    }
                })
        }
    }

    /**
     * line1 is returned only when both lines are free, so a free line1 waits while line2 still
     * scrolls; null means this tick binds nothing.
     */
    fun getAvailableLine() = when {
        line1View.visibility != View.VISIBLE && line2View.visibility != View.VISIBLE -> line1View
        line2View.visibility != View.VISIBLE -> line2View
        else -> null
    }

}
