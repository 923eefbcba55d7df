/*
 * Hosts a goals widget and a create button inflated from one layout. It also holds a flag backed
 * by shared preferences that records whether the goals tooltip was shown. setProgress and
 * setupToggleOrientation pass their values straight to the widget. setupGoalButton makes the
 * create button visible and wires its click listener. showGoalsTooltip enqueues a tooltip anchored
 * to the create button through the broadcast tooltip helper, then sets the preference to true.
 */
package io.wondrous.sns.ui.views.goals

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import com.meetme.util.android.ui.TooltipHelper

import de.renmezo.calrivex.R

import io.wondrous.sns.LiveBroadcastTooltipsHelper
import io.wondrous.sns.goals.widget.GoalsWidget

import io.wondrous.sns.preference.BooleanPreference

import tooltip.ClosePolicy
import tooltip.TooltipPosition

class GoalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val createButton: ImageButton
    private val goalsWidget: GoalsWidget
    private var buttonSetUp: Boolean = false
    var listener: GoalsWidget.GoalsCallback? = null
    private val tooltipShownPreference: BooleanPreference

    init {
        // The flag lives in the app-private preference file named PreferenceHelper, so its value
        // persists across instances of this view.
        val sp = context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE)
        tooltipShownPreference = BooleanPreference(
            sp,
            "key_challenges_tooltip_displayed"
        )

        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById calls below rely on.
        View.inflate(context, R.layout.sns_goal_view, this)

        createButton = findViewById(R.id.sns_goals_create)
        goalsWidget = findViewById(R.id.sns_goals_widget)
    }

    fun setProgress(progress: Int) {
        goalsWidget.progress = progress
    }

    fun setupGoalButton(onClickListener: View.OnClickListener) {
        // Records that the button was configured, in addition to showing it.
        buttonSetUp = true
        createButton.apply {
            visibility = View.VISIBLE
            setOnClickListener(onClickListener)
        }
    }

    fun setupToggleOrientation(isRight: Boolean) {
        goalsWidget.setupToggleOrientation(isRight)
    }

    companion object {

        @JvmStatic
        fun showGoalsTooltip(
            liveBroadcastTooltipsHelper: LiveBroadcastTooltipsHelper,
            view: GoalView,
            tooltipHelper: TooltipHelper
        ) {
            // The tooltip is supplied as a lambda that configures a builder with the goals tooltip
            // id, and the last argument is passed as null.
            liveBroadcastTooltipsHelper.enqueueTooltip(
                R.id.sns_tooltip_goals_view,
                view.context,
                {
                    tooltipHelper.newBuilderWithId(R.id.sns_tooltip_goals_view).apply {
                        withStyle(R.style.Sns_TooltipLayout_Pink_Goals)
                        // The anchor is the create button, so the tooltip points at the button
                        // rather than the widget.
                        anchor(view.createButton, TooltipPosition.RIGHT)
                        fitToScreen = true
                        text(view.resources, R.string.sns_goals_button_tooltip)
                        setClosePolicy(ClosePolicy.TOUCH_ANYWHERE, 6000L)
                    }
                },
                null
            )

            // Remember that the goals tooltip has been shown
            view.tooltipShownPreference.set(true)
        }
    }
}
