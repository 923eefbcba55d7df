/*
 * Inflates a themed goal widget and animates it between an expanded and a collapsed layout held as
 * two ConstraintSets. setup copies the goal's target and reached amount into the inherited goal
 * and progress values, fills the texts, wires the button to the callback and the container's
 * touches to a gesture detector, forces the expanded state and may schedule a collapse.
 * toggleExpanded is the only path between the two states. Taps always toggle, while horizontal
 * swipes toggle only when their direction fits the current state and layout direction.
 */
package io.wondrous.sns.goals.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GestureDetectorCompat
import de.renmezo.calrivex.R
import formatting.QuantityStringFormatter
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.isRtl
import java.util.concurrent.TimeUnit
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager

class GoalsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.snsGoalsWidgetThemeStyle
) : BaseGoalsWidget(context, attrs, defStyle) {

    companion object {
        private const val NONE = 0
    }

    private val buttonView: View
    private val containerLayout: ConstraintLayout
    private val iconView: ImageView
    private val titleView: TextView
    /**
     * Looked up on first access, which comes after the inflation in init has added the view.
     */
    private val targetLazy = lazy { findViewById<TextView>(R.id.goalsWidgetGoal) }
    private val goalsWidgetTarget: TextView get() = targetLazy.value
    private val progressLazy = lazy { findViewById<ProgressBar>(R.id.goalsWidgetProgress) }
    private val goalsWidgetProgress: ProgressBar get() = progressLazy.value
    override val progressBar: ProgressBar get() = goalsWidgetProgress
    private val labelView: TextView
    private val remainingLabelView: TextView
    private val toggleLazy = lazy { findViewById<ImageView>(R.id.goalsWidgetToggle) }
    private val goalsWidgetToggle: ImageView get() = toggleLazy.value
    private var isInteractive = false
    private val collapsedConstraints = ConstraintSet()
    private val expandedConstraints = ConstraintSet()
    /**
     * Read once on first access and cached, so a later change of layout direction is not seen by
     * the swipe handlers.
     */
    private val isLayoutRtlLazy = lazy { isRtl }
    private val isLayoutRTL: Boolean get() = isLayoutRtlLazy.value
    /**
     * Starts true because expandedConstraints is cloned from the freshly inflated layout, so that
     * layout counts as the expanded state.
     */
    private var isExpanded = true
    private val transitionSet: AutoTransition
    private var callback: GoalsCallback? = null
    private val gestureDetector: GestureDetectorCompat

    interface GoalsCallback {
        fun onGoalsUpdated()
    }

    init {
        // Acts only while collapsing: the target text is hidden when the transition starts and
        // applyFlag(true) runs on it at the end. Expanding leaves the target view untouched.
        var transitionListener = object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                if (!isExpanded) {
                    goalsWidgetTarget.applyFlag(true)
                }
            }

            override fun onTransitionStart(transition: Transition) {
                if (!isExpanded) {
                    goalsWidgetTarget.visibility = View.INVISIBLE
                }
            }
        }


        // Resolves the defStyle theme attribute to a style resource and inflates through a
        // ContextThemeWrapper, so the inflated children pick up that style.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(defStyle, typedValue, true)
        val contextThemeWrapper = ContextThemeWrapper(context, typedValue.resourceId)
        View.inflate(contextThemeWrapper, R.layout.sns_goals_widget, this)

        buttonView = findViewById(R.id.goalsWidgetButton)
        containerLayout = findViewById(R.id.goalsWidgetContainer)
        iconView = findViewById(R.id.goalsWidgetIcon)
        titleView = findViewById(R.id.goalsWidgetTitle)
        labelView = findViewById(R.id.goalsWidgetLabel)
        remainingLabelView = findViewById(R.id.goalsWidgetRemainingLabel)

        // The collapsed set comes from a separate layout. The expanded set is cloned from this
        // view, so the clone must run after inflation.
        collapsedConstraints.load(context, R.layout.sns_goals_widget_collapsed)
        expandedConstraints.clone(this)

        //We can listen to taps and swipe gestures
        val listener = object : SwipeGestureListener() {
            override fun onTap() {
                toggleExpanded()
            }

            override fun onSwipeRight() {
                // In LTR, a right swipe only expands a collapsed widget. In RTL, it only collapses
                // an expanded one. A swipe in the other case is ignored.
                if (!isExpanded && !isLayoutRTL || isExpanded && isLayoutRTL) {
                    toggleExpanded()
                }
            }

            override fun onSwipeLeft() {
                // Mirror of the right swipe: in LTR, a left swipe collapses an expanded widget,
                // and in RTL it expands a collapsed one.
                if (isExpanded && !isLayoutRTL || !isExpanded && isLayoutRTL) {
                    toggleExpanded()
                }
            }
        }

        gestureDetector = GestureDetectorCompat(context, listener)

        transitionSet = AutoTransition().apply {
            addListener(transitionListener)
        }
    }

    override fun onProgressChanged() {
        // Remaining amount is goal minus progress. For example, a goal of 500 with progress 120
        // shows 380.
        remainingLabelView.text = resources.getString(R.string.sns_goals_diamonds_to_go, QuantityStringFormatter.format(1, (goal - progress).toLong()))
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setup(goal: Goal, animationTimeLimit: Int, isBroadcasting: Boolean) {
        isInteractive = isBroadcasting
        // A goal with no target gives a goal of 0.
        this.goal = goal.goalTarget?.amount ?: 0
        this.progress = goal.amountReached
        buttonView.visibility = if (isExpanded && !isInteractive) View.VISIBLE else View.GONE
        goalsWidgetTarget.text = QuantityStringFormatter.format(1, this.goal.toLong())
        titleView.text = goal.title
        buttonView.setOnClickListener { callback?.onGoalsUpdated() }

        // The detector's result is returned. Because onDown returns true, the container keeps
        // receiving the rest of each gesture.
        containerLayout.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        // Every setup call leaves the widget expanded, so the timer below has something to
        // collapse.
        if (!isExpanded) {
            toggleExpanded()
        }
        // A value of 5 posts the collapse after 5000 ms. Zero or a negative value skips it.
        // Earlier posted collapses are not removed by a later setup call.
        if (animationTimeLimit > NONE) {
            // Collapse the widget again once the given number of seconds has passed
            postDelayed({
                if (isExpanded) {
                    toggleExpanded()
                }
            }, TimeUnit.SECONDS.toMillis(animationTimeLimit.toLong()))
        }
    }

    fun toggleExpanded() {
        // Must run before the constraint and visibility changes, so that they are captured and
        // animated by transitionSet.
        TransitionManager.beginDelayedTransition(this, transitionSet)
        (if (isExpanded) collapsedConstraints else expandedConstraints).applyTo(this)
        // Flipped after the constraint set is chosen from the old state. The visibility lines
        // below and the transition listener see the new state.
        isExpanded = !isExpanded
        remainingLabelView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        titleView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        labelView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        buttonView.visibility = if (isExpanded && !isInteractive) View.VISIBLE else View.GONE
        // Refreshes the remaining label now that it may be visible again.
        onProgressChanged()
        goalsWidgetToggle.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }


    fun setCallback(callback: GoalsCallback) {
        this.callback = callback
    }

    /**
     * A rotation of 180 degrees mirrors the toggle icon, and 0 restores it.
     */
    fun setupToggleOrientation(isRight: Boolean) {
        if (isRight) {
            goalsWidgetToggle.rotation = 180f
        } else {
            goalsWidgetToggle.rotation = 0f
        }

    }

}
