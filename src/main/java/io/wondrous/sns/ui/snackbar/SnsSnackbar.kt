/*
 * Shows custom in-app snackbars over an activity's content view, one after another from a
 * per-activity queue. `show` adds the snackbar to its activity's queue in `SnsSnackbarManager`. If
 * the manager's `isShowing` flag is clear, `showNext` inflates the head of that queue, fills in
 * the optional views, starts the timeout and fades the view in. A button press or the timeout
 * first reports an event to the listener and then calls `dismiss`. `dismiss` removes the snackbar
 * from the queue, shows the next one and fades the old view out before detaching it.
 */
package io.wondrous.sns.ui.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class SnsSnackbar constructor(
    val message: String,
    val durationInMilliseconds: Long = TimeUnit.SECONDS.toMillis(5),
    val subHead: String? = null,
    val negativeButton: String? = null,
    val positiveButton: String? = null,
    val icon: Drawable? = null,
    val payload: Any? = null,
    val listener: SnsSnackbarListener? = null
) {

    /**
     * Set when the snackbar is displayed and cleared on dismiss. `dismiss` does nothing while this
     * is null, so a second dismiss of the same snackbar is ignored.
     */
    internal var activity: Activity? = null
    /**
     * Assigned only in `showNext`, at the same time as `activity`. `dismiss` touches it only when
     * `activity` is set.
     */
    internal lateinit var layout: View
    /**
     * Kept as a single instance so that `removeCallbacks` can cancel exactly this pending timeout.
     */
    private val dismissRunnable = Runnable { onTimeout() }

    /**
     * Queues snackbars per activity and shows them one at a time.
     */
    private object SnsSnackbarManager {
        /**
         * One flag for all activities, not one per activity.
         */
        var isShowing = false
        /**
         * Keyed by activity instance. An activity's entry is removed once its queue runs empty.
         */
        val activityQueues = ConcurrentHashMap<Activity, ConcurrentLinkedQueue<SnsSnackbar>>()

        fun dismiss(snackbar: SnsSnackbar) {
            snackbar.activity?.let { activity ->
                activityQueues[activity]?.remove(snackbar)
                // Called before the fade-out, so the next snackbar fades in while this one fades
                // out.
                showNext(activity)
                val alpha = ObjectAnimator.ofFloat(snackbar.layout, "alpha", 1f, 0f)
                alpha.duration = 500L
                alpha.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The parent is null if the view was already detached. Otherwise it is
                        // assumed to be the content FrameLayout.
                        val parent = snackbar.layout.parent
                        if (parent != null) {
                            val content = parent as FrameLayout
                            content.removeView(snackbar.layout)
                        }
                    }

                    // A cancelled fade still detaches the view.
                    override fun onAnimationCancel(animation: Animator) {
                        onAnimationEnd(animation)
                    }
                })
                alpha.start()
                // Cancels the pending timeout, so a snackbar closed by a button does not later
                // report DISMISSED.
                snackbar.layout.removeCallbacks(snackbar.dismissRunnable)
                snackbar.activity = null
            }
        }

        fun showNext(activity: Activity) {
            var queue = activityQueues[activity]
            // A missing queue is handled as an empty one.
            if (queue == null) {
                queue = ConcurrentLinkedQueue()
            }
            // An empty queue clears the flag and drops the map entry.
            if (queue.isEmpty()) {
                isShowing = false
                activityQueues.remove(activity)
            } else {
                isShowing = true
                // `peek` leaves the snackbar at the head of the queue while it is visible; only
                // `dismiss` removes it.
                val showSnackbar = queue.peek()
                // For a finishing activity, each head is dropped without any listener callback,
                // and the recursion continues until the queue is empty.
                if (activity.isFinishing) {
                    queue.remove(showSnackbar)
                    showNext(activity)
                } else {
                    showSnackbar.activity = activity
                    val parent = activity.findViewById<FrameLayout>(android.R.id.content)
                    val inflater = LayoutInflater.from(SnsTheme.create(activity))
                    // Inflated with `attachToRoot` false, so the view is attached only by the
                    // explicit `addView` below.
                    showSnackbar.layout =
                        inflater.inflate(R.layout.sns_snackbar_layout, parent, false)
                    showSnackbar.layout.findViewById<TextView>(R.id.sns_snackbar_message).text =
                        showSnackbar.message
                    // Each optional part is made visible and filled in only when its value is
                    // non-null.
                    showSnackbar.subHead?.let {
                        val subheadView =
                            showSnackbar.layout.findViewById<TextView>(R.id.sns_snackbar_subhead)
                        subheadView.visibility = View.VISIBLE
                        subheadView.text = it
                    }
                    showSnackbar.negativeButton?.let { label ->
                        val negativeBtn =
                            showSnackbar.layout.findViewById<Button>(R.id.sns_snackbar_negative_btn)
                        negativeBtn.visibility = View.VISIBLE
                        negativeBtn.text = label
                        negativeBtn.setOnClickListener { _ -> showSnackbar.onNegativeButtonClicked() }
                    }
                    showSnackbar.positiveButton?.let { label ->
                        val positiveBtn =
                            showSnackbar.layout.findViewById<Button>(R.id.sns_snackbar_positive_btn)
                        positiveBtn.visibility = View.VISIBLE
                        positiveBtn.text = label
                        positiveBtn.setOnClickListener { _ -> showSnackbar.onPositiveButtonClicked() }
                    }
                    showSnackbar.icon?.let { iconDrawable ->
                        val icon = showSnackbar.layout.findViewById<ImageView>(R.id.sns_snackbar_icon)
                        icon.visibility = View.VISIBLE
                        icon.setImageDrawable(iconDrawable)
                    }
                    // The timeout starts before the view is attached and uses the duration given,
                    // 5 seconds by default.
                    showSnackbar.layout.postDelayed(
                        showSnackbar.dismissRunnable,
                        showSnackbar.durationInMilliseconds
                    )
                    // `onShown` fires before the view is added and before the fade-in starts.
                    showSnackbar.listener?.onShown()
                    parent.addView(showSnackbar.layout)
                    val alpha = ObjectAnimator.ofFloat(showSnackbar.layout, "alpha", 0f, 1f)
                    alpha.duration = 500L
                    alpha.start()
                }
            }
        }
    }

    private fun onNegativeButtonClicked() {
        listener?.onEvent(SnackbarEvent.NEGATIVE_BUTTON_PRESSED)
        SnsSnackbarManager.dismiss(this)
    }

    private fun onPositiveButtonClicked() {
        listener?.onEvent(SnackbarEvent.POSTIVE_BUTTON_PRESSED)
        SnsSnackbarManager.dismiss(this)
    }

    private fun onTimeout() {
        listener?.onEvent(SnackbarEvent.DISMISSED)
        SnsSnackbarManager.dismiss(this)
    }

    /**
     * Creates the activity's queue if needed and stores it back in the map. Because `isShowing`
     * covers all activities, nothing starts here while any snackbar is shown, and the new snackbar
     * waits in the queue.
     */
    fun show(activity: FragmentActivity) {
        val queue = SnsSnackbarManager.activityQueues[activity] ?: ConcurrentLinkedQueue()
        queue.add(this)
        SnsSnackbarManager.activityQueues[activity] = queue
        if (!SnsSnackbarManager.isShowing) {
            SnsSnackbarManager.showNext(activity)
        }
    }
}
