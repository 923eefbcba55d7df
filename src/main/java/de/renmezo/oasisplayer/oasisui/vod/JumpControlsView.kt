/*
 * Shows backward and forward skip buttons, turns touches on them into jump actions for the view
 * model, and renders that model's state. Each touch is checked against the current state value: a
 * visible icon makes one tap enough, and a hidden one sends the touch through double-tap timing.
 * While the view is attached, a main-thread coroutine collects the state to enable the buttons and
 * fade the icons, and detaching cancels that collector.
 */
package de.renmezo.oasisplayer.oasisui.vod

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import databinding.JumpControlsBinding
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.calrivex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
class JumpControlsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: JumpControlsBinding
    private val viewModel: JumpControlsViewModel
    private val scope: CoroutineScope

    init {
        LayoutInflater.from(context).inflate(R.layout.jump_controls, this)
        binding = JumpControlsBinding.bind(this)
        viewModel = getContext().getServiceLocator().get(JumpControlsViewModel::class.java)
        scope = MainScope()
        // Both labels show the 15-second skip amount formatted into the skip_seconds string.
        binding.jumpBackText.text = context.getString(R.string.skip_seconds, 15L)
        binding.jumpForwardText.text = context.getString(R.string.skip_seconds, 15L)
        // While the icon is visible a single tap jumps; otherwise a double tap is required.
        binding.jumpBack.setOnTouchListener(object : DoubleClickListener() {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    if (viewModel.state.stateFlow.value.isBackwardVisible) {
                        jump(false)
                        true
                    } else {
                        // The parent's timing logic records this down, so a second down within 300
                        // ms calls onDoubleClick.
                        super.onTouch(v, event)
                    }
                } else {
                    // Non-down events are also reported as consumed, so the button's own touch
                    // handling never sees moves or ups from this gesture.
                    true
                }
            }

            override fun onDoubleClick() {
                // A double tap on the back area is ignored while the forward icon is showing.
                if (!viewModel.state.stateFlow.value.isForwardVisible) {
                    jump(false)
                }
            }
        })
        binding.jumpForward.setOnTouchListener(object : DoubleClickListener() {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    if (viewModel.state.stateFlow.value.isForwardVisible) {
                        jump(true)
                        true
                    } else {
                        super.onTouch(v, event)
                    }
                } else {
                    true
                }
            }

            override fun onDoubleClick() {
                if (!viewModel.state.stateFlow.value.isBackwardVisible) {
                    jump(true)
                }
            }
        })
    }

    /**
     * Both directions are flagged as coming from a tap, since this view only jumps in response to
     * touches.
     */
    private fun jump(isForward: Boolean) {
        if (isForward) {
            viewModel.dispatch(JumpControlsAction.Forward(true))
        } else {
            viewModel.dispatch(JumpControlsAction.Backward(true))
        }
    }

    private fun fadeLayout(layoutToFade: LinearLayout, isVisible: Boolean) {
        // Animates only when alpha differs from the target, so repeated identical states do not
        // restart a 300 ms fade; clearing the listener drops any listener left on the view's
        // animator.
        if (layoutToFade.alpha != 0f && !isVisible) {
            layoutToFade.animate().alpha(0f).setDuration(300).setListener(null)
        } else if (layoutToFade.alpha != 1f && isVisible) {
            layoutToFade.animate().alpha(1f).setDuration(300).setListener(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            viewModel.state.stateFlow.collect {
                binding.jumpBack.isEnabled = it.isEnabled
                binding.jumpForward.isEnabled = it.isEnabled
                fadeLayout(binding.jumpBackIcon, it.isBackwardVisible)
                fadeLayout(binding.jumpForwardIcon, it.isForwardVisible)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling only the children keeps the scope itself active, so the next attach can
        // launch a fresh collector.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }
}
