/*
 * Shows each Recommendation as a card in a RecyclerView list. The adapter's holders share the
 * view's coroutine scope and the view model. Each bind fills the title, subtitle, duration, age
 * tag and thumbnail. Only the item with index 0 follows the view model's state flow to animate a
 * countdown bar. A tap on any card dispatches a Play action for that item.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.RecommendationsItemViewBinding

import de.renmezo.oasisplayer.oasisui.ImageViewUtils
import de.renmezo.oasisplayer.oasisui.formatDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecommendationAdapter(
    private val scope: CoroutineScope,
    private val viewModel: RecommendationViewModel,
    private val items: List<Recommendation>
) : RecyclerView.Adapter<RecommendationAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RecommendationsItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, scope, viewModel)
    }

    class ViewHolder(
        val binding: RecommendationsItemViewBinding,
        val scope: CoroutineScope,
        val viewModel: RecommendationViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        var job: Job? = null

        fun bind(recommendation: Recommendation) {
            // A recycled holder may still be collecting the state flow for a previous item, so
            // that collection is cancelled first; otherwise a reused card would keep animating a
            // timer it no longer owns.
            job?.cancel()
            job = null

            val playTimer = binding.playTimer
            // only the first recommendation shows the countdown progress
            if (recommendation.index == 0) {
                playTimer.visibility = View.VISIBLE
                playTimer.progress = 100
                job = scope.launch {
                    viewModel.stateFlow.collect { state ->
                        if (!state.countdownActive) {
                            // Nothing in this collection makes the bar visible again, so after a
                            // cancel or reset it stays hidden until the next bind.
                            playTimer.visibility = View.GONE
                        } else {
                            playTimer.max = state.countdownMs.toInt()
                            // Animates from the current progress to the elapsed time: with
                            // countdownMs 8000 and 7900 left, the bar moves to 100 over 100 ms,
                            // matching the view model's tick interval.
                            val animator = ObjectAnimator.ofInt(
                                playTimer,
                                "progress",
                                playTimer.progress,
                                playTimer.max - state.countdownMsLeft.toInt()
                            )
                            animator.duration = 100L
                            animator.start()
                        }
                    }
                }
            } else {
                playTimer.visibility = View.GONE
            }

            binding.title.text = recommendation.title

            val subtitle = recommendation.subtitle
            if (subtitle != null) {
                binding.title.setSingleLine()
                binding.subtitle.text = subtitle
                binding.subtitle.visibility = View.VISIBLE
            } else {
                // Without a subtitle, the title may use the freed space for two lines.
                binding.title.setSingleLine(false)
                binding.title.setLines(2)
                binding.subtitle.visibility = View.GONE
            }

            val duration = recommendation.duration
            if (duration != null) {
                binding.duration.visibility = View.VISIBLE
                binding.duration.text = duration.formatDuration()
            } else {
                binding.duration.visibility = View.GONE
            }

            val ageRestriction = recommendation.ageRestriction
            if (ageRestriction != null) {
                binding.ageRestrictionTag.visibility = View.VISIBLE
                binding.ageRestrictionTag.text = ageRestriction.toString()
            } else {
                binding.ageRestrictionTag.visibility = View.GONE
            }

            val thumbnailUrl = recommendation.thumbnailUrl
            if (thumbnailUrl != null) {
                // When there is no URL, any load still pending on this recycled ImageView is
                // cancelled.
                ImageViewUtils.loadImage(scope, thumbnailUrl, binding.thumbnail, false)
            } else {
                ImageViewUtils.cancelImageLoad(binding.thumbnail)
            }

            // The listener captures this bind's item, so rebinding replaces it with the new one.
            binding.root.setOnClickListener { viewModel.dispatch(RecommendationAction.Play(recommendation)) }
        }
    }
}
