/*
 * Inflates the collapsed goals layout under a style resolved from defStyle, then feeds a Goal's
 * target and reached amount into the base widget's animated progress and shows the target as
 * formatted text. bindGoal sets goal before progress because the base setter caps progress at goal
 * and divides by it.
 */
package io.wondrous.sns.goals.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.meetme.util.android.bindView
import de.renmezo.calrivex.R
import formatting.QuantityStringFormatter
import io.wondrous.sns.data.model.goals.Goal

/**
 * Layout that renders Goals Battles as a [BaseGoalsWidget] with [progressBar].
 */
class GoalsBattlesWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = R.attr.snsGoalsWidgetThemeStyle)
    : BaseGoalsWidget(context, attrs, defStyle) {

    init {
        // resolveAttribute follows references, so resourceId is the style that defStyle points to,
        // or 0 if the theme does not define it.
        val expandedGoalsWidgetView = TypedValue().also { context.theme.resolveAttribute(defStyle, it, true) }.resourceId
        View.inflate(ContextThemeWrapper(context, expandedGoalsWidgetView), R.layout.sns_goals_widget_collapsed, this)
    }

    private val goalsWidgetProgress: ProgressBar by bindView(R.id.goalsWidgetProgress, this)
    private val goalsWidgetGoal: TextView by bindView(R.id.goalsWidgetGoal, this)

    override val progressBar get() = goalsWidgetProgress

    override fun onProgressChanged() = Unit

    /**
     * Binds the goal target and the reached amount to the widget.
     */
    fun bindGoal(goal: Goal, index: Int, isParticipant: Boolean) {
        // A null target becomes 0, so the base setter caps any progress to 0 and the bar is reset
        // to empty.
        this.goal = goal.goalTarget?.amount ?: 0
        progress = goal.amountReached
        goalsWidgetGoal.text = QuantityStringFormatter.format(1, this.goal.toLong())
    }
}
