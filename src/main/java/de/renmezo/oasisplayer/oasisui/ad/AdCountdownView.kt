/*
 * Shows the ad countdown text and fades it in or out as the view model's state changes. init
 * starts the view transparent, sets its background, inflates the layout into itself and binds the
 * time text. While the view is attached, a main-thread coroutine collects countdownState. A
 * visible state fades the view in from zero alpha and updates the text, and a hidden state
 * reverses the fade from full alpha. Detaching cancels the collection but leaves the scope able to
 * launch again on the next attach.
 */
package de.renmezo.oasisplayer.oasisui.ad

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import databinding.AdCountdownBinding
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBindings

/**
 * Fades in a countdown of the remaining seconds while the ad countdown is visible.
 */
class AdCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val INITIAL_VALUE = 0
    }

    private val scope = MainScope()
    private val viewModel: AdCountdownViewModel =
        context.getServiceLocator().get(AdCountdownViewModel::class.java)

    private val binding: AdCountdownBinding
    /**
     * This animates alpha from 0 to 1 over 300 ms, and reverse() plays it back to 0.
     */
    private val fadeAnimator =
        ObjectAnimator.ofFloat(this, View.ALPHA, INITIAL_VALUE.toFloat(), 1f).apply {
            duration = 300
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            viewModel.countdownState.collect { model ->
                when {
                    model.isVisible -> {
                        // The fade starts only from alpha 0, so a run of visible states such as 5
                        // then 4 seconds starts it just once and then only changes the text.
                        if (alpha == INITIAL_VALUE.toFloat()) {
                            fadeAnimator.start()
                        }
                        binding.adCountdownTime.text =
                            resources.getString(R.string.ad_countdown, model.remainingSeconds)
                    }

                    // A hidden state that arrives mid-fade, with alpha between 0 and 1, changes
                    // nothing.
                    alpha == 1f -> fadeAnimator.reverse()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // cancelChildren stops the collector but keeps the scope, so onAttachedToWindow can launch
        // again later.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    init {
        // Starting at zero alpha matches the check in the collector, so the first visible state
        // fades the view in.
        alpha = INITIAL_VALUE.toFloat()
        background = ResourcesCompat.getDrawable(resources, R.drawable.ad_preview_bg, null)

        LayoutInflater.from(context).inflate(R.layout.ad_countdown, this)
        val countdownTime = ViewBindings.findChildViewById(this, R.id.adCountdownTime) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.adCountdownTime)
            )
        binding = AdCountdownBinding(this, countdownTime)
    }
}
