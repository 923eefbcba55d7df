/*
 * An ad overlay view that follows the controls state while attached to a window. It shows itself
 * only during ads and fills the remaining-time label, progress bar, roll counter and fullscreen
 * button from each state. Its dependencies come from the service locator at construction. On
 * detach only the scope's children are cancelled, so the next attach can launch a fresh collector.
 */
package de.renmezo.oasisplayer.oasisui.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.AdUiViewBinding
import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class AdUiView @JvmOverloads internal constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private val binding: AdUiViewBinding
  private val scope = MainScope()
  private val controlsViewModel: ControlsViewModel = context.getServiceLocator().get(ControlsViewModel::class.java)
  private val configurationHolder: OasisUiConfigurationHolder =
    context.getServiceLocator().get(OasisUiConfigurationHolder::class.java)

  init {
    // Inflates the binding with this view as its parent.
    binding = AdUiViewBinding.inflate(LayoutInflater.from(context), this)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // MainScope runs the collection on the main thread, so views can be updated directly.
    scope.launch {
      controlsViewModel.stateFlow.collect { state ->
        visibility = when (state.isAd) {
          true -> View.VISIBLE
          false -> View.GONE
        }
        if (state.isAd) {
          // toInt truncates, so 12.9 seconds becomes 12.
          val position = state.position?.toInt()
          val duration = state.duration?.toInt()
          // If either value is null, the time label, roll label and progress bar are hidden
          // together.
          val roleVisible = if (position != null && duration != null) View.VISIBLE else View.GONE
          binding.adRemainingDurationLabel.visibility = roleVisible
          binding.adNumberInRollLabel.visibility = roleVisible
          binding.adProgress.visibility = roleVisible

          val isTelevision = Utils.isTelevision(context)
          val hasBeenTruncatedOnTv =
            configurationHolder.currentState.hasBeenTruncatedOnTv
          // The fullscreen button appears only off TV and when hasBeenTruncatedOnTv is false.
          binding.adFullscreenButton.visibility = if (!isTelevision && !hasBeenTruncatedOnTv) {
            View.VISIBLE
          } else {
            View.GONE
          }

          if (position != null && duration != null) {
            // Example: duration 30 and position 12 put "18" into the label.
            val remainingTimeSec = duration - position
            val is60andSafetyAreaHappy = !state.isFullscreen && !isTelevision
            // The short string is used only when not fullscreen and not on TV, otherwise the long
            // variant.
            val remainingTimePlain = if (is60andSafetyAreaHappy) {
              R.string.ad_remaining_time
            } else {
              R.string.ad_remaining_time_long
            }
            binding.adRemainingDurationLabel.text = context.getString(
              remainingTimePlain, remainingTimeSec.toString()
            )
            binding.adRemainingDurationLabel.visibility = View.VISIBLE
            // Max and progress use the same truncated whole seconds, so the bar fills as position
            // nears duration.
            binding.adProgress.max = duration
            binding.adProgress.progress = position
            val adPositionWithinRoll = state.adPositionWithinRoll?.toInt()
            val adRollLength = state.adRollLength?.toInt()
            if (adPositionWithinRoll != null && adRollLength != null) {
              val currentResource = state.currentResource()
              // The "n of m" counter appears only when the current resource has an adUrl and the
              // roll holds more than one ad.
              val shouldShowRemainingAdText =
                currentResource?.adUrl != null && adRollLength != 1
              if (shouldShowRemainingAdText) {
                binding.adNumberInRollLabel.text =
                  resources.getString(
                      R.string.ad_count, adPositionWithinRoll.toString(),
                      adRollLength.toString()
                  )
                binding.adNumberInRollLabel.visibility = View.VISIBLE
              } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                binding.adNumberInRollLabel.visibility = View.INVISIBLE
              }
            } else {
              binding.adNumberInRollLabel.visibility = View.INVISIBLE
            }
          }
        }
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // cancelChildren stops the collector but leaves the scope usable for the next attach.
    scope.coroutineContext.cancelChildren()
  }
}
