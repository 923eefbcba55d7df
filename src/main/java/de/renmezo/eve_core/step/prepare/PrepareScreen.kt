/*
 * Holds the voting flow until the design system has the theme named by a tagged view in the root
 * view, then asks the UI mediator for the next screen. If that theme is already present or no
 * design system exists, it advances at once; otherwise it waits, with a timeout, for a matching
 * theme request and passes errors to the mediator.
 */
package de.renmezo.eve_core.step.prepare

import de.renmezo.eve_core.model.ApiResult
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import de.renmezo.eve_core.model.ThemeId
import java.util.concurrent.TimeUnit

/**
 * PrepareScreen - a first part of voting flow
 * Implements [ContentScreen]
 */
internal class PrepareScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * Set only when attach has to wait for a theme request, and disposed on detach so its
     * callbacks stop once the view leaves the window.
     */
    private var subscription: Disposable? = null

    // --- DesignSystem Handling
    private val designSystem: DesignSystem? = DesignSystem.instance

    // --- Lifecycle methods

    override fun show() {
        // do nothing
    }

    override fun hide() {
        // do nothing
    }

    override fun reset() {
        // do nothing
    }

    // --- Main Layouts Callbacks

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // wait until DesignSystem is fully loaded
        val themeIdHolderView = rootView.findViewById<View>(R.id.dummy_theme_id_holder)
        // A missing holder view and a tag of another type both give null here, which ends attach
        // without advancing the flow.
        val themeId = themeIdHolderView?.tag as? ThemeId
        if (themeId == null) {
            Timber.e("Can't find VotingUI!")
            return
        }
        // Null means there is nothing to wait for: either there is no design system instance or
        // its themes map already holds the id.
        val disposable =
            if (designSystem != null && !designSystem.themes.containsKey(themeId)) {
                designSystem.themeRequests.filter { it == themeId }
            } else {
                null
            }
        if (disposable == null) {
            val mediator = findUiMediator(this)
            mediator?.goToNextScreen()
        } else {
            // The timeout turns two seconds without a matching emission into an error, and both
            // callbacks run on the main thread.
            subscription = disposable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(
                    {
                        val mediator = findUiMediator(this)
                        mediator?.goToNextScreen()
                    },
                    {
                        val mediator = findUiMediator(this)
                        mediator?.handleError(ApiResult(false, message = it.message ?: "Can't set design system"))
                    }
                )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Null when attach advanced at once or returned early, so nothing is disposed in those
        // cases.
        subscription?.dispose()
    }
}
