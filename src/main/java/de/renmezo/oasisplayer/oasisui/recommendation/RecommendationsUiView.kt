/*
 * Hosts the recommendation overlay. It inflates the layout, takes the RecommendationViewModel from
 * the service locator and shows the list in a horizontal RecyclerView. While attached, it collects
 * the view model's state, updating the seconds-left text and replacing the adapter when the list
 * changes. Detaching cancels that collection and any other work launched in the same scope.
 * Dragging the list cancels the countdown, the close button closes the overlay, and an orientation
 * change between layouts reassigns the adapter so items are measured again.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.RecommendationsViewBinding

import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class RecommendationsUiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This scope is passed to every adapter and holder, so cancelling its children on detach also
     * stops the holders' timer collections.
     */
    private val scope = MainScope()
    /**
     * Last state seen, used only to tell whether the recommendation list changed.
     */
    private var state: RecommendationState? = null
    private val binding: RecommendationsViewBinding
    private val viewModel: RecommendationViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.recommendation_view, this)
        binding = RecommendationsViewBinding.bind(this)

        viewModel = context.getServiceLocator().get(
            RecommendationViewModel::class.java
        )

        binding.recommendationList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recommendationList.setHasFixedSize(false)
        binding.recommendationList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // Only a user drag counts; programmatic scrolls go to SETTLING without
                        // DRAGGING and leave the countdown running.
                        viewModel.actions.tryEmit(RecommendationAction.CancelCountdown)
                    }
                    else -> {
                        // ignored scroll states
                    }
                }
            }
        })
        binding.closeRecommendations.setOnClickListener { viewModel.dispatch(RecommendationAction.Close) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        scope.launch {
            viewModel.stateFlow.collect { newState ->
                val oldState = state
                state = newState

                // States that are not visible change nothing here, so the list and timer text keep
                // their last values.
                if (newState.isVisible) {
                    if (newState.countdownActive) {
                        binding.timerText.visibility = View.VISIBLE
                        binding.timerText.text = resources.getString(
                            R.string.recommendation_timer,
                            (newState.countdownMsLeft / 1_000) + 1
                        )
                    } else {
                        binding.timerText.visibility = View.GONE
                    }

                    val oldRecommendations = oldState?.recommendations
                    val recommendations = newState.recommendations

                    // Ticks copy the state with the same list, so they keep the current adapter;
                    // only a different list builds a new one, whose first card starts following
                    // the countdown.
                    if (recommendations != oldRecommendations) {
                        binding.recommendationList.adapter =
                            RecommendationAdapter(scope, viewModel, recommendations)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the children are cancelled, so the scope stays usable and the next attach can
        // launch a new collection.
        scope.coroutineContext.cancelChildren()
    }

    // track configuration change for re-measure UI elements
    private var orientation: Int? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val orientationOld = orientation
        when {
            // The first layout only records the orientation.
            orientationOld == null -> { /* noop */ }
            orientationOld != resources.configuration.orientation -> {
                // orientation changed
                // re-measure RecyclerView data
                binding.recommendationList.adapter = binding.recommendationList.adapter
            }
            else -> { /* noop */ }
        }

        // remember orientation for next change
        orientation = resources.configuration.orientation
    }
}
