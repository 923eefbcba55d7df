/*
 * Full-screen overlay that plays a level-up animation through AnimationsManager and reports
 * completion as a Single. levelChangeObservable is the entry point: it adds the rewards header and
 * list to the animated views only when there are rewards, then starts playback. During playback,
 * animation markers drive the UI: "UI begins" fades the views in from below, "UI ends" fades them
 * out, and "ending" completes the Single with the level. If the level has no animation URL, the
 * Single succeeds at once and no view is touched.
 */
package io.wondrous.sns.levels.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.model.Marker
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelRewardItem
import io.wondrous.sns.levels.LevelChangedRewardsAdapter
import io.wondrous.sns.ui.views.lottie.AnimationMedia
import io.wondrous.sns.ui.views.lottie.AnimationMediaCallbacks
import io.wondrous.sns.ui.views.lottie.AnimationsManager
import io.wondrous.sns.ui.views.lottie.UrlAnimationMedia
import io.wondrous.sns.util.extensions.inflate
import kotlin.math.roundToInt

class LevelChangedView(
    context: Context,
    private val animationsManager: AnimationsManager,
    private val imageLoader: ImageLoader
) : FrameLayout(context) {

    companion object {
        private const val ZERO_INDEX = 0
    }

    private val titleView: TextView
    private val unlockedHeaderView: TextView
    private val rewardsList: RecyclerView
    private val dividerView: View

    // Streamer side additional views
    private val streamerNameView: TextView
    private val streamerPhotoView: ImageView

    /**
     * The base set of animated views. Each call works on a copy, so rewards views added for one
     * level-up never stay in this array.
     */
    private val animatedViews: Array<View>

    init {
        inflate(R.layout.sns_level_changed_overlay, true)

        titleView = findViewById(R.id.sns_level_changed_title)
        unlockedHeaderView = findViewById(R.id.sns_level_changed_unlocked_header)
        rewardsList = findViewById(R.id.sns_level_changed_rewards)
        rewardsList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rewardsList.adapter = LevelChangedRewardsAdapter(imageLoader)
        dividerView = findViewById(R.id.sns_level_changed_divider)

        streamerNameView = findViewById(R.id.sns_level_changed_streamer_name)
        streamerPhotoView = findViewById(R.id.sns_level_changed_streamer_photo)

        // Collection of the animated views, they fade in from the bottom when the animation
        // UI begins and fade out when it ends
        animatedViews = arrayOf(titleView, dividerView, streamerNameView, streamerPhotoView)
    }

    /**
     * Precondition: level.levelUpAnimationUrl is non-null; levelChangeObservable calls this only
     * after checking that.
     */
    private fun playAnimation(
        level: Level,
        emitter: SingleEmitter<Level>,
        animatedViews: Array<View>
    ) {
        val url = level.levelUpAnimationUrl!!
        // For example, pointsRequired 1000 gives log1p(1000) × 100 ≈ 690.9, rounded to 691, so
        // priority is Int.MAX_VALUE − 691. A level needing 0 points gets Int.MAX_VALUE exactly,
        // and priority falls as pointsRequired grows.
        val priority = Int.MAX_VALUE - (
            // This one should give us adequate spread of priority based on level
            // progress across the animations
            Math.log1p(level.pointsRequired.toDouble()) * 100
        ).roundToInt()
        val animation = UrlAnimationMedia(url, priority = priority)

        val callbacks = object : AnimationMediaCallbacks {
            override fun onAnimationStart(animationMedia: AnimationMedia) {
                // Dim the background while the animation plays
                setBackgroundResource(R.color.black_50a)
            }

            override fun onAnimationMarker(animationMedia: AnimationMedia, marker: Marker) = when {
                // Each view starts fully transparent and shifted down by its own height, then
                // slides back into place while fading in. A view whose height is still 0 only
                // fades.
                marker.matchesName("UI begins") -> animatedViews.forEach {
                    it.alpha = 0f
                    it.translationY = it.height.toFloat()
                    it.visibility = View.VISIBLE
                    it.animate()
                        .setDuration(it.resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                        .alpha(1f)
                        .translationY(0f)
                        .start()
                }
                // This reverses the entrance; each view is passed to SurfaceViewHelper.gone once
                // its fade-out ends.
                marker.matchesName("UI ends") -> animatedViews.forEach {
                    it.alpha = 1f
                    it.translationY = 0f
                    it.animate()
                        .withEndAction { SurfaceViewHelper.gone(it) }
                        .setDuration(it.resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                        .alpha(0f)
                        .translationY(it.height.toFloat())
                        .start()
                }
                // The Single succeeds at this marker, or when the animation is cancelled or fails
                // and the view is hidden.
                marker.matchesName("ending") -> emitter.onSuccess(level)
                else -> { /* Do nothing */ }
            }

            // Cancellation and errors both hide the whole overlay and still succeed with the
            // level, so this Single never signals an error. If "ending" already fired, RxJava
            // ignores the second onSuccess.
            override fun onAnimationCancel(animationMedia: AnimationMedia) {
                SurfaceViewHelper.gone(this@LevelChangedView)
                emitter.onSuccess(level)
            }

            override fun onAnimationError(animationMedia: AnimationMedia) {
                SurfaceViewHelper.gone(this@LevelChangedView)
                emitter.onSuccess(level)
            }
        }

        // Called inside Single.create, so each subscription starts its own playback.
        animationsManager.play(animation, callbacks)
    }

    /**
     * Shows animation and returns [Level] which user has achieved in success callback
     */
    fun levelChangeObservable(
        newLevel: Level,
        rewards: List<LevelRewardItem>?
    ): Single<Level> {
        return if (newLevel.levelUpAnimationUrl != null) {
            // Nothing happens until subscription: the rewards are submitted and the animation
            // starts only then.
            Single.create<Level> { emitter ->
                val views = animatedViews.toMutableList()
                // When rewards is null or empty, only the base views animate, and the header and
                // list keep whatever state they already had.
                if (!rewards.isNullOrEmpty()) {
                    (rewardsList.adapter as LevelChangedRewardsAdapter).submitList(rewards)
                    views.add(unlockedHeaderView)
                    views.add(rewardsList)
                }
                playAnimation(newLevel, emitter, views.toTypedArray())
            }
        } else {
            // Without an animation URL there is nothing to play, so the level is returned
            // immediately.
            Single.just(newLevel)
        }
    }
}
