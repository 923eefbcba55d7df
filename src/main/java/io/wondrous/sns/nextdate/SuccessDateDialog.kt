/*
 * Shows a full-screen translucent dialog for a date match: it loads two participant avatars, then
 * plays an intro where both avatars fly in from opposite screen edges, bounce apart and settle
 * while the title, hearts, subtitle and fire image fade in. The two avatar loads and a post on the
 * hearts view are merged, so the intro starts only after all three finish, whether they succeed or
 * fail. A sound is preloaded and played when the intro starts. Two seconds after it ends, the
 * dialog fades out, reports RESULT_OK and dismisses itself. onDestroyView clears both disposable
 * groups and releases the sound pool.
 */
package io.wondrous.sns.nextdate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.utils.rxjava.addDisposable
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.util.SnsSoundManager
import io.wondrous.sns.util.extensions.applyFlag
import com.meetme.util.okhttp.BadRequestException
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SuccessDateDialog : SnsDialogFragment() {

    /**
     * Bundle keys read in onViewCreated; a missing key reads as false for the booleans and null
     * for the URLs.
     */
    companion object {
        private const val ARG_USER_IS_DATE_MATCHER = "user_is_date_matcher"
        private const val ARG_DATE_NIGHT_UNLOCKED = "date_night_unlocked"
        private const val ARG_FIRST_URL = "first_url"
        private const val ARG_SECOND_URL = "second_url"
    }

    /**
     * Filled by the injection in onCreate, so it must not be read before onCreate runs.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var rxTransformer: RxTransformer

    @Inject
    lateinit var soundManager: SnsSoundManager

    /**
     * Bound in onViewCreated; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: View
    private lateinit var subTitle: TextView
    private lateinit var firstParticipant: ImageView
    private lateinit var secondParticipant: ImageView
    private lateinit var dateHeartsImageView: View
    private lateinit var fireImageView: ImageView
    private lateinit var bgView: View
    private lateinit var participantContainer: View
    private lateinit var loading: LottieAnimationView

    /**
     * Lazy because resources are only reachable while the fragment is attached; all three are
     * pixel distances used by the animators below.
     */
    private val bounceTranslateDx by lazy { resources.getDimension(R.dimen.sns_next_date_animation_bounce_distance) }
    private val settleTranslateDx by lazy { resources.getDimension(R.dimen.sns_next_date_animation_settle_distance) }
    private val labelTranslationDy by lazy { resources.getDimension(R.dimen.sns_next_date_animation_label_distance) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so every injected field is ready by the time onViewCreated
        // subscribes to image loads and plays sounds.
        Injector.get(requireContext()).inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_success_date_dialog, container, false)
    }

    /**
     * Clearing first stops pending avatar and sound subscriptions from touching views or playing
     * on the sound pool after it is released.
     */
    override fun onDestroyView() {
        disposables.clear()
        soundManager.disposables.clear()
        soundManager.soundPool.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = view.findViewById(R.id.sns_next_date_title)
        subTitle = view.findViewById(R.id.sns_next_date_sub_title)
        firstParticipant = view.findViewById(R.id.sns_next_date_first_participant)
        secondParticipant = view.findViewById(R.id.sns_next_date_second_participant)
        dateHeartsImageView = view.findViewById(R.id.sns_next_date_hearts)
        fireImageView = view.findViewById(R.id.sns_next_date_fire_view)
        bgView = view.findViewById(R.id.sns_next_date_bg)
        participantContainer = view.findViewById(R.id.sns_next_date_participant_container)
        loading = view.findViewById(R.id.sns_next_date_loading)

        // Date-night unlock takes precedence: it swaps the subtitle text and fire image even when
        // the matcher flag is false. With neither flag, subtitle and fire are hidden; with only
        // the matcher flag, the layout defaults stay.
        arguments?.let { args ->
            val dateMatchedSuccessfully = args.getBoolean(ARG_USER_IS_DATE_MATCHER)
            val dateNightUnlocked = args.getBoolean(ARG_DATE_NIGHT_UNLOCKED)

            if (dateNightUnlocked) {
                subTitle.text = getString(R.string.sns_date_night_broadcast_unlock)
                fireImageView.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.sns_ic_dn_success_dialog_unlock)
                )
            } else if (dateMatchedSuccessfully.not()) {
                SurfaceViewHelper.setVisible(false, subTitle, fireImageView)
            }
        }

        // let is called even when arguments or the URL is null, so loadAvatar receives null and
        // shows the placeholder instead of being skipped.
        val first = arguments?.getString(ARG_FIRST_URL).let { loadAvatar(firstParticipant, it) }
        val second = arguments?.getString(ARG_SECOND_URL).let { loadAvatar(secondParticipant, it) }

        // The intro animation runs once all sources have finished, whether they succeeded or not
        disposables.addDisposable(
            Completable.mergeDelayError(listOf(
                first,
                second,
                Completable.create { emitter ->
                    dateHeartsImageView.post { emitter.onComplete() }
                }.observeOn(MainThreadSchedulers.mainThread())
            ))
                .compose(rxTransformer.completableToSingleOnMain())
                .subscribe({ animateHearts() }, { animateHearts() })
        )
    }

    /**
     * A null or empty URL sets the placeholder and completes at once. Otherwise the bitmap is
     * fetched and shown on the main thread. The error is still passed on after the placeholder is
     * set, which is why the merged subscription calls animateHearts on both success and error.
     */
    private fun loadAvatar(image: ImageView, url: String?): Completable {
        return if (url.isNullOrEmpty()) {
            image.setImageResource(R.drawable.sns_empty_avatar_rect)
            Completable.complete()
        } else {
            Single.create<Bitmap> { emitter ->
                emitter.onSuccess(imageLoader.getBitmap(url))
            }
                .timeout(2500, TimeUnit.MILLISECONDS, Schedulers.computation(),
                    Single.error(BadRequestException("Loading timeout")))
                .compose(rxTransformer.singleToSingleOnMain())
                .doOnSuccess { bitmap ->
                    image.setImageBitmap(bitmap)
                }
                .doOnError {
                    image.setImageResource(R.drawable.sns_empty_avatar_rect)
                }
                .ignoreElement()
        }
    }

    /**
     * Cancels the loading animation if it is running. It then calls applyFlag with false on the
     * loading view and true on the participant container before building the intro.
     */
    private fun animateHearts() {
        if (loading.isAnimating) {
            loading.cancelAnimation()
        }
        loading.applyFlag(false)
        participantContainer.applyFlag(true)

        // Three tracks run in parallel. Each avatar sequence lasts 500 + 250 + 400 + 410 = 1560
        // ms. The fade-ins start at 750 to 900 ms and use the default 300 ms duration, so they end
        // by 1200 ms. The whole set ends at about 1560 ms.
        AnimatorSet().apply {
            playTogether(
                AnimatorSet().apply {
                    // Fly in, bounce outward, straighten back to zero rotation over 400 ms, then
                    // settle with a tilt. The second track mirrors this.
                    playSequentially(
                        createHitAnimator(firstParticipant, true),
                        createBounceAnimator(firstParticipant, true),
                        ObjectAnimator.ofFloat(firstParticipant, View.ROTATION, 0f)
                            .setDuration(400),
                        createSettleAnimator(firstParticipant, true)
                    )
                },
                AnimatorSet().apply {
                    playSequentially(
                        createHitAnimator(secondParticipant, false),
                        createBounceAnimator(secondParticipant, false),
                        ObjectAnimator.ofFloat(secondParticipant, View.ROTATION, 0f)
                            .setDuration(400),
                        createSettleAnimator(secondParticipant, false)
                    )
                },
                AnimatorSet().apply {
                    playTogether(
                        createFadeInAnimator(title, 750),
                        createFadeInAnimator(dateHeartsImageView, 800),
                        createFadeInAnimator(subTitle, 900),
                        createFadeInAnimator(fireImageView, 900)
                    )
                }
            )

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // With the view gone nothing is posted. Otherwise dismiss runs about 2000 ms
                    // after the end, around 3560 ms after start.
                    view?.postDelayed({ dismiss() }, 2_000)
                }

                override fun onAnimationStart(animation: Animator) {
                    // Preloading runs on the io scheduler and play runs on the main thread. Adding
                    // to the sound manager's disposables lets onDestroyView cancel a preload that
                    // is still pending. Failures are only logged.
                    soundManager.disposables.addAll(
                        Single.create<Int> { emitter ->
                            emitter.onSuccess(soundManager.preload())
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadSchedulers.mainThread())
                            .subscribe(
                                { soundManager.play(it) },
                                { Log.w("SnsSoundManager", "Unable to play sound", it) }
                            )
                    )
                }
            })
        }.start()
    }

    /**
     * Builds the fly-in and sets the start pose at once. For example, a 1080 px screen and a 40 px
     * settle distance give an offset of 540 + 40 = 580 px: the left avatar starts at -580 px
     * tilted 22°, and the right one at +580 px tilted -22°. Only translation is animated, to 0
     * over 500 ms.
     */
    private fun createHitAnimator(image: ImageView, isLeft: Boolean): ObjectAnimator {
        // Uses the system display width, not this window's width, so the start point is off-screen
        // by the settle distance beyond half the screen.
        val outtakeTranslationDx = Resources.getSystem().displayMetrics.widthPixels / 2 + settleTranslateDx
        image.translationX = if (isLeft) -outtakeTranslationDx else outtakeTranslationDx
        image.rotation = if (isLeft) ANIMATION_ROTATION_START else ANIMATION_ROTATION_END
        return ObjectAnimator.ofFloat(image, View.TRANSLATION_X, 0f).apply {
            duration = 500
        }
    }

    /**
     * Pushes the avatars back outward by the bounce distance while they rotate to ∓36°. Both
     * changes run together over 250 ms.
     */
    private fun createBounceAnimator(image: ImageView, isLeft: Boolean): AnimatorSet {
        val toX = if (isLeft) -bounceTranslateDx else bounceTranslateDx
        val rotationY = if (isLeft) -36f else 36f
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(image, View.ROTATION, rotationY),
                ObjectAnimator.ofFloat(image, View.TRANSLATION_X, toX)
            )
            duration = 250
        }
    }

    /**
     * Ends the left avatar at +settle distance and -18°, with the right one mirrored. The 0, 0,
     * target keyframes hold rotation at zero for the first half of the progress. Under the
     * decelerate curve 1-(1-t)², that half is reached at t ≈ 0.29, about 120 ms of the 410 ms.
     */
    private fun createSettleAnimator(image: ImageView, isLeft: Boolean): AnimatorSet {
        val toX = if (isLeft) settleTranslateDx else -settleTranslateDx
        val toRotation = if (isLeft) -SETTLE_ROTATION else SETTLE_ROTATION
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(image, View.ROTATION, 0f, 0f, toRotation),
                ObjectAnimator.ofFloat(image, View.TRANSLATION_X, toX)
            )
            duration = 410
            interpolator = DecelerateInterpolator()
        }
    }

    /**
     * Sets alpha 0 and the label offset right away, so the view stays hidden during startDelay. It
     * then animates to full alpha and zero offset over the default duration.
     */
    private fun createFadeInAnimator(view: View, startDelay: Long): AnimatorSet {
        view.alpha = 0f
        view.translationY = labelTranslationDy
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f)
            )
            this.startDelay = startDelay
        }
    }

    /**
     * Acts only while a view exists. The result is set and the dialog dismissed only after the
     * root view's fade to transparent finishes.
     */
    override fun dismiss() {
        view?.apply {
            animate()
                .alpha(0f)
                .withEndAction {
                    FragmentUtils.setResult(this@SuccessDateDialog, Activity.RESULT_OK, null)
                    // Uses the state-loss variant so a dismissal after the host saved its state
                    // does not throw.
                    super.dismissAllowingStateLoss()
                }
                .start()
        }
    }
}

/**
 * Start tilt in degrees for the left avatar's fly-in; the right avatar uses the negated value.
 */
private const val ANIMATION_ROTATION_START = 22f
private const val ANIMATION_ROTATION_END = -ANIMATION_ROTATION_START
/**
 * Final tilt in degrees after settling, applied with opposite signs to the two avatars.
 */
private const val SETTLE_ROTATION = 18f
