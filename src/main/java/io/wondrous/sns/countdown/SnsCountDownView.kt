/*
 * A text view that shows a countdown by storing raw millisecond numbers as its text and letting a
 * custom transformation format them. Setting the text to a new number treats it as the end time
 * and restarts the countdown from the subclass's view model, whose ticks are written back as text
 * and rendered through formatTime. The countdown runs only while the view is attached: attaching
 * starts it unless the end time has passed, and detaching disposes the subscription.
 */
package io.wondrous.sns.countdown

import android.content.Context
import android.graphics.Rect
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class SnsCountDownView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet,
        defStyle: Int = R.attr.snsCountDownViewStyle
) : AppCompatTextView(context, attrSet, defStyle) {

    var endTimeMs: Long = 0
    var timeLeftToShowTimerMs: Long = Long.MAX_VALUE
    private var finishedTimeMs: Long = 0
    abstract val viewModel: CountDownViewModel

    private var countDownDisposable: Disposable? = null
    private var isAttached = false

    /**
     * Disposes any earlier subscription so only one countdown feeds the text. For an end time 5000
     * ms ahead, it asks for ticks from 5000, and it hides the view when the stream completes or
     * errors.
     */
    fun startCountDown() {
        if (!isAttached) return
        countDownDisposable?.dispose()
        val time = endTimeMs - System.currentTimeMillis()
        countDownDisposable  = viewModel.ticksFrom(time)
                .takeWhile { isAttached }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { visibility = View.INVISIBLE }
                .subscribe {
                    finishedTimeMs = it
                    text = it.toString()
                }
    }

    abstract fun formatTime(timeMs: Long): String

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        if (System.currentTimeMillis() > endTimeMs) {
            text = "0"
        } else {
            startCountDown()
        }
    }


    init {
        transformationMethod = object : TransformationMethod {
            override fun onFocusChanged(p0: View?, p1: CharSequence?, p2: Boolean, p3: Int, p4: Rect?) {
            }

            override fun getTransformation(sequence: CharSequence?, view: View?): CharSequence {
                // Non-numeric text renders as empty and negative numbers clamp to 0. A value equal
                // to zero, the last tick or the end time is formatted, while any other value
                // becomes the new end time and restarts the countdown, showing nothing until ticks
                // arrive.
                val timeMs = (sequence?.toString()?.toLongOrNull() ?: return "").coerceAtLeast(0)
                return when {
                    timeMs == 0L -> formatTime(finishedTimeMs)
                    timeMs == finishedTimeMs -> formatTime(finishedTimeMs)
                    endTimeMs == timeMs -> formatTime(finishedTimeMs)
                    else -> {
                        endTimeMs = timeMs
                        startCountDown();
                        ""
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        isAttached = false
        countDownDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    interface CountDownViewModel {
        fun ticksFrom(timeMs: Long): Observable<Long>
    }
}
