/*
 * Drives the viewer's join button from NextGuestJoinState. setJoinState sets the icon's enabled
 * and activated flags, shows or animates the label and queue-position views, and hides the whole
 * view for states where joining does not apply. It remembers the previous state, so the join-queue
 * toast appears only on entering the queue, not on each position update. Label text is set
 * separately through showJoinMeLabel or updateLabelForPosition.
 */
package io.wondrous.sns.nextguest

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.showAndStartAnimation
import com.meetme.util.android.bindView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.toOrdinalString
import sns.experimental.SnsFutureInternal

// A view wrapping around the join button that switches between different states
@SnsFutureInternal
class NextGuestJoinBtnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val canJoinLabel: TextView by bindView(R.id.sns_next_guest_viewer_join_label, this)
    private val firstInLineStatusTextView: TextView by bindView(R.id.sns_next_guest_first_in_line_status, this)
    private val positionInQueue: TextView by bindView(R.id.sns_next_guest_viewer_position_in_queue, this)
    private val joinIcon: View by bindView(R.id.sns_next_guest_viewer_join_btn_icon, this)
    /**
     * Holds the previous state, starting as Gone. setJoinState compares against it and overwrites
     * it only as its last step.
     */
    private var joinState: NextGuestJoinState = NextGuestJoinState.Gone

    init {
        // Inflates the layout into this view itself, so the bound child views resolve against it.
        inflate(R.layout.sns_next_guest_join_btn_view, true)
    }

    fun showJoinMeLabel() {
        canJoinLabel.setText(R.string.sns_next_guest_viewer_join_me_label)
    }

    fun updateLabelForPosition(position: Int) {
        // A position of 0 or below keeps the join-me text. For example, a position of 2 shows the
        // be-next text.
        if (position > 0) {
            canJoinLabel.setText(R.string.sns_next_guest_viewer_be_next_label)
        } else {
            canJoinLabel.setText(R.string.sns_next_guest_viewer_join_me_label)
        }
    }

    fun setJoinState(state: NextGuestJoinState) {
        joinIcon.isEnabled = state !is NextGuestJoinState.WasParticipant
        joinIcon.isActivated = state is NextGuestJoinState.InQueue
        when (state) {
            is NextGuestJoinState.CanJoin -> {
                showAndStartAnimation(true, this, canJoinLabel)
                showAndStartAnimation(false, positionInQueue, firstInLineStatusTextView)
            }
            is NextGuestJoinState.InQueue -> {
                canJoinLabel.isVisible = false
                showAndStartAnimation(true, this, positionInQueue, firstInLineStatusTextView)
                val position = state.position
                // The first-in-line status shows only at position 1. A position of 3 hides it and
                // shows the ordinal text for 3.
                firstInLineStatusTextView.isVisible = position == 1
                positionInQueue.text = position.toOrdinalString()

                // This is compared against the old state, which is replaced only at the end. So
                // moving from position 3 to position 2 shows no toast.
                if (joinState !is NextGuestJoinState.InQueue) {
                    ToastUtils.show(R.string.sns_next_date_viewer_join_queue_toast, context)
                }
            }
            is NextGuestJoinState.WasParticipant -> {
                isVisible = true
                showAndStartAnimation(false, positionInQueue, firstInLineStatusTextView, canJoinLabel)
            }
            is NextGuestJoinState.StreamingNow, is NextGuestJoinState.Gone, is NextGuestJoinState.InFavorites -> {
                isVisible = false
            }
        }
        joinState = state
    }
}
