/*
 * A themed circular countdown widget. startCountdown records start and end times and arms two
 * main-thread subscriptions. A one-shot timer emits true on stateSubject when the duration passes.
 * A 70 ms interval calls updateCountdown to redraw the seconds label and the progress ring.
 * cancelTimers, also run on detach, disposes both, and onFinishInflate colors the views from the
 * resolved theme.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers

import com.google.android.material.progressindicator.CircularProgressIndicator

import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R


import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import io.reactivex.internal.observers.ConsumerSingleObserver

import io.reactivex.subjects.PublishSubject

import de.renmezo.eve_core.model.ThemeId

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundView by lazy { findViewById<View>(R.id.countdown_background) }
    private val pathView by lazy { findViewById<View>(R.id.countdown_path) }
    private val indicatorView by lazy { findViewById<CircularProgressIndicator>(R.id.countdown_indicator) }
    private val labelView by lazy { findViewById<TextView>(R.id.countdown_label) }

    /**
     * Throws at construction if DesignSystem.instance has not been set.
     */
    private val designSystem = DesignSystem.instance!!

    init {
        // Inflated without attaching, then added explicitly, so the lazy findViewById lookups
        // resolve inside this child.
        LayoutInflater.from(context).inflate(R.layout.widget_countdown_view, this, false)
            .also { addView(it) }
    }

    var theme: ThemeId = ThemeId.DEFAULT

    /**
     * Kept so a restart or cancel can dispose the pending timer before it fires.
     */
    private var timerDisposable: ConsumerSingleObserver<Long>? = null
    private var startTime: Long? = null
    private var endTime: Long? = null
    private var tickDisposable: Disposable? = null
    /**
     * Emits true once per countdown that runs to its end, and nothing if the countdown is
     * cancelled or restarted first.
     */
    val stateSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    fun cancelTimers() {
        timerDisposable?.dispose()
        tickDisposable?.dispose()
    }


    fun updateCountdown(){
        // Does nothing until startCountdown has set both times.
        endTime?.let { end ->
            startTime?.let { start ->
                val now = System.currentTimeMillis()
                val elapsed = now - start
                val duration = end - start
                val remainingTime = duration - elapsed
                // Progress falls from 100 to 0. For example, duration 3000 and elapsed 750 gives
                // 100 - 25 = 75, clamped at 0 once time runs over.
                val progress = Math.max(ZERO, 100 - ((100 * elapsed).toDouble() / duration).toInt())
                // Rounding up shows 3 with 2001 ms left and 1 with 1 ms left, reaching 0 only once
                // time is up.
                val secondsLeft = Math.max(ZERO, ceil(remainingTime / 1000.0).toInt())
                labelView.text = secondsLeft.toString()
                indicatorView.progress = progress
                // Stops ticking after the final frame, while the timer separately signals
                // completion.
                if (remainingTime <= 0) tickDisposable?.dispose()
            }
        }
    }

    fun startCountdown( durationInMs: Int ) {
        startTime = System.currentTimeMillis()
        endTime = System.currentTimeMillis() + durationInMs.toLong()
        // Old subscriptions are disposed first so a restart cannot fire a stale completion or keep
        // a second tick stream running.
        timerDisposable?.dispose()
        tickDisposable?.dispose()
        val timerObserver = ConsumerSingleObserver<Long>( { stateSubject.onNext(true) }, { } )
        Single.timer( durationInMs.toLong(), TimeUnit.MILLISECONDS)
            .observeOn( AndroidSchedulers.mainThread())
            .subscribe( timerObserver )
        timerDisposable = timerObserver
        // Refreshes label and progress every 70 ms
        tickDisposable = Observable.interval( 70L, TimeUnit.MILLISECONDS )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { updateCountdown() }, { } )

        // Draws the full ring and seconds immediately instead of waiting for the first tick.
        updateCountdown()
    }

    override fun onDetachedFromWindow() {
        // Disposing here stops further label updates and stateSubject emissions once the view
        // leaves the window.
        cancelTimers()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        theme = findThemeId()
        val t = theme
        // This local shadows the property and holds the resolved design theme used below.
        val theme = designSystem.getTheme(t)

        DesignSystem.applyLayerBackgroundColor(backgroundView, theme.colors.primary.ui.default)

        DesignSystem.applyTypography(labelView, theme.styles.labeltext?.small)
        DesignSystem.setTextColor(labelView, theme.colors.primary.onUi.default, theme.emphasis.full)

        indicatorView.setIndicatorColor( Color.parseColor(theme.colors.primary.onUi.default) )
        val strokeColor = DesignSystem.parseColorWithOpacity(theme.colors.primary.onUi.default, theme.emphasis.low)
        // The track uses the same color at low emphasis with a 2 dp stroke.
        pathView.background = ShapeUtils.createStrokedShape(0, strokeColor, dpToPx(2, context).toInt())
    }

    fun setIndicatorRadius( size: Int ){
        indicatorView.setIndicatorSize( size )
    }

    companion object {
        const val ZERO = 0
    }
}
