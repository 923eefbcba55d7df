/*
 * A ConstraintLayout that hosts a bottom sheet of controls and binds itself to a shared
 * BottomContainerController. On attach it registers with the controller, gives the controller a
 * BottomSheetBehavior built from this view, and starts two collectors on a main-thread scope. The
 * controller's state flow drives render, which sizes the collapse button from the slide offset,
 * and the controls view model's visibility drives the show and hide animations. When the hide
 * animation starts, an expanded sheet is collapsed. Detaching cancels the collectors and stops
 * controller sync, and only this same view may attach again later.
 */
package de.renmezo.oasisplayer.oasisui.container

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import de.renmezo.oasisplayer.oasisui.KeyDownHandledHelper
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsVisibilityHelper
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.calrivex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import bindings.BottomContainerBinding

class BottomContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val isTv = Utils.isTelevision(context)
    private val binding: BottomContainerBinding
    private val controlsViewModel = context.getServiceLocator().get(ControlsViewModel::class.java)
    private val controller = context.getServiceLocator().get(BottomContainerController::class.java)
    private val keyDownHelper = KeyDownHandledHelper()
    /**
     * onDetachedFromWindow cancels only this scope's children, so the scope itself stays usable
     * for the next attach.
     */
    private val scope: CoroutineScope = MainScope()

    private val visibilityHelper: ControlsVisibilityHelper
    private val collapseButtonHeight: Int
    // On television, focus moving into the sheet expands it.
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        var view: View? = newFocus
        // Walks up the parent chain from the newly focused view, ending on this view or on null
        // when focus is outside the sheet.
        while (view != null && view !== this) view = view.parent as? View
        if (view === this && controller.visibility == BottomContainerController.Visibility.Collapsed) {
            controller.visibility = BottomContainerController.Visibility.Expanded
        }
    }
    private var animationDone: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.bottom_container_view, this)
        binding = bindViews()
        collapseButtonHeight = resources.getDimensionPixelSize(R.dimen.oasis_bottom_container_collapse_button_height)
        visibilityHelper = ControlsVisibilityHelper(this).apply {
            showAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) { animationDone = true }
                override fun onAnimationRepeat(animator: Animator) {}

            })
            // Starting to hide collapses an expanded sheet, so the sheet begins collapsing as the
            // controls start to disappear.
            hideAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    animationDone = false
                    if (controller.visibility == BottomContainerController.Visibility.Expanded) {
                        controller.collapse()
                    }
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}

            })
        }

        // On television the collapse button cannot take focus, so D-pad navigation never lands on
        // it, and collapsing comes from Back in dispatchKeyEvent instead.
        if (isTv) {
            binding.collapseButton.apply {
                isFocusable = false
                isFocusableInTouchMode = false
            }
        } else {
            binding.collapseButton.setOnClickListener { controller.collapse() }
        }
    }

    internal val container: ViewGroup
        get() = binding.container

    // Looks up the inflated child views and fails on the first one that is missing.
    private fun bindViews(): BottomContainerBinding {
        // missingId is advanced before each lookup, so the thrown message names the first absent
        // view in the order card_view, collapse_button, container.
        var missingId = R.id.card_view
        if (ViewBindings.findChildViewById<MaterialCardView>(this, R.id.card_view) != null) {
            missingId = R.id.collapse_button
            val collapseButton = ViewBindings.findChildViewById<AppCompatImageButton>(this, R.id.collapse_button)
            if (collapseButton != null) {
                missingId = R.id.container
                val container = ViewBindings.findChildViewById<LinearLayout>(this, R.id.container)
                if (container != null) {
                    return BottomContainerBinding(this, collapseButton, container)
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityHelper.applyState()

        // Only one view may bind to the controller: a different instance fails here, while the
        // same instance reattaching passes through.
        val boundController = controller.containerView
        if (boundController != null && boundController != this) {
            error("BUG: Reattaching a different container view is not supported")
        }

        if (controller.containerView == null) {
            controller.containerView = this
            // BottomSheetBehavior.from throws unless this view's layout params are
            // CoordinatorLayout params that carry a BottomSheetBehavior.
            controller.sheetBehavior = BottomSheetBehavior.from(this).apply {
                addBottomSheetCallback(controller.sheetCallback)
            }
            controller.visibility = BottomContainerController.Visibility.Hidden
        }
        // Also restarts, on a reattach, what onDetachedFromWindow stopped.
        controller.syncState()

        // Both collectors are cancelled on detach, so each attach starts fresh ones.
        scope.launch {
            controller.stateHolder.stateFlow.collect { render(it) }
        }

        scope.launch {
            // Only changes of isVisible reach the helper, so other updates to the controls state
            // don't call setVisible again.
            controlsViewModel.stateFlow
                .distinctUntilChangedBy { it.isVisible }
                .collect { visibilityHelper.setVisible(it.isVisible) }
        }

        if (isTv) {
            viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
        }
    }

    override fun onDetachedFromWindow() {
        scope.coroutineContext.cancelChildren()
        controller.stopSync()
        if (isTv) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
        }
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A key-up whose key-down was recorded in handledKeys below ends here.
        if (keyDownHelper.consumeKeyUp(event)) return true

        // Any key a child view handles also dispatches Show to the controls view model.
        if (super.dispatchKeyEvent(event)) {
            controlsViewModel.dispatch(ControlsAction.Show)
            return true
        }
        // Back collapses an expanded container instead of being passed on
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Back on a sheet that is not expanded returns false, so the key goes on to the host.
            val shouldHandleKey = if (controller.visibility == BottomContainerController.Visibility.Expanded) {
                controller.collapse()
                true
            } else {
                false
            }
            if (shouldHandleKey) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Records the key code so that the matching ACTION_UP is consumed at the top
                    // of this method.
                    keyDownHelper.handledKeys.put(event.keyCode, true)
                }
                return true
            }
        }
        return false
    }

    private fun render(state: BottomContainerState) {
        val slideOffset = state.slideOffset
        // BottomSheetBehavior reports offsets from -1 to 0 between hidden and collapsed; these are
        // skipped, so the button keeps its last drawn size.
        if (slideOffset < 0f) return
        binding.collapseButton.let {
            val layoutParams = it.layoutParams
            // Height, scale and alpha all follow the offset. For example, with a 48px button
            // height and an offset of 0.5, the button is 24px tall, half scaled and half
            // transparent. At 0 the height is 0, and toInt truncates fractions.
            layoutParams.height = (collapseButtonHeight * slideOffset).toInt()
            it.layoutParams = layoutParams
            it.scaleX = slideOffset
            it.scaleY = slideOffset
            it.alpha = slideOffset
        }
    }
}
