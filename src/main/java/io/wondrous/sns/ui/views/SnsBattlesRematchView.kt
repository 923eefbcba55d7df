/*
 * Rematch prompt shown as a message with accept and reject buttons, whose clicks go to an optional
 * RematchListener. updateStatus reacts to the rematch status: it restores the buttons and text,
 * pulses the accept button, or hides the view, either after a delay or at once with a toast.
 * sentRequest turns true when the local user accepts and returns to false only on RESET. After an
 * accept, both buttons stay disabled until RESET arrives.
 */
package io.wondrous.sns.ui.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.battles.BattleRematchStatus
import io.wondrous.sns.util.extensions.inflate
import java.util.concurrent.TimeUnit

class SnsBattlesRematchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var sentRequest: Boolean = false
        private set
    private val messageView: TextView
    private val acceptButton: ImageButton
    private val rejectButton: ImageButton
    var listener: RematchListener? = null

    init {
        inflate(R.layout.sns_battles_rematch, attachToRoot = true)
        setBackgroundResource(R.drawable.sns_battles_rematch_bg)
        orientation = VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.sns_half_grid_padding)
        setPadding(pad, pad, pad, 0)

        messageView = findViewById(R.id.sns_rematch_message)
        acceptButton = findViewById(R.id.sns_rematch_accept)
        // Accept does nothing without a listener. With one, it marks the request sent and disables
        // both buttons before notifying. rejectButton is assigned further down but is only read on
        // a click, after init has finished.
        acceptButton.setOnClickListener {
            listener?.let {
                sentRequest = true
                acceptButton.isEnabled = false
                rejectButton.isEnabled = false
                it.onAccept()
            }
        }
        rejectButton = findViewById(R.id.sns_rematch_reject)
        // Reject just notifies the listener and changes no state here. The view hides only when
        // DECLINED is later passed to updateStatus.
        rejectButton.setOnClickListener { listener?.onReject() }
    }

    fun updateStatus(status: BattleRematchStatus) {
        when (status) {
            BattleRematchStatus.RESET -> {
                // RESET is the only status that re-enables the buttons after an accept disabled
                // them.
                acceptButton.isEnabled = true
                rejectButton.isEnabled = true
                messageView.setText(R.string.sns_battles_rematch)
                sentRequest = false
            }
            BattleRematchStatus.REQUESTED -> {
                messageView.setText(R.string.sns_battles_rematch_waiting)
                // Grows the accept button to 1.5 times its size and back over 510 ms, on both axes
                // together. This runs once for each REQUESTED update.
                val animSet = AnimatorSet()
                val animHeight = ObjectAnimator.ofFloat(acceptButton, "scaleY", 1.0f, 1.5f, 1.0f)
                    .setDuration(510)
                val animWidth = ObjectAnimator.ofFloat(acceptButton, "scaleX", 1.0f, 1.5f, 1.0f)
                    .setDuration(510)
                with(animSet) {
                    playTogether(animWidth, animHeight)
                    start()
                }
            }
            BattleRematchStatus.ACCEPTED -> {
                messageView.setText(R.string.sns_battles_rematch_accepted)
                // Keeps the accepted message on screen for two seconds, then hides the whole view.
                postDelayed({ visibility = View.GONE }, TimeUnit.SECONDS.toMillis(2))
            }
            BattleRematchStatus.DECLINED -> {
                visibility = View.GONE
                ToastUtils.show(R.string.sns_battles_rematch_rejected, context)
            }
            else -> {
            }
        }
    }


    interface RematchListener {
        fun onAccept()
        fun onReject()
    }

    companion object {
        const val IDLE_STATE = 0
    }
}
