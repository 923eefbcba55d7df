/*
 * A loading overlay that inflates its layout into itself and, on television devices, moves D-pad
 * focus onto its spinner and turns a Back key press into the configured close action. Focus
 * routing uses a shared focus catcher from the service locator: the listener is added on attach
 * and removed on detach, so those two steps must stay paired. Key handling first lets child views
 * take the event and only then applies the television Back logic. A bottom-controls helper bound
 * to this container is started on attach, and its job is cancelled on detach.
 */
package de.renmezo.oasisplayer.oasisui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.LoadingViewBinding
import de.renmezo.oasisplayer.oasisui.KeyDownHandledHelper
import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.container.BottomContainerControlsHelper
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.oasisplayer.widget.control.FocusCatcher
import kotlinx.coroutines.MainScope

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the root places the layout's views directly under this
     * ConstraintLayout.
     */
    private val binding: LoadingViewBinding = LoadingViewBinding.inflate(LayoutInflater.from(context), this)

    private val isTelevision: Boolean = Utils.isTelevision(context)
    private val configurationDelegate = context.getServiceLocator()[OasisUiConfigurationHolder::class.java]
    private val keyDownHelper = KeyDownHandledHelper()
    private val focusCatcher = context.getServiceLocator()[FocusCatcher::class.java]
    // On television, focus that reaches the focus catcher moves on to the spinner.
    private val focusListener = FocusCatcher.Listener { hasFocus -> if (hasFocus) binding.loadingSpinner.requestFocus() }
    private val bottomControlsHelper: BottomContainerControlsHelper

    /**
     * Every access goes through the holder's delegate getValue rather than a value captured at
     * construction.
     */
    private val configuration by configurationDelegate

    init {
        // seekbarSpacer is nullable, so it is passed only when the inflated layout has it;
        // otherwise the helper gets an empty list of bottom views.
        bottomControlsHelper = BottomContainerControlsHelper(
            scope = MainScope(),
            container = this,
            focusOnCollapsed = null,
            bottomViews = if (binding.seekbarSpacer != null) listOf(binding.seekbarSpacer) else emptyList()
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (super.dispatchKeyEvent(event)) {
            return true
        }

        // On non-television devices any key event the children did not handle is reported as not
        // handled.
        if (!isTelevision) {
            return false
        }

        // This check runs before the Back branch so it pairs with the handledKeys entry written
        // below, letting the key-up of a handled Back press also count as handled.
        if (keyDownHelper.consumeKeyUp(event)) {
            return true
        }

        val showCloseButton = configuration.showCloseButton
        // Only a Back key-down triggers close, and only when the configuration supplies a close
        // callback; with no callback, Back falls through and false is returned.
        if (showCloseButton != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            showCloseButton.invoke()
            // remember the back key down as handled
            if (event.action == KeyEvent.ACTION_DOWN) {
                keyDownHelper.handledKeys.put(event.keyCode, true)
            }
            return true
        }
        return false
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On other devices the spinner keeps its inflated focus settings and no focus listener is
        // registered.
        if (isTelevision) {
            binding.loadingSpinner.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            focusCatcher.listeners.add(focusListener)
        }
        bottomControlsHelper.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // attachJob is nullable, so nothing is cancelled if the helper never started one.
        bottomControlsHelper.attachJob?.cancel()

        if (isTelevision) {
            focusCatcher.listeners.remove(focusListener)
        }
    }
}
