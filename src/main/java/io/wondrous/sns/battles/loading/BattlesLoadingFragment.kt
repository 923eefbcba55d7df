/*
 * Shows the pre-battle screen with both challengers' names, win counts and photos, plus a hashtag
 * and a title, then counts down to a start time and reports the outcome as a fragment result.
 * newInstance packs all display data into arguments. onViewCreated reads them back after onCreate
 * has injected the image loader and the clock. Taps on either challenger view are published as a
 * separate fragment result that carries which side was tapped. startCountdown must be called after
 * the view exists. It drives the countdown TextView either through a repeating one-second
 * animation or, when animations are disabled, through delayed posts on the view.
 */
package io.wondrous.sns.battles.loading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.meetme.util.android.AnimationUtils
import com.meetme.util.android.FragmentUtils

import de.renmezo.calrivex.R

import io.wondrous.sns.di.Injector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.battles.BattleStreamer
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.ui.SnsBattlesChallengerView

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import com.meetme.util.time.SnsClock as Clock


class BattlesLoadingFragment : SnsFragment() {

    companion object {

        @JvmStatic
        fun newInstance(leftChallenger: BattleStreamer, rightChallenger: BattleStreamer, tag: String, isBattler: Boolean, isRematch: Boolean, leftChallengerWon: Int, rightChallengerWon: Int): BattlesLoadingFragment {
            return BattlesLoadingFragment().apply {
                arguments = bundleOf("ARG_BATTLES_TAG" to tag).apply {
                    putString("ARG_LEFT_CHALLENGER_NAME", leftChallenger.profile.fullName)
                    putString("ARG_LEFT_CHALLENGER_PHOTO", leftChallenger.profile.profileUrl)
                    putInt("ARG_LEFT_CHALLENGER_WINS", leftChallengerWon)
                    putString("ARG_RIGHT_CHALLENGER_NAME", rightChallenger.profile.fullName)
                    putString("ARG_RIGHT_CHALLENGER_PHOTO", rightChallenger.profile.profileUrl)
                    putInt("ARG_RIGHT_CHALLENGER_WINS", rightChallengerWon)
                    putBoolean("ARG_IS_BATTLER", isBattler)
                    putBoolean("ARG_IS_REMATCH", isRematch)
                }
            }
        }
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var clock: Clock

    lateinit var constraintLayout: ConstraintLayout
    lateinit var countdown: TextView

    /**
     * Posted from onViewCreated so it runs after the view is attached, it makes every direct child
     * of the layout clickable and clears any translation of the layout.
     */
    val layoutCallback = Runnable {
        for (i in 0 until constraintLayout.childCount) {
            constraintLayout.getChildAt(i).isClickable = true
        }
        constraintLayout.translationX = 0f
        constraintLayout.translationY = 0f

    }

    fun publishChallengeClick(isLeft: Boolean) {
        // Listeners registered for this request key receive true for the left challenger and false
        // for the right.
        setFragmentResult("CHALLENGE_VIEW_CLICK_RESULT", bundleOf("CHALLENGE_VIEW_IS_LEFT_CLICKED" to isLeft))
    }

    /**
     * @return true if the countdown had already elapsed and the elapsed seconds were delivered as result,
     * false if the countdown was started
     */
    fun startCountdown(endTimeSeconds: Long): Boolean {
        val now = clock.currentTimeMillis()
        val endTimeMillis = TimeUnit.SECONDS.toMillis(endTimeSeconds)
        val timeRemaining = endTimeMillis - now
        // Example: endTimeSeconds 100 and now 95,500 ms leave 4,500 ms, which truncates to 4
        // seconds, so the ticks show 3, 2 and 1 and the fourth tick finishes. Less than one second
        // remaining truncates to 0 and takes the elapsed branch.
        var timeRemainingSeconds = TimeUnit.MILLISECONDS.toSeconds(timeRemaining)
        if (timeRemainingSeconds > 0) {
            val onTick: (Long) -> Unit = { t ->
                countdown.text = t.toString()
            }
            val onDone: () -> Unit = {
                countdown.visibility = View.GONE
                FragmentUtils.deliverResult(this, Activity.RESULT_OK, null)
            }
            if (AnimationUtils.areAnimationsEnabled(requireContext())) {
                val scaleAnimation = ScaleAnimation(1f, 2f, 1f, 2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                val alphaAnimation = AlphaAnimation(1f, 0f)
                val animationSet = AnimationSet(true)
                animationSet.apply {
                    addAnimation(scaleAnimation)
                    addAnimation(alphaAnimation)
                }
                val animationListener = object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) = Unit
                    override fun onAnimationRepeat(animation: Animation) = Unit

                    override fun onAnimationEnd(animation: Animation) {
                        // Each completed one-second animation counts down one second, and the text
                        // changes only on ticks, so this method never shows the starting value.
                        timeRemainingSeconds--
                        if (timeRemainingSeconds <= 0) {
                            onDone()
                        } else {
                            onTick(timeRemainingSeconds)
                            // reset is needed before the same AnimationSet instance can start
                            // again from its beginning.
                            animationSet.reset()
                            countdown.startAnimation(animationSet)
                        }
                    }
                }
                // The listener sits on the alpha child, and the set's one-second duration is
                // applied to its children, so the child's end marks each step.
                alphaAnimation.setAnimationListener(animationListener)
                animationSet.duration = TimeUnit.SECONDS.toMillis(1)
                countdown.startAnimation(animationSet)
            } else {
                val delay = TimeUnit.SECONDS.toMillis(1)
                val ticker = object : Runnable {
                    override fun run() {
                        timeRemainingSeconds--
                        if (timeRemainingSeconds <= 0) {
                            onDone()
                        } else {
                            onTick(timeRemainingSeconds)
                            // If the view is gone, view is null and the countdown stops without
                            // delivering a result.
                            view?.postDelayed(this, delay)
                        }
                    }
                }
                view?.postDelayed(ticker, delay)
            }
        } else {
            // Example: endTimeSeconds 100 and now 103,700 ms give -3,700 ms, which truncates
            // toward zero to -3, so 3 is delivered as the elapsed seconds.
            val data = Intent().putExtra("EXTRA_ELAPSED_TIME", Math.abs(timeRemainingSeconds).toInt())
            FragmentUtils.deliverResult(this, Activity.RESULT_OK, data)
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so imageLoader and clock are set before the
        // rest of the lifecycle runs.
        Injector.from(requireContext()).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_battles_loading, container, false)
    }

    override fun onDestroyView() {
        // Drops the callback if it is still pending, so it never runs after the view is destroyed.
        constraintLayout.removeCallbacks(layoutCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        constraintLayout = view.findViewById(R.id.sns_battles_loading_constraintLayout)
        countdown = view.findViewById(R.id.sns_battles_loading_countdown)
        val battlesTagView = view.findViewById<TextView>(R.id.sns_battles_loading_tag)
        val titleView = view.findViewById<TextView>(R.id.sns_battles_loading_title)

        val leftChallengerView = view.findViewById<SnsBattlesChallengerView>(R.id.sns_battles_loading_challenger_left)
        leftChallengerView.setOnClickListener { publishChallengeClick(true) }
        val rightChallengerView = view.findViewById<SnsBattlesChallengerView>(R.id.sns_battles_loading_challenger_right)
        rightChallengerView.setOnClickListener { publishChallengeClick(false) }

        arguments?.run {
            battlesTagView.text = getString(R.string.sns_battle_hashtag, getString("ARG_BATTLES_TAG"))
            // The !! makes a missing name argument fail here, so the fragment expects the
            // arguments written by newInstance.
            leftChallengerView.setNameAndWins(getInt("ARG_LEFT_CHALLENGER_WINS"), getString("ARG_LEFT_CHALLENGER_NAME")!!)
            rightChallengerView.setNameAndWins(getInt("ARG_RIGHT_CHALLENGER_WINS"), getString("ARG_RIGHT_CHALLENGER_NAME")!!)
            leftChallengerView.loadPhoto(imageLoader, getString("ARG_LEFT_CHALLENGER_PHOTO"))
            rightChallengerView.loadPhoto(imageLoader, getString("ARG_RIGHT_CHALLENGER_PHOTO"))
            val isBattler = getBoolean("ARG_IS_BATTLER", false)
            // The rematch title takes priority over the battler title, and viewers get the viewer
            // variant.
            titleView.setText(if (getBoolean("ARG_IS_REMATCH", false)) R.string.sns_battles_rematch_title else if (isBattler) R.string.sns_battles_loading_get_ready else R.string.sns_battles_loading_get_ready_viewer)
        }

        constraintLayout.post(layoutCallback)
    }
}
