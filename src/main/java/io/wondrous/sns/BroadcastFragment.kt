/*
 * Runs one live broadcast page for either the streamer or a viewer, and drives its video surfaces,
 * loading overlay, battles, guests, next-date and next-guest games, contests and end screens.
 * Broadcasters get their broadcast from the prepare dialog and the start page, which report
 * onBroadcastCreated. Viewers load a cached broadcast, named in the arguments or in restored
 * state, through onBroadcastLoad. Most battle, follow and goal methods read three fields:
 * hasEndedBroadcast, followState and battle. Activity-scoped view models and the callback send
 * events in, and onViewCreated subscribes to them per view lifecycle. onDestroyView releases the
 * surfaces, the guest views and the child fragments added here.
 */
package io.wondrous.sns

import com.meetme.util.androidx.fragment.findOrAddChildFragment
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.meetme.util.android.AnimationUtils
import com.meetme.util.android.BundleArgs
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.bindView
import com.meetme.util.androidx.fragment.addChildFragmentIfAbsent
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.EmptyCompletableObserver
import io.reactivex.rxkotlin.plusAssign
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.verification.model.VerificationFlowType
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import follow.FollowState
import hud.HeadUpDisplay
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.battles.BattlesSnackbarDialog
import io.wondrous.sns.battles.loading.BattlesLoadingFragment
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastFragmentViewModel
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.broadcast.contest.BroadcastContestPreviewFragment
import io.wondrous.sns.broadcast.contest.view.DisplayMode
import io.wondrous.sns.broadcast.contest.results.ContestResultsFragment
import io.wondrous.sns.broadcast.contest.view.ContestContainer
import io.wondrous.sns.broadcast.end.extended.BroadcastEndExtendedFragment
import io.wondrous.sns.broadcast.end.viewer.BroadcastEndViewerFragment
import io.wondrous.sns.broadcast.guest.GuestBroadcasterView
import io.wondrous.sns.broadcast.guest.GuestContentStatus
import io.wondrous.sns.broadcast.guest.GuestHelper
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.guest
import io.wondrous.sns.broadcast.guest.userId
import io.wondrous.sns.broadcast.misc.BroadcastActiveHeadlessFragment
import io.wondrous.sns.broadcast.start.BroadcastPrepareStartFragment
import io.wondrous.sns.broadcast.start.BroadcastStartFragment
import io.wondrous.sns.broadcast.start.BroadcastStartFragmentKt
import io.wondrous.sns.broadcast.view.BroadcastModeView
import io.wondrous.sns.broadcast.unsupported.BroadcastUnsupportedFragment
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.exception.Source
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.battles.BattleState
import io.wondrous.sns.data.model.battles.BattleStreamer
import io.wondrous.sns.data.model.battles.SnsBattle
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.data.model.goals.GoalAction
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.data.rx.SafeSingleObserver
import io.wondrous.sns.economy.BattlesGiftMenuDialogFragment
import io.wondrous.sns.economy.DismissTouchListener
import io.wondrous.sns.economy.GiftMenuArgs
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nextdate.contestant.NextDateContestantView
import io.wondrous.sns.data.exception.LiveForceVerificationException
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.NextGuestContestantView
import io.wondrous.sns.nextguest.NextGuestJoinState
import io.wondrous.sns.nextguest.NextGuestState
import io.wondrous.sns.nextguest.NextGuestViewModel
import io.wondrous.sns.nextguest.navigation.LiveNextGuestNavigationViewModel
import io.wondrous.sns.nextguest.navigation.NextGuestNavigationFragment
import io.wondrous.sns.nextguest.navigation.NextGuestNavigationViewModel
import io.wondrous.sns.ui.BattlesView
import io.wondrous.sns.ui.FpsView
import io.wondrous.sns.ui.views.SnsBattlesStatusView
import io.wondrous.sns.ui.views.goals.GoalCompletedView
import io.wondrous.sns.util.SnsSoundManager
import io.wondrous.sns.verification.VerificationCallback
import io.wondrous.sns.verification.liveness.LivenessFlowActivity
import io.wondrous.sns.views.NextGameContestantView
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import tracking.BroadcastTracker

/**
 * Implements the start page's listener, the guest views' listener and the battles view's listener,
 * so those children call straight into the overrides below rather than going through a view model.
 */
class BroadcastFragment : SnsDaggerFragment<BroadcastFragment>(), BroadcastStartFragmentKt.StartListener,
    GuestBroadcasterView.GuestBroadcastListener, BattlesView.BattlesViewListener {

    private val battlesView: BattlesView by bindView(R.id.sns_battlesView)
    private val bgOverlayView: View by bindView(R.id.sns_bg_overlay)
    internal val loadingOverlayView: View by bindView(R.id.sns_loadingOverlay)
    private val profileBackgroundView: ImageView by bindView(R.id.sns_loadingBg)
    private val profileImg: ImageView by bindView(R.id.sns_profileImg)
    internal val videoContainer: ViewGroup by bindView(R.id.sns_videoContainer)

    lateinit var nextGuestViewModel: NextGuestViewModel
    /**
     * The broadcast this page shows. onBroadcastLoad and onBroadcastCreated set it, and it is
     * restored by id from the video cache. Follow, battle-side and goal-side checks compare
     * streamer broadcast ids against its objectId.
     */
    private var hasEndedBroadcast: Broadcast? = null
    /**
     * Fed by viewModel.currentProfile. The follow-enabled checks compare battle streamer user ids
     * against it, so the current user never gets a follow button for their own side.
     */
    private var currentUserId: String? = null
    private lateinit var topGradientView: View
    private lateinit var bottomGradientView: View
    private lateinit var broadcastModeView: BroadcastModeView
    private lateinit var nextDateBroadcastFrame: FrameLayout
    private lateinit var nextDateContestantView: NextDateContestantView
    private lateinit var nextDateLeftFrame: ImageView
    private lateinit var nextDateRightFrame: ImageView
    private lateinit var nextGuestContestantView: NextGuestContestantView
    /**
     * Created in onViewCreated and nulled in onDestroyView. Every guest observer reaches it
     * through requireGuestHelper, which throws while it is null, so guest handling works only
     * while the view exists.
     */
    private var guestHelper: GuestHelper? = null
    /**
     * Set in onAttach from findBroadcastCallback. Nearly every method reads it, and reading a
     * lateinit before it is set throws, so onAttach must find one.
     */
    lateinit var callback: BroadcastCallback
    /**
     * The most recently attached child fragment that implements VerificationCallback.
     * onActivityResult tells it which source a passed liveness flow belongs to.
     */
    var verificationCallback: VerificationCallback? = null
    /**
     * Owned here: every replacement or teardown releases the previous surface through SurfaceViewHelper.
     */
    private var hostSurfaceView: SurfaceView? = null
    /**
     * The broadcaster's start page while it is showing, or one found again after a restore. It is
     * nulled when the broadcast is created or the view is torn down. showStartPage adds nothing
     * while it is set.
     */
    private var creatingFragment: Fragment? = null
    /**
     * The end screens. onBroadcastEnded adds one only while both fields are null, so a repeated
     * end event does not stack a second screen.
     */
    private var endFragment: Fragment? = null
    private var unsupportedFragment: BroadcastUnsupportedFragment? = null
    /**
     * Non-null while the battle match-loading screen is on top. canInteractWithBattle refuses
     * header and gift actions for that whole time.
     */
    private var battlesLoadingFragment: BattlesLoadingFragment? = null
    private var battle: SnsBattle? = null

    @ViewModel
    lateinit var viewModel: BroadcastFragmentViewModel

    @Inject lateinit var appSpecifics: SnsAppSpecifics
    @Inject lateinit var battlesRepository: BattlesRepository
    @Inject lateinit var broadcastTracker: BroadcastTracker
    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var followRepository: FollowRepository
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var profileRepository: SnsProfileRepository
    @Inject lateinit var rxTransformer: RxTransformer
    /**
     * Set once a viewer's broadcast has ended and saved in state. A later onBroadcastLoad then
     * goes straight to onBroadcastEnded instead of showing live content.
     */
    private var hasEnded = false
    @Inject lateinit var soundManager: SnsSoundManager
    @Inject lateinit var videoRepository: VideoRepository
    private var lastInPager = false
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Written by onBattleCreated and onGiftingChanged. isGiftingAllowed also requires that the
     * page belongs to a viewer.
     */
    private var battleGiftingAllowed = false
    @Inject lateinit var snsFeatures: SnsFeatures
    /**
     * Passed in by onBattleCreated. While it is false, isLeftFollowEnabled and
     * isRightFollowEnabled both return false.
     */
    private var battleOngoing = false
    private lateinit var animationsViewModel: BroadcastAnimationsViewModel
    /**
     * Delay before the loading overlay appears. A value of 0 shows the overlay at once. It is read
     * from the arguments and kept across state saves.
     */
    private var loadingDelayMillis = 0L
    private lateinit var broadcastViewModel: BroadcastViewModel
    /**
     * The platform's short animation time in milliseconds, read in onCreate. It times the fades of
     * the next-date frame.
     */
    private var shortAnimationDuration = 0
    private lateinit var guestViewModel: GuestViewModel
    /**
     * Mirrors broadcastViewModel.isViewerExtendedEndScreenEnabled. onBroadcastEnded picks the
     * extended end screen only when this is true and the broadcaster's details are known.
     */
    private var extendedEndScreenEnabled = false
    private lateinit var nextGuestNavViewModel: NextGuestNavigationViewModel
    private var viewAttached = false

    /**
     * The follow relation between the user and this page's streamer. DEFAULT means unknown, and
     * onBroadcastLoad then asks the repository. toBoolean feeds the snackbar text, the end screen
     * arguments and callback.onFollowStateChanged.
     */
    private var followState = FollowState.DEFAULT
    /**
     * -1 selects the ordinary end screen. Any other value goes to BroadcastUnsupportedFragment as
     * its screen type.
     */
    private var unsupportedScreenType = -1

    /**
     * showLoading posts this with loadingDelayMillis, and hideLoading removes it. A hide that
     * comes before the delay runs out therefore cancels the pending show.
     */
    private val showLoadingRunnable = Runnable { loadingOverlayView.visibility = View.VISIBLE }
    /**
     * Receive the gift picked in the battle gift menu. The menu's side (left or right gift button)
     * decides which listener showBattleGiftMenu attaches.
     */
    private val leftGiftListener = LeftStreamerGiftListener(this)
    private val rightGiftListener = RightStreamerGiftListener(this)

    /**
     * Clicks in the next-guest contestant box. Next starts the join flow through the navigation
     * view model, and close leaves the queue through nextGuestViewModel.
     */
    private val nextGuestClickListener = object : NextGameContestantView.ClickListener {
        override fun onContestantClick(@TmgUserId id: String, name: String) {
            callback.showContestantProfile(id, Integer.parseUnsignedInt(name))
        }

        override fun onNextClick() {
            nextGuestNavViewModel.startJoin()
        }

        override fun onCloseClick() {
            nextGuestViewModel.leaveQueue()
        }
    }

    /**
     * The same three clicks for the next-date box. All of them are forwarded to the callback,
     * which runs the next-date game.
     */
    private val nextDateClickListener = object : NextGameContestantView.ClickListener {
        override fun onContestantClick(@TmgUserId id: String, name: String) {
            callback.showContestantProfile(id, Integer.parseUnsignedInt(name))
        }

        override fun onNextClick() {
            callback.onNextDateJoinClicked()
        }

        override fun onCloseClick() {
            callback.onNextDateCancelClicked()
        }
    }

    /**
     * Forfeits the current battle on the io scheduler. EmptyCompletableObserver ignores the
     * outcome. Without a battle, nothing happens.
     */
    override fun onCloseClicked() {
        val battle = currentBattle() ?: return
        battlesRepository.forfeitBattle(battle.battleId).subscribeOn(Schedulers.io()).subscribe(EmptyCompletableObserver())
    }

    override fun createInjector() = FragmentInjector<BroadcastFragment> { getSnsComponent().inject(it) }

    /**
     * A guest view's gift button. The guest's stream id is published on guestGiftSelected.
     */
    override fun onGiftClicked(streamId: Int) {
        guestViewModel.guestGiftSelected.onNext(streamId)
    }

    /**
     * A guest view's exit button ends the active guest with that stream uid.
     */
    override fun onExitClicked(streamId: Int) {
        guestViewModel.terminateActiveGuestByUid(streamId)
    }

    // The streaming service in the build has no camera switch, so the guest's camera button does nothing.
    override fun onCameraClicked(streamId: Int) = Unit

    /**
     * Removes every active guest at once, unlike onExitClicked, which removes a single uid.
     */
    override fun onRemoveGuest() {
        guestViewModel.removeActiveGuests()
    }

    /**
     * Puts a battle streamer's video into the left or right half of the battles view and makes the
     * view visible. A different surface replaces and destroys the old one for that side.
     */
    fun addBattleSurface(surfaceView: SurfaceView, isLeft: Boolean) {
        battlesView.visibility = View.VISIBLE

        val metrics = resources.displayMetrics
        // Each battle video is half the screen in both directions. For example, a 1080x1920
        // display gives 540x960, and these become the FrameLayout params below.
        val layoutParams = ViewGroup.LayoutParams(metrics.widthPixels / 2, metrics.heightPixels / 2)
        val view = battlesView
        if (isLeft) {
            // Passing the side's current surface again keeps it. Only a different surface causes
            // the old one to be destroyed.
            if (surfaceView != view.leftSurface) {
                SurfaceViewHelper.removeFromParentAndDestroy(view.leftSurface)
                view.leftSurface = surfaceView
            }
            val container = view.leftContainer
            // A surface in another parent is detached first. Adding it at index 0 keeps it beneath
            // the container's other children.
            if (surfaceView.parent != container) {
                SurfaceViewHelper.removeFromParent(surfaceView)
                container.addView(surfaceView, 0, FrameLayout.LayoutParams(layoutParams))
            }
            // Tapping the video acts like tapping that side's header. The header handler opens the
            // streamer's profile only when canInteractWithBattle allows it.
            surfaceView.setOnClickListener { onLeftHeaderClicked() }
        } else {
            if (surfaceView != view.rightSurface) {
                SurfaceViewHelper.removeFromParentAndDestroy(view.rightSurface)
                view.rightSurface = surfaceView
            }
            val container = view.rightContainer
            if (surfaceView.parent != container) {
                SurfaceViewHelper.removeFromParent(surfaceView)
                container.addView(surfaceView, 0, FrameLayout.LayoutParams(layoutParams))
            }
            surfaceView.setOnClickListener { onRightHeaderClicked() }
        }
    }

    /**
     * Makes surfaceView the full-size host video under the page, destroying any earlier host
     * surface, and then hides the loading state.
     */
    fun showBroadcasterVideo(surfaceView: SurfaceView) {
        surfaceView.id = R.id.sns_broadcast_host_video
        // The internal fps HUD is attached only while no host surface exists yet. Later
        // replacement surfaces therefore do not attach a second fps view.
        if (hostSurfaceView == null && (appSpecifics as? VPaasAppSpecifics)?.isInternalHudEnabled() == true) {
            val root = requireView().findViewById<FrameLayout>(R.id.sns_root)
            root.findViewById<View>(R.id.internal_hud)?.visibility = View.VISIBLE

            val fpsView = FpsView(requireActivity(), 0)
            HeadUpDisplay.attach(requireActivity(), root, fpsView)
            val layoutParams = fpsView.layoutParams
            // Existing LinearLayout params are reused. Missing params become wrap_content. Any
            // other params type is converted, so the margin below applies in the HUD's linear
            // layout.
            val params = when {
                layoutParams is LinearLayout.LayoutParams -> layoutParams
                layoutParams == null -> LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                else -> LinearLayout.LayoutParams(layoutParams)
            }
            // A top margin equal to the status bar height keeps the fps readout below the status
            // bar.
            params.topMargin = DimensionUtils.getStatusBarHeight(resources)
            fpsView.layoutParams = params
        }
        // The check compares identity. Passing the same surface again neither destroys it nor
        // re-adds it.
        val previous = hostSurfaceView
        if (previous !== surfaceView) {
            SurfaceViewHelper.removeFromParentAndDestroy(previous)
            hostSurfaceView = surfaceView
        }

        // The host video goes in at index 0 with match_parent in both directions, behind
        // everything else in videoContainer.
        if (surfaceView.parent !== videoContainer) {
            SurfaceViewHelper.removeFromParent(surfaceView)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            videoContainer.addView(surfaceView, 0, layoutParams)
        }

        // Only the streamer's own page records that the broadcaster's video was shown.
        if (callback.isBroadcaster) {
            broadcastTracker.trackBroadcasterVideoShown()
        }

        // Animate the loading state away only if it is still on screen
        hideLoading(loadingOverlayView.isShown)
    }

    fun currentBattle(): SnsBattle? {
        return if (appSpecifics is VPaasAppSpecifics) {
            battle ?: throw IllegalArgumentException("Required value was null.")
        } else {
            battle
        }
    }

    /**
     * Fades the next-date frame to GONE over the short animation time and puts the contestant box
     * back into its waiting state.
     */
    fun hideNextDate() {
        AnimationUtils.createVisibilityAnimator(View.GONE, nextDateBroadcastFrame, shortAnimationDuration.toLong()).start()
        nextDateContestantView.resetToWaiting()
    }

    fun onGuestProfileClicked(user: SnsUserDetails) {
        callback.showUserProfile(user.networkUserId, null, null, false)
    }

    /**
     * Throws IllegalArgumentException when called before onViewCreated or after onDestroyView, the
     * only times the helper is null.
     */
    internal fun requireGuestHelper(): GuestHelper {
        return guestHelper ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Looks up the guest status for this stream uid and mutes that guest. An unknown uid finds no
     * status, and then nothing is muted.
     */
    override fun onMuteClicked(streamId: Int) {
        val status = guestViewModel.findGuestStatusByUid(streamId)
        val guest = status?.guest

        guest?.also(guestViewModel::muteGuest)
    }

    /**
     * Hides the loading overlay at once, then hides the dark overlay and the profile background,
     * fading both out when animate is true.
     */
    fun hideLoading(animate: Boolean) {
        // The pending delayed show is removed first. Otherwise, a show posted by showLoading could
        // bring the overlay back after this hide.
        loadingOverlayView.removeCallbacks(showLoadingRunnable)
        loadingOverlayView.visibility = View.GONE

        // Both views fade from alpha 1 to 0 together over 500 ms. They are set to GONE only when
        // the animation ends.
        if (animate) {
            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // If the page is no longer resumed when the fade ends, both views stay at
                    // alpha 0 but are not set to GONE.
                    if (!isResumed) {
                        return
                    }

                    if (bgOverlayView != null) {
                        bgOverlayView.visibility = View.GONE
                    }
                    if (profileBackgroundView != null) {
                        profileBackgroundView.visibility = View.GONE
                    }
                }
            })
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(bgOverlayView, "alpha", 1f, 0f).setDuration(500),
                ObjectAnimator.ofFloat(profileBackgroundView, "alpha", 1f, 0f).setDuration(500)
            )
            animatorSet.start()
        } else {
            bgOverlayView.visibility = View.GONE
            profileBackgroundView.visibility = View.GONE
        }
    }

    /**
     * Asks the repository for a rematch of the current battle, fire and forget on the io
     * scheduler. Without a battle, nothing happens.
     */
    override fun onRematchAccepted() {
        val battle = currentBattle() ?: return
        battlesRepository.requestRematch(battle.battleId).subscribeOn(Schedulers.io()).subscribe(EmptyCompletableObserver())
    }

    /**
     * Do we have a valid battle in progress and no loading dialog on screen
     */
    fun canInteractWithBattle(): Boolean {
        // Without a battle, nothing can be tapped. With a battle, the loading screen must be gone
        // first; VPaas builds log each refusal.
        battle ?: return false

        if (battlesLoadingFragment != null) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.v(TAG, "Loading fragment still visible, ignoring")
            }
            return false
        }

        return true
    }

    fun onBattleInfoClicked() {
        callback.showBattleInfo()
    }

    /**
     * The streamer whose broadcast is this page's answers from the page's followState, which
     * toggleFollow keeps current. The other streamer answers from its profile's
     * relations.following.
     */
    fun isFollowing(battleStreamer: BattleStreamer): Boolean {
        val battleId = battleStreamer.broadcastId
        val streamerVideoId = hasEndedBroadcast?.objectId
        return if (battleId == streamerVideoId) {
            followState.toBoolean()
        } else {
            battleStreamer.profile.relations.following
        }
    }

    override fun onLeftFollowClicked() {
        val battle = currentBattle() ?: return
        toggleStreamerFollow(battle.firstStreamer)
    }

    /**
     * True only while the mode view shows the next-date mode. Background-animation and mode-change
     * checks depend on it.
     */
    fun isNextDateMode(): Boolean {
        return broadcastModeView.currentMode is BroadcastMode.NextDate
    }

    /**
     * The left gift button opens the battle gift menu with the blue gradient and the left gift
     * listener.
     */
    override fun onLeftGiftClicked() {
        showBattleGiftMenu(R.color.sns_battle_blue_start_gradient, R.color.sns_battle_blue_end_gradient, leftGiftListener, true)
    }

    /**
     * Plays the streamer gift animation only on a broadcaster's page, and only when the gift went
     * to the side whose broadcast is this page's. Gifts to the opponent play nothing.
     */
    fun onStreamerGiftReceived(isLeft: Boolean) {
        val battle = currentBattle() ?: return
        val streamerVideoId = (if (isLeft) battle.firstStreamer else battle.secondStreamer).broadcastId

        if (callback.isBroadcaster) {
            if (streamerVideoId == hasEndedBroadcast?.objectId) {
                animationsViewModel.streamerGiftAnimations.onNext(Unit)
            }
        }
    }

    /**
     * An empty or null url keeps the current background image and its visibility. The dark overlay
     * is always brought back to full opacity.
     */
    fun showBackground(url: String?) {
        if (!url.isNullOrEmpty()) {
            imageLoader.loadImage(url, profileBackgroundView, ImageLoader.ImageOptions.BACKGROUND)
            profileBackgroundView.visibility = View.VISIBLE
            profileBackgroundView.alpha = 1f
        }

        bgOverlayView.alpha = 1f
        bgOverlayView.visibility = View.VISIBLE
    }

    fun onGiftsClicked() {
        callback.openGiftMenu()
    }

    /**
     * Shows a battle from its server state. CREATED and PENDING put the match-loading screen on
     * top. ACTIVE and COOLDOWN bind the timer from roundEndTime and refresh the battle. Any other
     * state throws IllegalStateException.
     */
    fun onBattleCreated(
        battle: SnsBattle,
        clearSurface: Boolean,
        isGiftingAllowed: Boolean,
        isBattleOngoing: Boolean
    ) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(TAG, "onBattleCreated: battleState = ${battle.state}")
        }

        battleGiftingAllowed = isGiftingAllowed
        battleOngoing = isBattleOngoing

        // The page's gradient bars stay hidden during a battle. onBattleEnded makes them visible
        // again.
        topGradientView.visibility = View.INVISIBLE
        bottomGradientView.visibility = View.INVISIBLE

        bgOverlayView.visibility = View.GONE
        hideLoading(false)

        this.battle = battle

        val battleState = battle.state

        // Guest animations and guests are cleared here because a battle replaces the guest layout.
        viewModel.battleInProgress.onNext(true)

        clearAnimations()

        // A loading screen left from an earlier call is dismissed before the new state decides
        // whether another one is needed.
        if (battlesLoadingFragment != null) {
            // Tear down live match loading
            DialogUtils.dismiss(childFragmentManager, battlesLoadingFragment)
            battlesLoadingFragment = null

            // Show battle
            battlesView.statusView.visibility = View.VISIBLE
        }
        val challenge = battle.tag
        val leftStreamer = battle.firstStreamer
        val rightStreamer = battle.secondStreamer
        val battleDuration: Int
        val requestedMatch: Boolean
        when (battleState) {
            // The loading screen is committed with commitNow, so it exists before startCountdown
            // is called on it. The timer for these states is set up in onActivityResult under
            // sns_request_battles_match_loading, not below.
            BattleState.CREATED, BattleState.PENDING -> {
                battlesLoadingFragment = BattlesLoadingFragment.newInstance(
                    leftStreamer, rightStreamer, challenge.name, callback.isBroadcaster, false,
                    leftStreamer.winsCount, rightStreamer.winsCount
                )
                battlesLoadingFragment!!.setTargetFragment(null, R.id.sns_request_battles_match_loading)
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(R.id.sns_fragmentContainer, battlesLoadingFragment!!)
                transaction.commitNow()
                // When roundStartTime is set and the loading screen starts a countdown from it,
                // the duration is 0. In every other case it is the full roundDurationSeconds.
                battleDuration = when {
                    battle.roundStartTime > 0L -> {
                        if (battlesLoadingFragment!!.startCountdown(battle.roundStartTime)) {
                            0
                        } else {
                            battle.roundDurationSeconds
                        }
                    }
                    else -> battle.roundDurationSeconds
                }

                battlesView.statusView.visibility = View.INVISIBLE
                requestedMatch = false
            }
            BattleState.ACTIVE, BattleState.COOLDOWN -> {
                // Seconds left in the round. For example, a roundEndTime 30 s ahead of the clock
                // gives 30. A roundEndTime 10 s in the past gives -10, which the cooldown branch
                // below uses.
                val durationMs = TimeUnit.SECONDS.toMillis(battle.roundEndTime) - System.currentTimeMillis()
                battleDuration = TimeUnit.MILLISECONDS.toSeconds(durationMs).toInt()
                callback.refreshBattle()
                battlesView.visibility = View.VISIBLE
                requestedMatch = true
            }
            else -> {
                // Any state other than CREATED, PENDING, ACTIVE or COOLDOWN cannot be drawn, so
                // the caller receives an exception.
                throw IllegalStateException("Trying to display a battle for an invalid state - $battleState")
            }
        }

        // When clearSurface is true, the host video is destroyed. Otherwise, a host video still in
        // the page's container moves into the left battle slot, so this page's own stream is
        // always on the left.
        if (clearSurface) {
            // Release the previous host video
            SurfaceViewHelper.removeFromParentAndDestroy(hostSurfaceView)
            hostSurfaceView = null
        } else {
            if (hostSurfaceView != null && hostSurfaceView!!.parent === videoContainer) {
                videoContainer.removeView(hostSurfaceView)
                addBattleSurface(hostSurfaceView!!, true)
                battlesView.visibility = View.VISIBLE
            }
        }

        // Bind both streamers to the battles view
        with(battlesView) {
            // Both headers, scores and top-fan lists come from the streamer data. Gift buttons
            // show only on viewers' pages.
            leftHeader.update(leftStreamer.winsCount, leftStreamer.profile.fullName, leftStreamer.lifetimeDiamondsEarned.toLong())
            setLeftScore(leftStreamer.votes)
            rightHeader.update(rightStreamer.winsCount, rightStreamer.profile.fullName, rightStreamer.lifetimeDiamondsEarned.toLong())
            setRightScore(rightStreamer.votes)
            setGiftButtonVisibility(!callback.isBroadcaster)
            leftFansAdapter.setItems(leftStreamer.topFans)
            rightFansAdapter.setItems(rightStreamer.topFans)
        }

        // Update the countdown view
        if (requestedMatch) {
            with(battlesView) {
                setBattleInfo(battleDuration, battle.cooldownSeconds, battle.timeRemainingPillDurationSeconds, challenge.name)
                // A positive duration resumes the round timer. Otherwise, the cooldown starts from
                // cooldownSeconds minus the overrun: a 60 s cooldown and a duration of -10 pass 50
                // to startCooldown.
                if (battleDuration > 0) {
                    resumeTimer()
                } else {
                    val elapsedTime = battle.cooldownSeconds - abs(battleDuration)
                    startCooldown(elapsedTime)
                }
            }
        }
    }

    /**
     * False without a battle. Otherwise, isFollowing decides for the second streamer.
     */
    override fun isRightFollowing(): Boolean {
        return currentBattle()?.let { isFollowing(it.secondStreamer) } ?: false
    }

    /**
     * Tears down the battle UI and returns the page to single-broadcast layout. requeue changes
     * the loading label to the rejoining text.
     */
    fun onBattleEnded(requeue: Boolean) {
        // If the loading screen is still up, the battle ended during its countdown, so the user
        // sees the forfeit message in a snackbar.
        if (battlesLoadingFragment != null) {
            DialogUtils.dismiss(childFragmentManager, battlesLoadingFragment)
            val forfeitMessage = getString(R.string.sns_battles_forfeit_during_countdown)
            BattlesSnackbarDialog.show(forfeitMessage, childFragmentManager)
        }

        // Any open battle gift menu is dismissed with state loss allowed, since the battle can end
        // while the page is saving state.
        val giftMenu = childFragmentManager.findFragmentByTag(GIFT_MENU_TAG)
        (giftMenu as? BattlesGiftMenuDialogFragment)?.dismissAllowingStateLoss()

        with(battlesView) {
            // Both battle surfaces are destroyed and cleared, so the next addBattleSurface call
            // starts from empty slots.
            SurfaceViewHelper.removeFromParentAndDestroy(rightSurface)
            rightSurface = null
            SurfaceViewHelper.removeFromParentAndDestroy(leftSurface)
            leftSurface = null
            resetBattle()
            clearGoals()
        }
        battlesView.visibility = View.GONE

        battle = null
        topGradientView.visibility = View.VISIBLE
        bottomGradientView.visibility = View.VISIBLE

        if (requeue) {
            val loadingLbl = loadingOverlayView.findViewById<TextView>(R.id.sns_loadingLbl)
            loadingLbl.setText(R.string.sns_battles_rejoining_broadcast)
        }

        // The background animation is re-enabled and battleInProgress set to false. Observers of
        // the page view model then return to non-battle behaviour.
        viewModel.backgroundAnimationEnabled.onNext(true)
        viewModel.battleInProgress.onNext(false)
    }

    /**
     * Publishes that the battle leaderboard should be visible.
     */
    fun onLeaderboardClicked() {
        broadcastViewModel.battleLeaderboardVisible.accept(true)
    }

    /**
     * Flips the follow relation with a battle streamer and records the new value on that
     * streamer's profile right away, without waiting for the request.
     */
    fun toggleStreamerFollow(streamer: BattleStreamer) {
        val streamerDetails = streamer.profile

        // shouldFollow holds the current relation. True therefore leads to an unfollow, and false
        // to a follow.
        val shouldFollow = isFollowing(streamer)

        val broadcastId = hasEndedBroadcast?.objectId
        // For the streamer whose broadcast is this page's, toggleFollow also updates followState.
        // The opponent is followed directly through the repository, with the source
        // "battles_cooldown".
        if (streamer.broadcastId == broadcastId) {
            toggleFollow(streamerDetails, "battles_cooldown")
        } else {
            val request = if (shouldFollow) followRepository.unfollowUser(streamerDetails.networkUserId)
                else followRepository.followUser(streamerDetails.networkUserId, "battles_cooldown", streamer.broadcastId)
            val disposable = request.subscribeOn(Schedulers.io()).subscribe()
            addDisposables(disposable)
        }
        // The profile is flipped before any request finishes. isFollowing and the follow buttons
        // reflect the change at once, even if the request fails.
        streamer.profile.relations.following = !shouldFollow
    }

    /**
     * Ends a viewer's broadcast. It replaces the video with the streamer's background and adds one
     * end screen. A broadcaster's page throws, and so does a page without a broadcast.
     */
    fun onBroadcastEnded(unsupportedScreenType: Int) {
        if (callback.isBroadcaster) {
            throw IllegalStateException("onBroadcastEnded() for broadcaster is handled in LBAH.endBroadcast()")
        }

        val broadcast = hasEndedBroadcast
            ?: throw IllegalArgumentException("Required value was null.")
        val broadcaster = broadcast.userDetails

        // hasEnded and the screen type are kept before any UI work. A reload after a restore then
        // routes straight back here with the same type.
        hasEnded = true
        this.unsupportedScreenType = unsupportedScreenType

        hideLoading(false)

        if (broadcaster != null) {
            if (!broadcaster.profileUrl.isNullOrEmpty()) {
                showBackground(broadcaster.profileUrl)
            }
        }

        // The host video is destroyed. The fps view goes with it in VPaas builds.
        if (hostSurfaceView != null) {
            SurfaceViewHelper.removeFromParentAndDestroy(hostSurfaceView)
            hostSurfaceView = null

            if (appSpecifics is VPaasAppSpecifics) {
                removeFpsView()
            }
        }

        // The "dialog_diamond" dialog is looked up in the parent fragment manager, and only while
        // one is attached.
        if (fragmentManager != null) {
            FragmentUtils.dismissDialog(requireFragmentManager(), "dialog_diamond")
        }

        if (unsupportedFragment == null && endFragment == null) {
            val fragmentManager = childFragmentManager

            // Type -1 gives the viewer end screen. The extended screen needs both the flag and the
            // broadcaster's details; otherwise the plain screen gets the broadcast id and the
            // current follow state.
            if (unsupportedScreenType == -1) {
                val fragment = if (extendedEndScreenEnabled && broadcaster != null) {
                    BroadcastEndExtendedFragment().also {
                        it.arguments = BundleArgs.forString("arg_tmg_user_id", broadcaster.tmgUserId)
                    }
                } else {
                    val followState = followState
                    BroadcastEndViewerFragment().also {
                        it.arguments = Bundle().apply {
                            putString("arg_broadcast_id", broadcast.objectId)
                            putBoolean("arg_broadcast_is_following", followState.toBoolean())
                        }
                    }
                }
                endFragment = fragment

                val transaction = fragmentManager.beginTransaction()
                transaction.add(R.id.sns_fragmentContainer, fragment, "BroadcastEndViewerFragment")
                transaction.commit()
            } else {
                // Other screen types show the unsupported screen with the broadcast id and type as
                // arguments.
                val fragment = BroadcastUnsupportedFragment()

                val args = Bundle().apply {
                    putString("BroadcastUnsupportedFragment.ARGS_BROADCAST", broadcast.objectId)
                    putInt("BroadcastUnsupportedFragment.ARGS_UNSUPPORTED_SCREEN_TYPE", unsupportedScreenType)
                }

                fragment.arguments = Bundle(args)

                val transaction = fragmentManager.beginTransaction()
                transaction.add(
                    R.id.sns_fragmentContainer,
                    fragment,
                    BroadcastUnsupportedFragment::class.java.simpleName
                )
                transaction.commit()
                unsupportedFragment = fragment
            }
        }
        // The broadcast stream on the page view model is completed.
        viewModel.broadcastSubject.onComplete()
    }

    /**
     * A broadcaster's page before their broadcast exists: the prepare dialog readies the streamer's
     * face effects, then (once it closes) the start page shows.
     */
    private fun showPrepareStart() {
        // A start page restored with the activity becomes creatingFragment. The prepare dialog is
        // shown only when neither that page nor an earlier prepare dialog exists.
        creatingFragment = childFragmentManager.findFragmentByTag(START_PAGE_TAG)
        if (creatingFragment == null && childFragmentManager.findFragmentByTag(PREPARE_TAG) == null) {
            BroadcastPrepareStartFragment().show(childFragmentManager, PREPARE_TAG)
        }
    }

    /** The start page ([creatingFragment]) over the page; its start reports [onBroadcastCreated]. */
    private fun showStartPage() {
        // Does nothing when a start page is already set, when a broadcast already exists or when
        // the view is gone.
        if (creatingFragment != null || hasEndedBroadcast != null || view == null) return
        val fragment = BroadcastStartFragment()
        creatingFragment = fragment
        childFragmentManager.beginTransaction().add(R.id.sns_fragmentContainer, fragment, START_PAGE_TAG).commit()
    }

    /**
     * Shows a viewer's broadcast. It first fetches full broadcast info when the streamer's details
     * are missing, then loads images, the loading state, the follow state and the host name, and
     * finally publishes the broadcast.
     */
    private fun onBroadcastLoad(broadcast: Broadcast) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(TAG, "onBroadcastLoad: $broadcast")
        }

        // The page is reset to single-broadcast layout before anything is drawn, clearing any
        // battle or next-date box left from the page's previous broadcast.
        hasEndedBroadcast = broadcast
        onBattleEnded(false)
        hideNextDate()

        if (broadcast.userDetails == null) {
            addDisposables(videoRepository.getBroadcastInfo(broadcast.objectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Broadcast>() {
                    override fun onError(e: Throwable) {
                        Log.w(TAG, "Failed to fetch broadcast data", e)
                    }

                    // The isAdded check drops results that arrive after the fragment is detached.
                    // A success re-enters this method with the fetched broadcast. Errors are only
                    // logged.
                    override fun onSuccess(video: Broadcast) {
                        if (isAdded) {
                            onBroadcastLoad(video)
                        }
                    }
                }))
        } else {
            // A broadcast that already ended goes straight to its end screen.
            if (hasEnded) {
                onBroadcastEnded(unsupportedScreenType)
                return
            }
            val broadcaster = broadcast.userDetails!!
            val photo = broadcaster.avatarUrl
            // Without an avatar url, the default profile image is shown and profilePhotoLoaded is
            // not emitted.
            if (!photo.isNullOrEmpty()) {
                imageLoader.loadImage(photo, profileImg, ImageLoader.ImageOptions.PROFILE)
                broadcastViewModel.profilePhotoLoaded.onNext(true)
            } else {
                profileImg.setImageResource(R.drawable.sns_ic_default_profile_50)
            }

            if (!broadcaster.profileUrl.isNullOrEmpty()) {
                showBackground(broadcaster.profileUrl)
            }

            // The loading state shows unless a host surface already exists and is on screen.
            if (hostSurfaceView != null) {
                if (!hostSurfaceView!!.isShown) {
                    showLoading()
                }
            } else {
                showLoading()
            }

            // Only an unknown state queries the repository. The callback is told only while the
            // page is added and resumed, with either the fetched state or the state already known.
            if (followState === FollowState.DEFAULT) {
                followRepository.isFollowing(broadcaster.snsUser.objectId)
                    .compose(rxTransformer.composeSingle())
                    .subscribe(object : SafeSingleObserver<Boolean>() {
                        override fun onSuccess(result: Boolean) {
                            followState = FollowState.from(result)
                            if (isAdded && isResumed) {
                                callback.onFollowStateChanged(broadcast.objectId, followState.toBoolean())
                            }
                        }
                    })
            } else if (isAdded && isResumed) {
                callback.onFollowStateChanged(broadcast.objectId, followState.toBoolean())
            }

            val fullName = broadcaster.fullName
            // The host name is written only when the mode view shows it.
            if (broadcastModeView.showHostName) {
                broadcastModeView.hostNameView.text = fullName
            }

            val model = viewModel
            model.broadcastSubject.onNext(broadcast)
        }
    }

    /**
     * Opens the right streamer's profile, but only when a battle is set and no loading screen is
     * up.
     */
    override fun onRightHeaderClicked() {
        if (canInteractWithBattle()) {
            onStreamerClicked(battle!!.secondStreamer)
        }
    }

    /**
     * Toggles following this page's streamer and offers Undo. The message names the state being
     * entered, so a followed streamer gives the "now unfollowing" text.
     */
    fun onFollow(followSource: String) {
        val messageId = if (followState.toBoolean()) {
            R.string.sns_broadcast_now_unfollowing
        } else {
            R.string.sns_broadcast_now_following
        }

        // A streamer with no first name gets the fallback from orNoName. The broadcast and its
        // details are required here.
        val message = getString(messageId, orNoName(hasEndedBroadcast!!.userDetails!!.firstName))
        val snackbar = Snackbar.make(callback.snackbarView, message, Snackbar.LENGTH_LONG)
        // Undo calls onFollow again with the same source, which toggles back and shows a new
        // snackbar.
        snackbar.setAction(R.string.sns_btn_undo) { onFollow(followSource) }
        addDisposables(hasEndedBroadcast!!.userDetails!!.observeChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SnsUserDetails>() {
                override fun onError(e: Throwable) {
                }

                // The toggle and the snackbar happen only after observeChanges succeeds. An error
                // does neither.
                override fun onSuccess(userDetails: SnsUserDetails) {
                    toggleFollow(userDetails, followSource)
                    snackbar.show()
                }
            }))
    }

    /**
     * The right gift button opens the battle gift menu with the red gradient and the right gift
     * listener.
     */
    override fun onRightGiftClicked() {
        showBattleGiftMenu(R.color.sns_battle_red_start_gradient, R.color.sns_battle_red_end_gradient, rightGiftListener, false)
    }

    /**
     * Only viewers can gift in a battle, and only while battle gifting is allowed.
     */
    fun isGiftingAllowed(): Boolean {
        return !callback.isBroadcaster && battleGiftingAllowed
    }

    /**
     * Opens one battle gift menu tinted for the chosen side and wires its gift and dismiss
     * handling. It then hides chat input and marks the menu visible.
     */
    fun showBattleGiftMenu(
        @ColorRes startColor: Int,
        @ColorRes endColor: Int,
        listener: ChatCallbacks,
        isLeftSide: Boolean
    ) {
        // The send-gift event is tracked before the interaction check, so it is recorded even when
        // the menu doesn't open.
        broadcastTracker.trackSendGift()

        if (!canInteractWithBattle()) {
            return
        }

        // Both gradient colors are resolved with the current theme and stored in the menu's
        // arguments as "background.gradient".
        val startColorValue = ResourcesCompat.getColor(resources, startColor, requireContext().theme)
        val endColorValue = ResourcesCompat.getColor(resources, endColor, requireContext().theme)

        val childFragmentManager = childFragmentManager
        val backgroundGradient = intArrayOf(startColorValue, endColorValue)
        val giftMenuFragment = BattlesGiftMenuDialogFragment()
        val args = GiftMenuArgs.createArguments(false, false, false)
        args.putIntArray("background.gradient", backgroundGradient)
        giftMenuFragment.arguments = args
        // Any menu already under GIFT_MENU_TAG is dismissed first, so only one battle gift menu is
        // ever showing.
        DialogUtils.dismiss(childFragmentManager, childFragmentManager.findFragmentByTag(GIFT_MENU_TAG))
        DialogUtils.show(childFragmentManager, giftMenuFragment, GIFT_MENU_TAG)

        giftMenuFragment.dismissTouchListener = object : DismissTouchListener {
            override fun onDismiss(touchLocation: Point?) {
                val point = touchLocation ?: return
                // A touch on the other streamer's gift button switches the gift target
                val otherSide = !isLeftSide
                val rect = Rect()
                (if (otherSide) battlesView.leftGiftButton else battlesView.rightGiftButton).getGlobalVisibleRect(rect)
                // For a left-side menu (isLeftSide true), this checks the right gift button. If
                // the dismissing touch landed there, its onboarding hint is hidden and the button
                // is clicked, which opens the right menu.
                if (rect.contains(point.x, point.y)) {
                    val view = battlesView
                    val hint = if (otherSide) view.leftGiftOnboardingBackground else view.rightGiftOnboardingBackground
                    val button = if (otherSide) view.leftGiftButton else view.rightGiftButton
                    if (hint.visibility == View.VISIBLE) {
                        view.hideGiftOnboarding()
                    }
                    button.callOnClick()
                }
            }
        }

        // Gifts picked in this menu go to the listener for the side it was opened from.
        giftMenuFragment.giftSelectedListener = listener
        broadcastViewModel.chatInputVisible.accept(false)
        broadcastViewModel.battleGiftMenuVisible.onNext(true)
    }

    /**
     * Applies a streamer goal update to the battles view. It ignores updates while there is no
     * battle or no view.
     */
    fun onGoalUpdated(goal: Goal) {
        val battle = battle ?: return

        if (view == null) {
            return
        }

        when (goal.action) {
            GoalAction.CANCEL -> battlesView.clearGoals()
            // An existing goals widget only gets new progress. Without one, the goal becomes the
            // left widget when this page's broadcast is the first streamer, and the right widget
            // otherwise.
            GoalAction.CREATE, GoalAction.NONE, GoalAction.UPDATE -> {
                if (battlesView.goalsWidget != null) {
                    battlesView.goalsWidget?.progress = goal.amountReached
                } else {
                    if (battle.firstStreamer.broadcastId == hasEndedBroadcast?.objectId) { // If we're on the left side, it's our goal
                        battlesView.setLeftGoalsWidget(goal)
                    } else {
                        battlesView.setRightGoalsWidget(goal)
                    }
                }
            }
            // A completed goal shows its final progress at subscription time. After 3 s, the
            // completion animation plays, and when it finishes all goals are cleared.
            GoalAction.SUCCESSFUL -> {
                val showCount = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .doOnSubscribe { battlesView.goalsWidget?.progress = goal.amountReached }

                val goalTitle = goal.title!!
                val container = battlesView.findViewById<ViewGroup>(R.id.sns_goal_animation_container)
                val completedView = GoalCompletedView(battlesView.context)
                container.addView(completedView)
                val completedAnimation = Completable.create { emitter ->
                    completedView.setChallengeText(goalTitle)
                    completedView.playCompletionAnimation(emitter)
                }

                addDisposables(showCount.concatWith(completedAnimation)
                    .subscribe { battlesView.clearGoals() })
            }
            else -> {
            }
        }
    }

    /**
     * Clears the second queue of guestAnimationQueues and all guests. It requires the view,
     * because requireGuestHelper throws without it.
     */
    fun clearAnimations() {
        animationsViewModel.guestAnimationQueues.second.clear()
        requireGuestHelper().clearGuests()
    }

    /**
     * Removes the fps view from the head-up display container, if both are present, and then calls
     * FpsView.reset. It does nothing outside VPaas builds.
     */
    @SuppressLint("VisibleForTests")
    fun removeFpsView() {
        if (appSpecifics is VPaasAppSpecifics) {
            val root: View = requireView().findViewById<FrameLayout>(R.id.sns_root)
            if (root.findViewById<View>(R.id.sns_internal_agora_fps_view) != null) {
                val fpsView = root.findViewById<View>(R.id.sns_internal_agora_fps_view)
                if (fpsView != null) {
                    val hud = root.findViewById<ViewGroup>(HeadUpDisplay.CONTAINER_ID)
                    if (hud != null) {
                        Log.v("InternalHUD", "Removing view $fpsView from head-up display")
                        hud.removeView(fpsView)
                    }
                }
                FpsView.reset()
            }
        }
    }

    /**
     * Puts the next-date box back to waiting and marks the current user as not in the box.
     */
    fun onNextDateWaiting() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.d(TAG, "NextDate: calling ContentState.WAITING")
        }
        nextDateContestantView.currentUserInBox = false
        nextDateContestantView.resetToWaiting()
    }

    /**
     * On a broadcaster's page, tapping their own side opens the own-profile screen. Every other
     * tap opens the streamer's profile and passes whether that streamer is this page's broadcast.
     */
    fun onStreamerClicked(streamer: BattleStreamer) {
        val deletedStreamer = callback.isBroadcaster && hasEndedBroadcast?.objectId == streamer.broadcastId
        val streamerVideoId = streamer.broadcastId == hasEndedBroadcast?.objectId
        if (deletedStreamer) {
            callback.showOwnProfile()
        } else {
            callback.showStreamerProfile(streamer.profile, streamerVideoId)
        }
    }

    /**
     * A guest name tap in a non-large layout publishes that guest view's id.
     */
    fun onGuestNameClicked(viewId: Int) {
        guestViewModel.nonLargeLayoutGuestSubject.onNext(viewId)
    }

    /**
     * The dark overlay and the profile background show at once. The loading overlay shows only
     * while the page is user-visible, after loadingDelayMillis when that value is positive.
     */
    fun showLoading() {
        bgOverlayView.visibility = View.VISIBLE
        bgOverlayView.alpha = 1f

        if (userVisibleHint) {
            if (loadingDelayMillis > 0) {
                loadingOverlayView.postDelayed(showLoadingRunnable, loadingDelayMillis)
            } else {
                loadingOverlayView.visibility = View.VISIBLE
            }
        }

        profileBackgroundView.visibility = View.VISIBLE
        profileBackgroundView.alpha = 1f
    }

    /**
     * Toggles following the user and reports the new state. Afterwards followState always holds
     * the opposite of its old value, whatever the request does, and hasEndedBroadcast must be set.
     */
    fun toggleFollow(user: SnsUserDetails, followSource: String) {
        val isFollowing = followState.toBoolean()
        val userId = user.snsUser.objectId
        // Ids of the form lowercase letters, then ":user:", then anything are followed with the
        // current broadcast id. All other ids use the follow repository's single calls.
        if (userId.matches(Regex("^[a-z]+:user:.*$"))) {
            // These ids follow with callback.broadcast's id, and this branch records no tracking
            // event.
            addDisposables((if (isFollowing) followRepository.unfollowUser(userId)
                else followRepository.followUser(userId, followSource, callback.broadcast.objectId))
                .subscribeOn(Schedulers.io())
                .subscribe())
        } else if (isFollowing) {
            // Other ids unfollow through the single-returning unfollow call. Only the follow case
            // below is tracked.
            followRepository.unfollow(userId).compose(rxTransformer.composeSingle()).subscribe()
        } else {
            val broadcast = hasEndedBroadcast?.objectId
            followRepository
                .follow(userId, followSource, broadcast)
                .compose(rxTransformer.composeSingle())
                .subscribe()

            // The tracked screen is the end screen once the broadcast has ended, and the live
            // video screen before that.
            val screenName = if (hasEnded) "live_end_broadcast" else "broadcast_video_screen"
            broadcastTracker.trackFollow(screenName, user, hasEndedBroadcast)
        }
        followState = FollowState.from(!isFollowing)
        callback.onFollowStateChanged(hasEndedBroadcast!!.objectId, followState.toBoolean())
    }

    override fun onTopFanClicked(senderId: String) {
        callback.showSenderProfile(senderId, "battle", false)
    }

    /** The sender of a gift message over a battle streamer was tapped: their profile, as a top fan's. */
    override fun onSenderSelected(senderId: String) = onTopFanClicked(senderId)

    /** Only a streamer of the battle can ask for a rematch. */
    override fun isRematchAvailable(): Boolean = callback.isBroadcaster

    /** The rematch was turned down: the battle is over on this page. */
    override fun onBattleEnded() = onBattleEnded(false)

    /** The gift buttons animate while the battle's overlay shows them. */
    override fun onGiftVisibilityChanged(visibility: Int) = animateGiftButtons(visibility == View.VISIBLE)

    /** The onboarding wobbles its own button; the others stop. */
    override fun onGiftOnboardingShown() = animateGiftButtons(false)

    /**
     * The battles view reports gifting being switched on or off; isGiftingAllowed reads the new
     * value.
     */
    override fun onGiftingChanged(on: Boolean) {
        battleGiftingAllowed = on
    }

    /**
     * Whether the follow button can be shown for the right streamer
     */
    override fun isRightFollowEnabled(): Boolean {
        currentBattle()?.let {
            // Shown only during an ongoing battle, for a streamer who is not the current user and
            // is not yet followed. Without a battle, the result is false.
            return battleOngoing && it.secondStreamer.userId != currentUserId && !isFollowing(it.secondStreamer)
        }
        return false
    }

    /**
     * Plays or stops the lottie animations of both battle gift buttons. A play also schedules a
     * stop after 14640 ms.
     */
    fun animateGiftButtons(play: Boolean) {
        if (play) {
            with(battlesView) {
                // A button already animating keeps its current run. Only idle buttons restart from
                // progress 0.
                if (!leftGiftButton.isAnimating) {
                    leftGiftButton.cancelAnimation()
                    leftGiftButton.setProgress(0f)
                    leftGiftButton.playAnimation()
                }
                if (!rightGiftButton.isAnimating) {
                    rightGiftButton.cancelAnimation()
                    rightGiftButton.setProgress(0f)
                    rightGiftButton.playAnimation()
                }
            }
        } else {
            with(battlesView) {
                // A button whose onboarding background is visible keeps animating. The onboarding
                // wobbles that button.
                if (leftGiftOnboardingBackground.visibility != View.VISIBLE) {
                    resetAnimation(leftGiftButton)
                }
                if (rightGiftOnboardingBackground.visibility != View.VISIBLE) {
                    resetAnimation(rightGiftButton)
                }
            }
        }

        if (play) {
            postDelayed(Runnable { animateGiftButtons(false) }, 14640L)
        }
    }

    /**
     * Battle errors are forwarded unchanged to the callback.
     */
    override fun onBroadcastError(errorCode: Int) {
        callback.onBroadcastError(errorCode)
    }

    /**
     * The background animation changes only outside next-date mode, outside next-guest mode and
     * while the battles view is hidden. Those layouts manage it themselves.
     */
    fun updateBackgroundAnimation(animateBg: Boolean) {
        if (!isNextDateMode() && broadcastModeView.currentMode !is BroadcastMode.NextGuest &&
            battlesView.visibility != View.VISIBLE
        ) {
            viewModel.backgroundAnimationEnabled.onNext(animateBg)
        }
    }

    /**
     * Called by the start page once the broadcaster's broadcast exists. It closes that page, hides
     * loading and makes the broadcast current for the view model, callback and host name.
     */
    override fun onBroadcastCreated(broadcast: Broadcast) {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.i(TAG, "onBroadcastCreated: $broadcast")
        }

        val fragment = creatingFragment
        if (fragment != null) {
            // The start page is dismissed through its own parent manager, which may differ from
            // this page's child manager.
            DialogUtils.dismiss(fragment.parentFragmentManager, fragment)
        }

        creatingFragment = null
        hideLoading(false)

        hasEndedBroadcast = broadcast
        // The page view model receives the broadcast before the callback is told, so observers of
        // broadcastSubject already have it.
        viewModel.broadcastSubject.onNext(broadcast)
        callback.onBroadcastCreated(broadcast)

        // The broadcast's metadata is stored on the shared view model as streamerMetadata.
        broadcastViewModel.streamerMetadata = broadcast.metadata

        broadcast.userDetails?.also { user ->
            val fullName = user.fullName
            if (broadcastModeView.showHostName) {
                broadcastModeView.hostNameView.text = fullName
            }
        }
    }

    /**
     * Whether the follow button can be shown for the left streamer
     */
    override fun isLeftFollowEnabled(): Boolean {
        currentBattle()?.let {
            // Shown only during an ongoing battle, for a streamer who is not the current user and
            // is not yet followed.
            return battleOngoing && it.firstStreamer.userId != currentUserId && !isFollowing(it.firstStreamer)
        }
        return false
    }

    /**
     * Reacts to the battle status view's phase changes. Other statuses do nothing.
     */
    override fun onStatusUpdated(status: SnsBattlesStatusView.Status) {
        when (status) {
            // At cooldown, gifting ends: the gift menu is dismissed, battle animations are
            // disabled and the menu is marked hidden.
            SnsBattlesStatusView.Status.COOL_DOWN -> {
                val giftMenu = childFragmentManager.findFragmentByTag(GIFT_MENU_TAG)
                (giftMenu as? BattlesGiftMenuDialogFragment)?.dismissAllowingStateLoss()
                animationsViewModel.setBattleAnimationsEnabled(false)
                broadcastViewModel.battleGiftMenuVisible.onNext(false)
            }
            SnsBattlesStatusView.Status.LAST_CALL -> {
                // At last call, the opponent is whichever streamer's broadcast is not this page's.
                // Their follow relation is refreshed from their profile, and a failed lookup
                // counts as not following.
                val battle = currentBattle() ?: return
                val broadcastId = hasEndedBroadcast?.objectId
                var opponent = battle.firstStreamer
                if (broadcastId == opponent.broadcastId) {
                    opponent = battle.secondStreamer
                }

                addDisposables(profileRepository.getProfile(opponent.userId)
                    .toObservable()
                    .map { profile -> profile.relations.following }
                    .onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { opponent.profile.relations.following = it })
            }
            else -> {
            }
        }
    }

    /**
     * False without a battle. Otherwise, isFollowing decides for the first streamer.
     */
    override fun isLeftFollowing(): Boolean {
        return currentBattle()?.let { isFollowing(it.firstStreamer) } ?: false
    }

    /**
     * Handles two kinds of result. One is the match-loading request code, which dismisses loading
     * and starts the battle timer. The other is a liveness flow result, which tells
     * verificationCallback its source on RESULT_OK.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            R.id.sns_request_battles_match_loading -> {
                // The loading screen is dismissed and cleared before the timer starts, so
                // canInteractWithBattle allows taps again.
                DialogUtils.dismiss(childFragmentManager, battlesLoadingFragment)

                battlesLoadingFragment = null

                battlesView.statusView.visibility = View.VISIBLE

                callback.refreshBattle()

                // resumeTimer reports whether a timer was running. If none was, the timer is built
                // here from the elapsed time sent in the result.
                val timerStarted = battlesView.resumeTimer()
                val battle = battle
                var elapsedTime = 0

                // If we haven't started the countdown, do it now
                if (!timerStarted && battle != null) {
                    // The remaining time is the round duration minus the elapsed time. For
                    // example, a 60 s round with EXTRA_ELAPSED_TIME of 15 starts at 45. A missing
                    // intent counts as 0 elapsed.
                    if (intent != null) {
                        elapsedTime = intent.getIntExtra("EXTRA_ELAPSED_TIME", 0)
                    }

                    val currentTime = battle.roundDurationSeconds - elapsedTime

                    if (appSpecifics is VPaasAppSpecifics) {
                        Log.v(TAG, "Battle timer not started, starting now. Elapsed time: $elapsedTime")
                    }

                    battlesView.setBattleInfo(currentTime, battle.cooldownSeconds, battle.timeRemainingPillDurationSeconds, battle.tag.name)
                    battlesView.resumeTimer()
                }

                // A viewer with no elapsed time gets one delayed refresh. The delay is
                // statusRefreshDelaySeconds, and the refresh happens only when the config enables
                // the battle banner. Errors end the chain silently.
                if (!callback.isBroadcaster && elapsedTime <= 0) {
                    addDisposables(configRepository
                        .battlesConfig
                        .filter { config -> config.isBattleBannerEnabled() }
                        .map { config -> config.statusRefreshDelaySeconds }
                        .flatMapCompletable { delay ->
                            Completable.timer(delay.toLong(), TimeUnit.SECONDS)
                                .doOnComplete { callback.refreshBattle() }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorComplete()
                        .subscribe())
                }
            }
        }

        // Runs for every result code that maps to a source, but only with RESULT_OK. Other request
        // codes reach no callback.
        verificationCallback?.takeIf {
            resultCode == Activity.RESULT_OK
        }?.apply {
            when (requestCode) {
                R.id.sns_request_liveness_flow_guest -> onVerified(Source.GUEST)
                R.id.sns_request_liveness_flow_next_guest -> onVerified(Source.NEXT_GUEST)
                R.id.sns_request_liveness_flow_next_date -> onVerified(Source.NEXT_DATE)
            }
        }
    }

    /**
     * The callback must be found here. Later lifecycle methods read it as a lateinit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        findBroadcastCallback()?.apply {
            callback = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both hooks go on the child manager before super.onCreate, which restores child
        // fragments, so restored VerificationCallback children and prepare dialogs are seen too.
        childFragmentManager.addFragmentOnAttachListener { _, child ->
            if (child is VerificationCallback) {
                verificationCallback = child
            }
        }
        // A broadcaster's prepare dialog was closed (not torn down with the page): the start page follows
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive set to false, so only this page's direct child fragments
            // are reported.
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // The isStateSaved and finishing checks keep showStartPage from committing a
                // transaction after state is saved, which would throw, and from acting while the
                // activity goes away.
                if (f is BroadcastPrepareStartFragment && isAdded && !isRemoving && !isStateSaved && !requireActivity().isFinishing) {
                    showStartPage()
                }
            }
        }, false)
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Byte 1 restores TRUE and 0 restores FALSE. Any other value, including the 127 that
            // onSaveInstanceState writes for DEFAULT, restores DEFAULT.
            followState = when (savedInstanceState.getByte(STATE_FOLLOWING)) {
                0.toByte() -> FollowState.FALSE
                1.toByte() -> FollowState.TRUE
                else -> FollowState.DEFAULT
            }
            hasEnded = savedInstanceState.getBoolean(STATE_HAS_ENDED, false)
            // The broadcast comes back only from the video cache, looked up by the saved id.
            hasEndedBroadcast = videoRepository.getCachedVideo(savedInstanceState.getString(STATE_BROADCAST_ID))
            lastInPager = savedInstanceState.getBoolean(STATE_LAST_IN_PAGER, false)
            unsupportedScreenType = savedInstanceState.getInt(STATE_UNSUPPORTED_SCREEN_TYPE, -1)
            loadingDelayMillis = savedInstanceState.getLong(STATE_LOADING_DELAY, 0)
        }

        // These view models are scoped to the activity, so every fragment that uses the same
        // provider shares their instances and streams.
        val activityProvider = ViewModelProvider(requireActivity(), viewModelFactory)
        broadcastViewModel = activityProvider.get(BroadcastViewModel::class.java)
        animationsViewModel = activityProvider.get(BroadcastAnimationsViewModel::class.java)
        guestViewModel = activityProvider.get(GuestViewModel::class.java)
        nextGuestViewModel = activityProvider.get(LiveNextGuestViewModel::class.java)
        nextGuestNavViewModel =
            activityProvider.get(LiveNextGuestNavigationViewModel::class.java)
        // The next guest game's dialogs and host settings open through this view-less child
        findOrAddChildFragment("sns:NextGuestNavigation", false) { NextGuestNavigationFragment() }
        // Only the short animation time is read here; the next-date frame fades use it.
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_broadcast, parent, false)
    }

    /**
     * The sound manager's pending load tasks are cleared and its pool released when the fragment
     * is destroyed, not when its view goes.
     */
    override fun onDestroy() {
        soundManager.loadSoundTasks.clear()
        soundManager.soundPool.release()
        super.onDestroy()
    }

    /**
     * Releases everything tied to the view: the fps view, the host surface, the guest helper and
     * the child fragments this page added.
     */
    override fun onDestroyView() {
        if (appSpecifics is VPaasAppSpecifics) {
            removeFpsView()
        }

        SurfaceViewHelper.removeFromParentAndDestroy(hostSurfaceView)
        hostSurfaceView = null
        viewAttached = false
        guestHelper?.clearGuests()
        guestHelper = null

        // One transaction removes all added child fragments. commitAllowingStateLoss is used
        // because the view can be destroyed after state is saved.
        val transaction = childFragmentManager.beginTransaction()
        fun Fragment?.clear() {
            if (this != null) FragmentUtils.removeIfAdded(transaction, this)
        }

        creatingFragment.clear()
        creatingFragment = null

        endFragment.clear()
        endFragment = null

        unsupportedFragment.clear()
        unsupportedFragment = null

        battlesLoadingFragment.clear()
        battlesLoadingFragment = null

        transaction.commitAllowingStateLoss()
        super.onDestroyView()
    }

    /**
     * Saves follow state as a byte (1 for TRUE, 0 for FALSE, 127 otherwise), plus the end flags,
     * the loading delay and the broadcast id when one exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val byte = when (followState) {
            FollowState.TRUE -> 1.toByte()
            FollowState.FALSE -> 0.toByte()
            else -> 127.toByte()
        }
        outState.putByte(STATE_FOLLOWING, byte)
        outState.putBoolean(STATE_HAS_ENDED, hasEnded)
        outState.putBoolean(STATE_LAST_IN_PAGER, lastInPager)
        outState.putInt(STATE_UNSUPPORTED_SCREEN_TYPE, unsupportedScreenType)
        outState.putLong(STATE_LOADING_DELAY, loadingDelayMillis)
        hasEndedBroadcast?.also { outState.putString(STATE_BROADCAST_ID, it.objectId) }
    }

    /**
     * Binds the child views and listeners, chooses how the page gets its broadcast, creates the
     * guest helper and subscribes to every view-model stream for the view's lifetime.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        broadcastModeView = view.findViewById(R.id.sns_broadcast_mode)
        // Tapping the large guest name opens the gift menu. The large gift icon goes to
        // callback.onGiftIconClicked.
        broadcastModeView.guestNameLargeView.setOnClickListener { callback.openGiftMenu() }
        broadcastModeView.giftIconLargeView.setOnClickListener { callback.onGiftIconClicked() }
        battlesView.listener = this

        topGradientView = view.findViewById(R.id.sns_topGradientBar)
        bottomGradientView = view.findViewById(R.id.sns_bottomGradient)

        with(view) {
            nextDateBroadcastFrame = findViewById(R.id.sns_next_date_container)
            nextDateLeftFrame = findViewById(R.id.sns_next_date_left_frame)
            nextDateRightFrame = findViewById(R.id.sns_next_date_right_frame)
            nextDateContestantView =
                findViewById<NextDateContestantView>(R.id.sns_next_date_contestant_view).apply {
                    // Both contestant boxes learn whether the page belongs to the broadcaster.
                    // They are initialised with the config repository and image loader before
                    // their listeners are set.
                    broadcaster = callback.isBroadcaster
                    initView(configRepository, this@BroadcastFragment.imageLoader)
                    mainClickListener = nextDateClickListener
                    nextDateCLickListener = NextDateContestantListener()
                }
            nextGuestContestantView =
                findViewById<NextGuestContestantView>(R.id.sns_next_guest_contestant_view).apply {
                    broadcaster = callback.isBroadcaster
                    initView(configRepository, this@BroadcastFragment.imageLoader)
                    mainClickListener = nextGuestClickListener
                    nextGuestListener = object : NextGuestContestantView.Listener {
                        override fun onEndAnimationFinished() {
                            nextGuestViewModel.onContestantAnimationEnded()
                        }

                        override fun onJoinClicked() {
                            nextGuestViewModel.joinQueue()
                        }
                    }
                }
        }

        // The header guidelines follow the callback's header bottoms, so the left and right layout
        // starts below each header.
        addDisposables(callback.headerLeftBottom.subscribe { topMargin ->
            view.findViewById<Guideline>(R.id.sns_header_left_guideline).setGuidelineBegin(topMargin)
        })

        addDisposables(callback.headerRightBottom.subscribe { topMargin ->
            view.findViewById<Guideline>(R.id.sns_header_right_guideline).setGuidelineBegin(topMargin)
        })

        val contestContainer = view.findViewById<ContestContainer>(R.id.sns_contests_container)
        // the streamer's own page takes the streamer's contest placement, a viewer's the viewer's
        viewModel.broadcasterSubject.onNext(callback.isBroadcaster)

        // Viewers load the broadcast here: a restored one first, otherwise the cached one named in
        // the arguments. A cache miss loads nothing. Broadcasters get theirs through
        // onBroadcastCreated, from the start page that follows the prepare dialog.
        if (callback.isBroadcaster) {
            // A broadcaster with no broadcast yet starts at the prepare dialog. One restored with
            // a broadcast skips it.
            if (hasEndedBroadcast == null) showPrepareStart()
        } else {
            hasEndedBroadcast?.run {
                onBroadcastLoad(this)
            } ?: run {
                arguments?.apply {
                    // The pager arguments also supply lastInPager and the loading delay before the
                    // broadcast loads, so showLoading already sees the delay.
                    val broadcast = videoRepository.getCachedVideo(getString(ARG_BROADCAST_ID))
                    lastInPager = getBoolean(ARG_LAST_IN_PAGER, false)
                    loadingDelayMillis = getLong(ARG_LOADING_DELAY_MILLIS, 0)

                    broadcast?.let { onBroadcastLoad(it) }
                }
            }
        }

        // The view model decides when the battle gift buttons animate.
        LiveDataUtils.toLiveData(broadcastViewModel.animateBattlesGifts())
            .observe(viewLifecycleOwner) { animate -> animateGiftButtons(animate) }

        broadcastViewModel.viewerTipGiftsEnabled.observeViewLifecycle { enabled ->
            val tipView = loadingOverlayView.findViewById<TextView>(R.id.sns_tipTextViewViewer)
            if (enabled) {
                // Index 0 or 1, used for both ViewerTips arrays, so the tip text and its icon
                // always match.
                val index = Random().nextInt(2)
                tipView.setText(ViewerTips.texts[index])
                tipView.setCompoundDrawablesWithIntrinsicBounds(0, ViewerTips.icons[index], 0, 0)
            }
        }

        // A broadcast emitted for contests adds the contest preview once, if the broadcast has the
        // streamer's details.
        viewModel.contestsBroadcast.observeViewLifecycle { showContests(it) }

        viewModel.contestsVisibilityChanged.observeViewLifecycle {
            val fragmentManager = childFragmentManager
            DialogUtils.dismiss(fragmentManager, fragmentManager.findFragmentById(R.id.sns_contests_container))
        }

        viewModel.contestVisible.observeViewLifecycle { visible ->
            contestContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // Battle contest previews are added for both streamers when shown, and dismissed from
        // their containers when hidden.
        viewModel.battleContestsShown.observeViewLifecycle { showContestsInBattles() }

        viewModel.battleContestsHidden.observeViewLifecycle {
            val fragmentManager = childFragmentManager
            DialogUtils.dismiss(
                fragmentManager,
                fragmentManager.findFragmentById(R.id.sns_battler_left_contests_container)
            )
            val fragmentManager1 = childFragmentManager
            DialogUtils.dismiss(
                fragmentManager1,
                fragmentManager1.findFragmentById(R.id.sns_battler_right_contests_container)
            )
        }

        broadcastViewModel.broadcastMode.observeViewLifecycle { mode -> onBroadcastModeChanged(mode) }

        viewModel.currentProfile.observeViewLifecycle {
            currentUserId = it
        }

        // Only the broadcaster's page adds the view-less contest results fragment, once for each
        // broadcaster user id that arrives.
        viewModel.broadcasterUserId.observeViewLifecycle { userId ->
            if (callback.isBroadcaster) {
                val fragmentManager = childFragmentManager
                val fragment = ContestResultsFragment()
                fragment.arguments = bundleOf("args:userId" to userId)
                val transaction = fragmentManager.beginTransaction()
                transaction.add(fragment, ContestResultsFragment::class.java.simpleName)
                transaction.commit()
            }
        }

        guestViewModel.guestDisplayChangeFailed.observeViewLifecycle {
            showToast(R.string.sns_guest_display_layout_change_failed, Toast.LENGTH_SHORT)
        }

        guestViewModel.guestMuteUpdated.observeViewLifecycle { (guestViewId, muted) ->
            val helper = requireGuestHelper()
            // -1 means no status has that guest's uid, and the mute update is skipped.
            val guestViewPos = helper.guestStatuses.indexOfFirst { status -> status.userId == guestViewId }
            if (guestViewPos != -1) {
                helper.guestViews[guestViewPos].setStreamerMuted(muted)
            }
        }

        // Stores whether mute is enabled, then refreshes every broadcasting guest view.
        // Broadcasters get the mute button, and its click listener only when enabled. Viewers get
        // the mute icon. Both see the guest's current muted state.
        guestViewModel.isGuestMuteEnabled.observeViewLifecycle { muteEnabled ->
            val helper = requireGuestHelper()
            helper.streamerMuteEnabled = muteEnabled

            helper.guestStatuses.forEachIndexed { index, status ->
                if (status is GuestContentStatus.Broadcasting) {
                    val guestView = helper.guestViews[index]
                    val streamClientId = status.userId
                    val muted = status.guestData.isMuted
                    if (callback.isBroadcaster) {
                        guestView.setStreamerMuteBtnEnabled(helper.streamerMuteEnabled)
                        if (helper.streamerMuteEnabled) guestView.setMuteButtonClickListener(streamClientId)
                    } else {
                        guestView.setViewerMuteIconEnabled(helper.streamerMuteEnabled)
                    }
                    guestView.setStreamerMuted(muted)
                }
            }
        }

        guestViewModel.isVipEnabled.observeViewLifecycle { enabled ->
            requireGuestHelper().vipBadgeEnabled = enabled
        }

        // The first guest status decides whether the mode view shows the viewer gift icon. Every
        // broadcasting guest view then gets its gift button updated.
        guestViewModel.guestIconEnabled.observeViewLifecycle { viewerGiftingSupported ->
            val helper = requireGuestHelper()

            helper.giftButtonEnabled = viewerGiftingSupported

            helper.guestStatuses.firstOrNull()?.also { broadcastModeView.showViewerGiftIcon = helper.canShowGiftButton(it) }

            helper.guestStatuses.forEachIndexed { index, status ->
                if (status is GuestContentStatus.Broadcasting) {
                    helper.updateGiftButton(
                        helper.guestViews[index],
                        status.userId,
                        helper.canShowGiftButton(status)
                    )
                }
            }
        }

        // Stores whether goals are supported, then rebinds goals for each broadcasting guest.
        guestViewModel.goalsEnabled.observeViewLifecycle { streamGoalsSupported ->
            val helper = requireGuestHelper()

            helper.goalsEnabled = streamGoalsSupported

            helper.guestStatuses.forEach { status ->
                if (status is GuestContentStatus.Broadcasting) {
                    helper.bindGoals(status)
                }
            }
        }

        guestViewModel.activeGuestUpdates.observeViewLifecycle { broadcasting ->
            requireGuestHelper().onActiveGuestDataUpdated(broadcasting)
        }

        // Each guest or poll mode triggers a measurement of the video container on the main
        // thread. The callback receives its global visible bounds.
        val videoContainerBounds = broadcastViewModel.broadcastMode
            .filter { broadcastMode ->
                when (broadcastMode) {
                    is BroadcastMode.SingleGuest,
                    is BroadcastMode.MultiGuest,
                    is BroadcastMode.Poll -> true
                    else -> false
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap { Observable.just(Rect().also { videoContainer.getGlobalVisibleRect(it) }) }
        videoContainerBounds.observeViewLifecycle { rect ->
            callback.onVideoContainerBoundsChanged(rect)
        }

        broadcastViewModel.rightStreamerMuteVisible.observeViewLifecycle {
            BattlesView.animateVisibility(battlesView.rightMuteIcon, it)
        }

        broadcastViewModel.leftStreamerMuteVisible.observeViewLifecycle {
            BattlesView.animateVisibility(battlesView.leftMuteIcon, it)
        }

        broadcastViewModel.isMuteIcoVisible.observeViewLifecycle {
            broadcastModeView.changeMuteIcoVisibility(it)
        }

        broadcastViewModel.isViewerExtendedEndScreenEnabled.observeViewLifecycle {
            extendedEndScreenEnabled = it
        }

        // The four guest views in fixed order. Guest status index i always pairs with
        // guestViews[i].
        val guestViews = mutableListOf<GuestBroadcasterView>(
            view.findViewById(R.id.sns_guest_view),
            view.findViewById(R.id.sns_second_guest_view),
            view.findViewById(R.id.sns_third_guest_view),
            view.findViewById(R.id.sns_fourth_guest_view)
        )

        // The last argument gives the helper the current broadcast mode on demand.
        guestHelper = GuestHelper(
            guestViewModel,
            guestViews,
            broadcastModeView,
            animationsViewModel,
            callback.isBroadcaster,
            appSpecifics,
            callback.streamSurfaceViewProvider
        ) { broadcastViewModel.currentBroadcastMode }
        for (guestView in requireGuestHelper().guestViews) {
            guestView.setListener(this)
        }

        // The status list is replaced before the diff is dispatched, so updateCallback and the
        // per-index UI update both see the new list.
        guestViewModel.activeGuestStatusDiffs.observeViewLifecycle { (guests, diffResult) ->
            val helper = requireGuestHelper()
            helper.guestStatuses = guests
            diffResult.dispatchUpdatesTo(helper.updateCallback)
            helper.guestStatuses.forEachIndexed { index, status -> helper.updateGuestUi(helper.guestViews[index], status) }

            helper.guestStatuses.firstOrNull()?.also { broadcastModeView.showViewerGiftIcon = helper.canShowGiftButton(it) }
        }

        // Only the broadcaster's page shows guest audio levels. A guest who is not broadcasting,
        // or whose uid is missing from the map, shows level 0.
        guestViewModel.audioVolumes.observeViewLifecycle { audioLevelMap ->
            val helper = requireGuestHelper()
            if (callback.isBroadcaster) {
                helper.guestStatuses.forEachIndexed { index, status ->
                    val level = when (status) {
                        is GuestContentStatus.Broadcasting -> audioLevelMap[status.streamUid] ?: 0f
                        else -> 0f
                    }
                    helper.guestViews[index].muteView.setAudioVolumeLevel(level)
                }
            }
        }

        // On a viewer's page, a speaking uid lights the volume indicator of the unmuted
        // broadcasting guest with that uid. A uid of 0 matches the current user's own status.
        guestViewModel.speakingGuestUid.observeViewLifecycle { speakerId ->
            val helper = requireGuestHelper()
            if (!callback.isBroadcaster) {
                val views = helper.guestViews
                // Only one guest view shows the volume indicator at a time
                val alreadyAnimatingViewPosition = views.indexOfFirst { it.indicatorActive }

                // While one view already shows the indicator, only that view can show it again.
                // The indicator never moves to a second view at the same time.
                helper.guestStatuses.forEachIndexed { index, status ->
                    if (status is GuestContentStatus.Broadcasting &&
                        !status.guestData.isMuted &&
                        (speakerId == status.streamUid || speakerId == 0 && status.isCurrentUser) &&
                        (alreadyAnimatingViewPosition < 0 || alreadyAnimatingViewPosition == index)
                    ) {
                        views[index].showAudioVolumeIndicator()
                    }
                }
            }
        }

        // The next-guest game state drives the contestant box through onNextGuestStateChanged.
        nextGuestViewModel.gameState.observeViewLifecycle { state -> onNextGuestStateChanged(state) }

        // The join button in the box is offered only while the viewer's join state is CanJoin.
        nextGuestViewModel.viewerJoinState.observeViewLifecycle { state ->
            nextGuestContestantView.currentUserCanJoinGame = state is NextGuestJoinState.CanJoin
        }

        nextGuestViewModel.contestantCount.observeViewLifecycle { nextGuestCount ->
            nextGuestContestantView.setQueueCount(nextGuestCount)
        }

        nextGuestViewModel.viewerQueueCountEnabled.observeViewLifecycle {
            nextGuestContestantView.showQueueCountEnabled = it
        }

        // The cooldown animation is shown or hidden per battle side as the view model decides.
        broadcastViewModel.showBattleAnimationForLeftStreamer().observeViewLifecycle { show ->
            battlesView.showCooldownAnimation(true, show)
        }

        broadcastViewModel.showBattleAnimationForRightStreamer().observeViewLifecycle { show ->
            battlesView.showCooldownAnimation(false, show)
        }

        // A next guest call that the gateway refuses until the user verifies is such a demand
        nextGuestViewModel.nextGuestErrors.ofType(LiveForceVerificationException::class.java)
            .observeViewLifecycle { broadcastViewModel.eventSubject.onNext(it) }

        // While a next guest game runs the page is in the next guest mode (its contestant box shows)
        nextGuestViewModel.gameState
            .map { if (it is NextGuestState.GameEnded || it is NextGuestState.Unknown) BroadcastMode.Default else BroadcastMode.NextGuest }
            .distinctUntilChanged()
            .observeViewLifecycle { broadcastViewModel.eventSubject.onNext(it) }

        // A forced verification opens the liveness flow when the feature is enabled, with a
        // request code chosen by the exception's source. Without the feature, only an
        // unknown-error toast shows.
        broadcastViewModel.shouldForceVerification().observeViewLifecycle { exception ->
            if (snsFeatures.isEnabled(SnsFeature.LIVE_VERIFICATION)) {
                // Sources other than guest, next date and next guest use request code -1, which
                // onActivityResult does not map to a source.
                val requestCode = when (exception.source) {
                    Source.GUEST -> R.id.sns_request_liveness_flow_guest
                    Source.NEXT_DATE -> R.id.sns_request_liveness_flow_next_date
                    Source.NEXT_GUEST -> R.id.sns_request_liveness_flow_next_guest
                    else -> -1
                }
                startActivityForResult(
                    LivenessFlowActivity.createIntent(requireContext(), VerificationFlowType.LIVE),
                    requestCode
                )
            } else {
                ToastUtils.show(R.string.sns_error_unknown, requireContext())
            }
        }

        // Clicks on a challenge view in a child fragment arrive as a fragment result and are
        // passed to the view model.
        childFragmentManager.setFragmentResultListener("CHALLENGE_VIEW_CLICK_RESULT", viewLifecycleOwner) { _, result ->
            broadcastViewModel.onChallengeViewClicked(result)
        }

        broadcastViewModel.battleGiftingEnabled.observeViewLifecycle { isGiftingEnabled ->
            battlesView.giftingEnabled = isGiftingEnabled
        }

        // The headless fragment is present only while the broadcast is active and the user is
        // viewing. combineLatest emits only after both streams have a value, and all() needs both
        // to be true.
        val isViewing = callback.viewerState.map { it.isViewing }
        Observable.combineLatest(listOf(viewModel.broadcastActive, isViewing)) { values: Array<Any> ->
            values.all { it == true }
        }.observeViewLifecycle { isActive ->
            val tag = "broadcast-active-headless-fragment"
            val fragmentManager = childFragmentManager
            val headlessFragment = fragmentManager.findFragmentByTag(tag)
            if (isActive) {
                // It is added once under its tag and removed when either condition ends. Removal
                // allows state loss.
                if (headlessFragment == null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(BroadcastActiveHeadlessFragment(), tag)
                    transaction.commit()
                }
            } else if (headlessFragment != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(headlessFragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Adds the normal contest preview for the broadcast's streamer, unless one is already in the
     * container. A broadcast without details adds nothing.
     */
    private fun showContests(broadcast: Broadcast) {
        val userDetails = broadcast.userDetails
        if (userDetails != null) {
            addChildFragmentIfAbsent(R.id.sns_contests_container) {
                BroadcastContestPreviewFragment.newInstance(userDetails.tmgUserId, callback.isBroadcaster, DisplayMode.NORMAL)
            }
        }
    }

    /**
     * Adds a compact contest preview for each battle streamer in its side's container. Containers
     * that already hold one are skipped. Without a battle, nothing is added.
     */
    private fun showContestsInBattles() {
        val battle = currentBattle()
        if (battle != null) {
            val leftDetails = battle.firstStreamer.profile
            addChildFragmentIfAbsent(R.id.sns_battler_left_contests_container) {
                BroadcastContestPreviewFragment.newInstance(leftDetails.tmgUserId, callback.isBroadcaster, DisplayMode.COMPACT)
            }
            val rightDetails = battle.secondStreamer.profile
            addChildFragmentIfAbsent(R.id.sns_battler_right_contests_container) {
                BroadcastContestPreviewFragment.newInstance(rightDetails.tmgUserId, callback.isBroadcaster, DisplayMode.COMPACT)
            }
        }
    }

    /**
     * Applies a broadcast mode. The battle and poll modes are handled elsewhere and return at
     * once. Next date, next guest and every other non-guest mode each set the background animation
     * and the mode view.
     */
    private fun onBroadcastModeChanged(mode: BroadcastMode) {
        if (mode is BroadcastMode.Battle || mode is BroadcastMode.Poll) {
            return
        }
        val isSingleGuest = mode is BroadcastMode.SingleGuest
        if (!isSingleGuest && mode !is BroadcastMode.MultiGuest) {
            when (mode) {
                is BroadcastMode.NextDate -> {
                    // Next date stops the background animation and fades its frame in from alpha
                    // 0.
                    viewModel.backgroundAnimationEnabled.onNext(false)
                    nextDateBroadcastFrame.alpha = 0f
                    AnimationUtils.createVisibilityAnimator(
                        View.VISIBLE,
                        nextDateBroadcastFrame,
                        shortAnimationDuration.toLong()
                    ).start()
                    broadcastModeView.applyMode(mode)
                }
                is BroadcastMode.NextGuest -> {
                    viewModel.backgroundAnimationEnabled.onNext(false)
                    broadcastModeView.applyMode(mode)
                }
                else -> {
                    // Other non-guest modes re-enable the background animation where allowed and
                    // close any next-date box.
                    updateBackgroundAnimation(true)
                    if (isNextDateMode()) {
                        hideNextDate()
                    }
                    broadcastModeView.applyMode(mode)
                }
            }
        } else {
            val helper = requireGuestHelper()

            // Read before helper.broadcastMode is reassigned below. Moving the assignment above this
            // line would make it true for every single-guest mode.
            val previousSingleGuest = helper.broadcastMode is BroadcastMode.SingleGuest
            val modeView = broadcastModeView
            // applyMode runs here only when both the previous and the new mode are single guest.
            if (previousSingleGuest && isSingleGuest) {
                modeView.applyMode(mode)
            }

            helper.broadcastMode = mode

            // In multi-guest mode, a tap outside the guests is published. Other guest modes clear
            // that listener.
            if (mode is BroadcastMode.MultiGuest) {
                modeView.setOnClickListener { guestViewModel.onOutsideGuestClickedSubject.onNext(Unit) }
            } else {
                modeView.setOnClickListener(null)
            }

            // The first guest view follows the single-guest display and has its volume indicator
            // reset to 0. In multi-guest mode it drops to the small display.
            val singleGuestView = helper.guestViews.first()
            if (isSingleGuest) {
                singleGuestView.setDisplayMode(mode.display)
                singleGuestView.showClickIcon()
                val muteView = singleGuestView.muteView
                val volumeAnimator = muteView.volumeAnimator
                if (volumeAnimator.isRunning) {
                    volumeAnimator.cancel()
                }
                muteView.volumeIndicator.volumeLevel = 0f
            } else {
                singleGuestView.setDisplayMode(GuestDisplay.SMALL)
            }
        }
    }

    /**
     * Maps the next-guest game state to the contestant box's content state. Unknown states change
     * nothing.
     */
    private fun onNextGuestStateChanged(state: NextGuestState) {
        when (state) {
            is NextGuestState.Waiting -> {
                nextGuestContestantView.setContentState(NextGameContestantView.ContentState.WAITING)
            }
            is NextGuestState.Loading -> {
                // The contestant's image, gift count and name are filled in while loading, before
                // the content is shown.
                nextGuestContestantView.apply {
                    val contestant = state.contestantData
                    contestantData = contestant
                    currentUserInBox = state.isCurrentUser
                    loadContestantImage(contestant.image.large)
                    setGiftCount(contestant.giftCount)
                    setName(contestant.fullName)
                    setContentState(NextGameContestantView.ContentState.LOADING)
                }
            }
            is NextGuestState.ContestantInBox -> {
                val contestant = state.contestantData
                val stream = if (state.isCurrentUser) {
                    // The current user sees their own preview surface. Other contestants' video
                    // comes from their stream client id.
                    callback.streamSurfaceViewProvider.getPreviewSurfaceView()
                } else {
                    callback.streamSurfaceViewProvider.getSurfaceView(contestant.streamClientId)
                }
                nextGuestContestantView.apply {
                    // Contestant details are set here only for the current user. Other contestants
                    // already got theirs in the loading state.
                    if (state.isCurrentUser) {
                        contestantData = contestant
                        currentUserInBox = state.isCurrentUser
                        setGiftCount(contestant.giftCount)
                        setName(contestant.fullName)
                    }
                    stream?.also(this::attachSurfaceView)
                    setContentState(NextGameContestantView.ContentState.CONTENT_SHOWN)
                }
            }
            is NextGuestState.ContestantEndAnimation -> {
                nextGuestContestantView.setContentState(NextGameContestantView.ContentState.CONTESTANT_END_ANIMATION)
            }
            is NextGuestState.ContestantLeftBox -> {
                nextGuestContestantView.resetToWaiting()
            }
            is NextGuestState.GameEnded -> {
                // When the game ends, the queue count goes to 0, the box resets and any queue
                // animation is cancelled.
                nextGuestContestantView.apply {
                    setQueueCount(0)
                    resetToWaiting()
                    queueAnimator?.cancel()
                }
            }
            else -> {
            }
        }
    }

    /**
     * When the page stops being visible while it shows a broadcast's host video, the surface is
     * destroyed and the broadcast reloaded. With no host surface left, the reload brings back the
     * loading state.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val wasVisibleToUser = userVisibleHint

        super.setUserVisibleHint(isVisibleToUser)

        val broadcast = hasEndedBroadcast

        if (broadcast != null && wasVisibleToUser && !isVisibleToUser && hostSurfaceView != null &&
            activity != null && !requireActivity().isFinishing
        ) {
            if (appSpecifics is VPaasAppSpecifics) {
                removeFpsView()
            }

            SurfaceViewHelper.removeFromParentAndDestroy(hostSurfaceView)
            hostSurfaceView = null

            onBroadcastLoad(broadcast)
        }
    }

    /**
     * Opens the left streamer's profile, but only when a battle is set and no loading screen is
     * up.
     */
    override fun onLeftHeaderClicked() {
        if (canInteractWithBattle()) {
            onStreamerClicked(battle!!.firstStreamer)
        }
    }

    /**
     * Toggles following the second streamer, if a battle is set.
     */
    override fun onRightFollowClicked() {
        val battle = currentBattle() ?: return
        toggleStreamerFollow(battle.secondStreamer)
    }

    /**
     * The send-gift button opens the regular gift menu through the callback.
     */
    fun onSendGiftClicked() {
        callback.openGiftMenu()
    }

    /**
     * A guest view tap in a non-large layout publishes that view's id.
     */
    fun onGuestViewClicked(viewId: Int) {
        guestViewModel.guestSelectedSubjectInNonLarge.onNext(viewId)
    }

    /**
     * Every stream observed this way is bound to viewLifecycleOwner, so its subscription ends when
     * the view is destroyed.
     */
    override fun <T> Observable<T>.observeViewLifecycle(block: (T) -> Unit) = observeWithOwner(viewLifecycleOwner, block)

    /**
     * Forwards next-date box events to the callback. A heart break and an expired blind date both
     * skip the contestant. Cancelling leaves the game.
     */
    inner class NextDateContestantListener : NextDateContestantView.ClickListener {
        override fun onLoveMeterTapped(pressCount: Int) {
            callback.onNextDateVote(pressCount)
        }

        override fun onDateRequested() {
            callback.onNextDateMatch()
        }

        // The action url is not used; the contestant's profile opens by their user id.
        override fun onContestantAction(tmgUserId: String, actionUrl: String) {
            callback.showUserProfile(tmgUserId, null, null, false)
        }

        override fun onHeartBreakFinished() {
            callback.onNextDateSkip()
        }

        override fun onBlindDateExpired() {
            callback.onNextDateSkip()
        }

        override fun onCancelled() {
            callback.onNextDateLeave()
        }
    }

    /**
     * Tags used to find child fragments again, the keys of the saved state and the argument keys
     * read when a viewer's page loads.
     */
    companion object {
        private const val TAG = "BroadcastFragment"
        private const val GIFT_MENU_TAG = "BattlesGiftMenuDialogFragment"
        private const val PREPARE_TAG = "BroadcastPrepareStartFragment"
        private const val START_PAGE_TAG = "BroadcastStartFragment"

        /**
         * Keys of saved state. They must match between onSaveInstanceState and the restore in
         * onCreate.
         */
        private const val STATE_FOLLOWING = "following"
        private const val STATE_HAS_ENDED = "has_ended"
        private const val STATE_BROADCAST_ID = "broadcast_id"
        private const val STATE_LAST_IN_PAGER = "last_in_pager"
        private const val STATE_UNSUPPORTED_SCREEN_TYPE = "unsupported_screen_type"
        private const val STATE_LOADING_DELAY = "loading_delay_in_millis"

        /**
         * Argument keys read in onViewCreated when a viewer's page has no restored broadcast.
         */
        private const val ARG_BROADCAST_ID = "BroadcastFragment.ARG_BROADCAST_ID"
        private const val ARG_LAST_IN_PAGER = "BroadcastFragment.LAST_IN_PAGER"
        private const val ARG_LOADING_DELAY_MILLIS = "BroadcastFragment.LOADING_DELAY_MILLIS"
    }
}
