/*
 * Shows a text message and hides it again after two seconds. showMessage sets the text, restores
 * full alpha, plays the enter animation if none is attached, and replaces any pending hide timer.
 * hide cancels that timer, fades the view out over 300 ms and clears the text. Detaching disposes
 * the timer so that hide cannot run on a detached view.
 */
package de.renmezo.eve_core.ui.component

import de.renmezo.eve_core.model.ApiResult
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import de.renmezo.calrivex.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import timber.log.Timber

import java.util.concurrent.TimeUnit

class ToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val UNSET = 0
    }

    private var disposable: Disposable? = null

    fun hide() {
        disposable?.dispose()
        animate().alpha(0f).setDuration(300).start()
        text = ""
    }

    fun showMessageResource(@StringRes messageRes: Int) {
        val cta = context.getString(messageRes)
        showMessage(cta)
    }

    /**
     * Tells the user when a request failed; a success shows nothing.
     */
    fun showResult(result: ApiResult) {
        if (!result.success) showMessageResource(R.string.toast_general_error)
    }

    fun showMessage(message: String) {
        this.text = message
        // This stops a fade still running from an earlier hide, which would otherwise override the
        // alpha reset below.
        animate().cancel()
        alpha = 1f
        if (animation == null) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.toast_enter_anim))
        }
        // The older message's timer is disposed so it cannot hide this new message early.
        disposable?.dispose()
        // hide the toast again after two seconds
        disposable = Single.timer(2, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                hide()
            }, {
                Timber.e(it, "Error at ToastView hiding")
            })
    }

    override fun onDetachedFromWindow() {
        disposable?.dispose()
        super.onDetachedFromWindow()
    }
}
