/*
 * Shows tooltips one at a time and holds the rest in a first-in, first-out queue until no tooltip
 * is showing and the challenges onboarding state is FALSE. The queue, the onboarding state and the
 * tooltipShowing flag are shared by every path. enqueueTooltip either shows a tooltip at once or
 * queues it. setOnboardingState and each tooltip's close callback call dequeue, which shows the
 * queue head once both conditions hold. Log lines are written only when appSpecifics is a
 * VPaasAppSpecifics.
 */
package io.wondrous.sns

import android.content.Context
import android.util.Log
import androidx.annotation.IdRes
import androidx.annotation.RestrictTo
import io.wondrous.sns.data.model.ChallengesOnboardingState
import com.meetme.util.android.ui.TooltipCallbackAdapter
import com.meetme.util.android.ui.TooltipHelper
import de.calrivex.vpaas.VPaasAppSpecifics
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Singleton
import tooltip.Tooltip2
import tooltip.TooltipBuilder
import tooltip.TooltipCallback

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Singleton
class LiveBroadcastTooltipsHelper @Inject constructor(private val appSpecifics: SnsAppSpecifics) {
    private val tooltipHelper = TooltipHelper()
    private val queue = LinkedList<LiveBroadcastTooltipParams>()

    /**
     * Starts at DEFAULT, which is not FALSE, so every tooltip is queued until setOnboardingState
     * passes FALSE.
     */
    private var onboardingState = ChallengesOnboardingState.DEFAULT
    /**
     * Set before a tooltip is built and cleared by its close callback or by hideAllTooltips; while
     * it is true, new tooltips go to the queue.
     */
    private var tooltipShowing = false

    /**
     * Holds what is needed to show a tooltip later; build is called only when the tooltip is
     * shown, not when it is queued.
     */
    data class LiveBroadcastTooltipParams(
        @IdRes val id: Int,
        val context: Context,
        val build: () -> TooltipBuilder,
        val callback: TooltipCallback? = null
    )

    fun enqueueTooltip(
        @IdRes tooltipId: Int,
        context: Context,
        build: () -> TooltipBuilder,
        callback: TooltipCallback?
    ) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Trying to show Tooltip with id=$tooltipId!")
        }
        val paramsModel = LiveBroadcastTooltipParams(tooltipId, context, build, callback)
        val id = paramsModel.id
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Enqueue Tooltip with id $id!")
        }

        /**
         * The direct path also needs an empty queue, so a new tooltip never jumps ahead of ones
         * already waiting.
         */
        if (queue.isEmpty() && onboardingState == ChallengesOnboardingState.FALSE && !tooltipShowing) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.d(TAG, "Queue is empty so directly show the Tooltip with id $id!")
            }

            showTooltip(paramsModel)

            return
        }

        // Check if tooltip is already in the queue
        val tooltip = queue.find { it.id == id }

        /**
         * A duplicate id is dropped and the first queued params are kept; only queued entries are
         * compared, not the tooltip on screen.
         */
        if (tooltip == null) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.d(TAG, "Adding to the Queue the Tooltip with id $id!")
            }

            queue.add(paramsModel)
        }
    }

    private fun dequeue() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Trying to dequeue!")

        }
        if (queue.isEmpty() || onboardingState != ChallengesOnboardingState.FALSE || tooltipShowing) {
            return
        }

        showTooltip(queue.removeAt(0))
    }

    fun hideAllTooltips() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Hide all Tooltips!")
        }

        queue.clear()
        tooltipHelper.dismissAll()
        tooltipShowing = false
    }

    fun hideTooltip(@IdRes tooltipId: Int) {
        tooltipHelper.dismissById(tooltipId)
        // Queued entries with this id are dropped too, so they can't appear later; the log line is
        // written only if one was removed.
        if (queue.removeAll { it.id == tooltipId } && appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Hide Tooltip with id=$tooltipId!")
        }
    }

    fun setOnboardingState(value: ChallengesOnboardingState) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Challenges Onboarding state changed from $onboardingState to $value!")
        }

        onboardingState = value
        dequeue()
    }

    private fun showTooltip(tooltipParams: LiveBroadcastTooltipParams) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "Showing Tooltip with id= ${tooltipParams.id}!")
        }

        tooltipShowing = true

        val builder = tooltipParams.build()
        val callback = TooltipCallbackAdapter(
            { tooltip, byUser, withTouch ->
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.d(TAG, "Tooltip with id=${tooltip.id} was closed!")
                }

                // The flag is cleared before dequeue runs; otherwise dequeue would see a tooltip
                // showing, and the next one would stay queued.
                tooltipShowing = false

                dequeue()

                tooltipHelper.onClose(tooltip, byUser, withTouch)

                tooltipParams.callback?.onClose(tooltip, byUser, withTouch)
            },
            { tooltip ->
                tooltipHelper.onFailed(tooltip)

                // Failure only forwards the event: it neither clears tooltipShowing nor calls
                // dequeue, unlike the close handler.
                tooltipParams.callback?.onFailed(tooltip)
            },
            { tooltip ->
                tooltipHelper.onShown(tooltip)

                tooltipParams.callback?.onShown(tooltip)
            },
            { tooltip ->
                tooltipHelper.onHidden(tooltip)

                tooltipParams.callback?.onHidden(tooltip)
            }
        )
        builder.callback = callback
        Tooltip2(tooltipParams.context, builder).show()
    }

    companion object {
        private val TAG = LiveBroadcastTooltipsHelper::class.java.simpleName
    }
}
