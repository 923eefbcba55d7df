/*
 * Shows one of a list of Lottie asset animations in this view, chosen from a progress fraction.
 * subscribeNextDate needs configRepository to be set first. It loads the asset names from the
 * next-date config and then reapplies the last stored progress. setProgressFraction maps progress
 * to an index. It either switches straight to that animation or calls playAnimationOnce, which
 * plays each intermediate index in turn through PlayAnimationOnceListener. The subscription is
 * cleared on detach and restarted on reattach.
 */
package io.wondrous.sns.nextdate.contestant

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.FloatRange
import com.airbnb.lottie.LottieAnimationView
import com.meetme.utils.rxjava.addDisposable
import com.airbnb.lottie.LottieCompositionFactory
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository

class LoveOMeterFireAnimationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attributeSet, defStyleAttr) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var configRepository: ConfigRepository

    private val disposables = CompositeDisposable()

    private lateinit var animationNames: List<String>
    /**
     * -1 means the view is cleared; otherwise it is the index into animationNames being shown or
     * loaded, and async loads compare against it.
     */
    var currentIndex = -1
    /**
     * Kept so the fraction can be reapplied once the names arrive.
     */
    private var progress = 0f
    private var loadStarted = false

    init {
        animationNames = emptyList()
    }

    /**
     * Plays each animation after the current one in turn until [index] is reached.
     * A lower index switches to it directly, or clears the view for -1.
     */
    fun playAnimationOnce(index: Int) {
        // Tracing from -1 toward 2: it loads 0, then 1, then 2, each starting when the previous
        // one ends. When the last one ends, currentIndex equals index, so the call falls to the
        // else branch and plays that animation again by name.
        if (index > currentIndex) {
            currentIndex += 1
            val nextAnimation = animationNames[currentIndex]
            val action = { playAnimationOnce(index) }
            if (isAnimating) cancelAnimation()
            setImageDrawable(null)
            // Captured so a load that finishes after currentIndex has moved on is ignored.
            val step = currentIndex
            val task = LottieCompositionFactory.fromAsset(context, nextAnimation)
            task.addListener { composition ->
                if (currentIndex != step) return@addListener
                setComposition(composition)
                addAnimatorListener(PlayAnimationOnceListener(this, action))
                playAnimation()
            }
            // On a failed load, move on to the next animation.
            task.addFailureListener { if (currentIndex == step) action() }
        } else {
            currentIndex = index
            if (index == -1 || index == -1) {
                if (isAnimating) cancelAnimation()
                // Drops any pending PlayAnimationOnceListener so no further step runs.
                removeAllAnimatorListeners()
                currentIndex = -1
                setImageDrawable(null)

                return
            } else {
                val animationName = animationNames[currentIndex]
                playAnimationByName(animationName)
            }
        }
    }

    private fun playAnimationByName(nextAnimation: String) {
        if (isAnimating) cancelAnimation()
        // Also stops a pending step chain from advancing after this switch.
        removeAllAnimatorListeners()
        setImageDrawable(null)
        LottieCompositionFactory.fromAsset(context, nextAnimation).addListener { composition ->
            setComposition(composition)
            playAnimation()
        }
    }

    fun subscribeNextDate() {
        // Only one config subscription is active per view.
        if (loadStarted) return
        loadStarted = true
        val subscription = configRepository.nextDateConfig
            .map { config -> config.getHiddenTags() }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { animations ->
                Completable.fromAction { animationNames = animations }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                setProgressFraction(progress, false)
            }, {
                // Config unavailable; the current names are kept.
            })
        disposables.addDisposable(subscription)
    }

    fun setProgressFraction(@FloatRange progress: Float, animate: Boolean) {
        this.progress = progress

        if (animationNames.isEmpty()) return

        val nextIndex: Int
        if (animationNames.isEmpty()) {
            nextIndex = -1
        } else {
            // size - size/2 is half the count, rounded up. With 6 names, progress 0.5 gives 1.5 →
            // 1 → nextIndex 0, and progress 1.0 gives 3 → nextIndex 4.
            val index = (progress * (animationNames.size - animationNames.size / 2)).toInt()
            // Zero shows no animation; otherwise only every other index is used.
            nextIndex = if (index == 0) -1 else (index - 1 + index) - 1
        }
        if (currentIndex == nextIndex) return
        if (animate) playAnimationOnce(nextIndex)
        else if (nextIndex == -1) {
            // Nothing to show below the first index; clear the view.
            playAnimationOnce(nextIndex)
        } else {
            currentIndex = nextIndex
            val animation = animationNames[currentIndex]
            playAnimationByName(animation)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach cleared the subscription, so the guard is reset and subscribeNextDate can
        // subscribe again.
        if (loadStarted && disposables.size() == 0) {
            loadStarted = false
            subscribeNextDate()
        }
    }

    override fun onDetachedFromWindow() {
        // clear disposes the subscription but leaves the composite usable for reattach.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    // Listening for animation to complete.
    class PlayAnimationOnceListener(val view: LoveOMeterFireAnimationView, val onEnd: () -> Unit) : AnimatorListenerAdapter() {
        /**
         * Listeners are removed before onEnd runs because onEnd may add the listener for the next
         * step, which must survive.
         */
        override fun onAnimationEnd(animation: Animator) {
            // Remove this listener before continuing.
            view.removeAllAnimatorListeners()
            onEnd.invoke()
        }
    }
}
