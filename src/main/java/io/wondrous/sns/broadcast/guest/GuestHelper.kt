/*
 * Keeps a row of guest video views in step with an ordered list of guest statuses during a
 * broadcast. The owner assigns a new guestStatuses list and then reports the list differences to
 * updateCallback. The callback reorders guestViews so the first views match the statuses in order,
 * with unused views kept at the tail, and calls updateGuestUi to draw each slot. The gift button,
 * VIP badge and single-guest header are refreshed from the feature flags after each change.
 * Per-guest goal subscriptions stay in goalUpdates until clearGuests runs or bindGoals is called
 * again for that guest.
 */
package io.wondrous.sns.broadcast.guest

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListUpdateCallback
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.androidx.constraintlayout.constrainToParent
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.StreamSurfaceViewProvider
import io.wondrous.sns.broadcast.view.BroadcastModeView
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.ui.views.lottie.LoadingAnimation
import io.wondrous.sns.util.extensions.toVisibility
import sns.experimental.SnsFutureInternal
import com.meetme.broadcast.DebugConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@SnsFutureInternal
internal class GuestHelper(
        private val guestViewModel: GuestViewModel,
        val guestViews: MutableList<GuestBroadcasterView>,
        private val broadcastModeView: BroadcastModeView,
        private val animationsViewModel: BroadcastAnimationsViewModel,
        private val isBroadcaster: Boolean,
        private val appSpecifics: SnsAppSpecifics,
        private val streamProvider: StreamSurfaceViewProvider,
        private val currentBroadcastMode: () -> BroadcastMode
) {

    /**
     * View ids handed out by slot position in refreshGuestViews; guestViews may hold at most four
     * views, or the lookup there runs out of range.
     */
    private val guestViewIds = listOf(
            R.id.sns_guest_view,
            R.id.sns_second_guest_view,
            R.id.sns_third_guest_view,
            R.id.sns_fourth_guest_view
    )

    /**
     * Must already hold the new list when updateCallback is notified, because every callback
     * method reads statuses by their new index.
     */
    var guestStatuses: List<GuestContentStatus> = emptyList()

    val updateCallback = UpdateCallback()

    var broadcastMode: BroadcastMode = BroadcastMode.Default

    var streamerMuteEnabled = false

    var giftButtonEnabled = false

    var vipBadgeEnabled = false

    var viewerMuteEnabled = false

    var goalsEnabled = false

    /**
     * Goal subscriptions keyed by the status userId; each entry is disposed when that guest is
     * rebound or when all guests are cleared.
     */
    private val goalUpdates = HashMap<Int, Disposable>()

    /** Shows a broadcasting guest's goal on its slot while goals are enabled; else hides it. */
    fun bindGoals(status: GuestContentStatus.Broadcasting) {
        // Dropping and disposing the old subscription first keeps a guest from having two live
        // goal streams.
        goalUpdates.remove(status.userId)?.dispose()
        // The slot is looked up again on each call, so a goal emitted after the guest moved lands
        // on its current view; a guest no longer in the list gives null and nothing is drawn.
        val slot = { guestViews.getOrNull(guestStatuses.indexOfFirst { it.userId == status.userId }) }
        if (!goalsEnabled) {
            slot()?.setGoal(null)
            return
        }
        // Goal values are delivered on the main thread before they touch the view.
        goalUpdates[status.userId] = guestViewModel.goalUpdates(status.guestData.user.tmgUserId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ slot()?.setGoal(it.goal) }, {})
    }

    /**
     * Draws one slot for its status: a broadcasting guest gets its video surface and controls,
     * loading and empty slots get the placeholder, and an ended broadcast leaves the view
     * untouched.
     */
    fun updateGuestUi(guestBroadcasterView: GuestBroadcasterView, guestContentStatus: GuestContentStatus) {
        val broadcaster = isBroadcaster
        when (guestContentStatus) {
            is GuestContentStatus.Broadcasting -> {
                val (_, guestData, isCurrentUser) = guestContentStatus
                val guestUid = guestData.parseUserId()
                // The current user's own camera comes from the preview surface, and anyone else's
                // from the surface bound to the stream uid; a missing surface throws, so the
                // stream must be set up before this status is drawn.
                val surfaceView = if (isCurrentUser) {
                    streamProvider.getPreviewSurfaceView()
                } else {
                    streamProvider.getSurfaceView(guestContentStatus.streamUid)
                } ?: throw IllegalArgumentException("updateGuestUi: surfaceView is null on Broadcasting status guestUid = $guestUid")
                // The exit button is shown to the guest themself and to the host.
                guestBroadcasterView.setExitButtonVisibility(isCurrentUser || broadcaster)
                guestBroadcasterView.setExitButtonClickListener(guestContentStatus.userId)
                surfaceView.id = R.id.sns_broadcast_guest_video
                // A different surface replaces the old one, and the old one is destroyed first.
                if (guestBroadcasterView.surfaceView != surfaceView) {
                    DebugConfig.destroySurfaceView(guestBroadcasterView.surfaceView)
                    guestBroadcasterView.surfaceView = surfaceView
                }
                val parent = surfaceView.parent
                // Re-parenting happens only when the surface is not already in this view. The
                // surface is detached, placed at child index 0 so the controls above it stay on
                // top, and constrained to fill the view; tapping it reports the guest uid.
                if (parent != guestBroadcasterView) {
                    SurfaceViewHelper.removeFromParent(surfaceView)
                    surfaceView.setOnClickListener { guestViewModel.guestSelectedSubjectInNonLarge.onNext(guestUid) }
                    guestBroadcasterView.addView(surfaceView, 0)
                    val constraints = guestBroadcasterView.currentConstraints
                    constraints.constrainToParent(surfaceView)
                    constraints.applyTo(guestBroadcasterView)
                }
                // The loading animation is rebuilt on the surface's parent, which after the block
                // above is this view.
                guestBroadcasterView.loadingAnimation = LoadingAnimation(surfaceView.parent as ViewGroup)
                guestBroadcasterView.setConstraintVisibility(R.id.sns_guestUserLoading, View.GONE)

                updateGiftButton(guestBroadcasterView, guestContentStatus.userId, canShowGiftButton(guestContentStatus))
                guestBroadcasterView.setCameraButtonVisibility(guestContentStatus.isCurrentUser)
                guestBroadcasterView.setGuestName(getGuestName(guestData))
                updateVipBadge(guestContentStatus)

                val isMuted = guestData.isMuted
                // The host gets a tappable mute button when streamer mute is on, while viewers
                // only see the mute icon, gated by the same flag; the muted state is shown in both
                // cases.
                if (broadcaster) {
                    guestBroadcasterView.setStreamerMuteBtnEnabled(streamerMuteEnabled)
                    if (streamerMuteEnabled) {
                        guestBroadcasterView.setMuteButtonClickListener(guestUid)
                    }
                } else {
                    guestBroadcasterView.setViewerMuteIconEnabled(streamerMuteEnabled)
                }
                guestBroadcasterView.setStreamerMuted(isMuted)
            }
            is GuestContentStatus.Loading -> {
                guestBroadcasterView.setExitButtonVisibility(guestContentStatus.isCurrentUser || broadcaster)
                guestBroadcasterView.setExitButtonClickListener(guestContentStatus.userId)
                guestBroadcasterView.setCameraButtonVisibility(false)
                guestBroadcasterView.setRemoveGuestListener {
                    animationsViewModel.removeGuestAnimations(guestContentStatus.userName ?: return@setRemoveGuestListener)
                }
                // With a single guest the slot plays its background animation. Otherwise the
                // loading view is shown only while no surface is attached, so a slot still holding
                // a surface has the loading view hidden.
                if (guestStatuses.size == 1) {
                    guestBroadcasterView.startBackgroundAnimationIfVisible()
                } else {
                    val showVideo = guestBroadcasterView.surfaceView == null
                    guestBroadcasterView.setConstraintVisibility(R.id.sns_guestUserLoading, showVideo.toVisibility())
                    guestBroadcasterView.currentConstraints.applyTo(guestBroadcasterView)
                    guestBroadcasterView.setGuestName(getGuestName(guestContentStatus.guestData))
                }
            }
            is GuestContentStatus.Empty -> {
                // Empty slots are reset before the same placeholder rule as Loading is applied.
                guestBroadcasterView.reset()
                if (guestStatuses.size == 1) {
                    guestBroadcasterView.startBackgroundAnimationIfVisible()
                } else {
                    val showVideo = guestBroadcasterView.surfaceView == null
                    guestBroadcasterView.setConstraintVisibility(R.id.sns_guestUserLoading, showVideo.toVisibility())
                    guestBroadcasterView.currentConstraints.applyTo(guestBroadcasterView)
                }
            }
            is GuestContentStatus.ActiveBroadcastEnded -> Unit
        }
    }

    fun canShowGiftButton(guest: GuestContentStatus): Boolean {
        // True only for a viewer looking at another guest who is broadcasting. For any
        // non-broadcasting status the safe cast yields null, which is not equal to false, so the
        // method returns false.
        return giftButtonEnabled && !isBroadcaster && (guest as? GuestContentStatus.Broadcasting)?.isCurrentUser == false
    }

    private fun getGuestName(guestUser: Guest): String? {
        val userDetails = guestUser.user
        // Only verified users expose a first name; unverified ones get null.
        return if (userDetails.isVerified) orNoName(userDetails.firstName) else null
    }

    companion object {
        private const val INITIAL_INDEX = 0
    }

    internal fun clearGuests() {
        // Resets one view per current status, since only the first guestStatuses.size views are in
        // use.
        guestStatuses.forEachIndexed { index, _ ->
            guestViews[index].reset()
        }
        guestStatuses = emptyList()
        goalUpdates.values.forEach(Disposable::dispose)
        goalUpdates.clear()
    }

    fun onActiveGuestDataUpdated(activeGuest: GuestContentStatus.Broadcasting) {
        // Swaps in the new status for the matching userId without going through updateCallback, so
        // only the VIP badge and the single-guest header are redrawn here.
        guestStatuses = guestStatuses.map { currentGuestStatus ->
            if (currentGuestStatus.userId == activeGuest.userId) {
                activeGuest
            } else {
                currentGuestStatus
            }
        }
        updateVipBadge(activeGuest)
        if (guestStatuses.size == 1) {
            updateSingleGuestHeader(guestStatuses)
        }
    }

    fun updateGiftButton(guestBroadcasterView: GuestBroadcasterView, guestUid: Int, shouldDisplay: Boolean) {
        // The flag is checked again here, so a caller passing true still gets no button while
        // gifting is disabled; the click listener is set only when the button is visible.
        val visible = shouldDisplay && giftButtonEnabled
        guestBroadcasterView.setGiftButtonVisibility(visible)
        if (visible) {
            guestBroadcasterView.setGiftButtonClickListener(guestUid)
        }
    }

    private fun updateVipBadge(guestContentStatus: GuestContentStatus.Broadcasting) {
        val index = guestStatuses.indexOfFirst { it.userId == guestContentStatus.userId }
        // A guest not in the list has no view, so nothing is done.
        if (index < 0) {
            return
        }
        val guestBroadcasterView = guestViews[index]
        val user = guestContentStatus.guestData.user
        val badgeTier = user.badgeTier
        // One guest shows the badge as a bottom label, and several guests show it as an icon
        // label. For example, two guests with a tiered badge and VIP enabled give indicatorShown
        // false and loadingFlag true.
        val shouldShowHeaderLabel = guestStatuses.size == 1
        val shouldShow = vipBadgeEnabled && badgeTier != SnsBadgeTier.TIER_NONE
        guestBroadcasterView.indicatorShown =
            shouldShowHeaderLabel && shouldShow
        guestBroadcasterView.loadingFlag =
            !shouldShowHeaderLabel && shouldShow
        // Constraint sets are rewritten only when the view isn't loading, and the large set is
        // left out; the badge tier is set in every case.
        if (!guestBroadcasterView.isLoading) {
            for (constraintSet in guestBroadcasterView.constraintSets) {
                if (constraintSet != guestBroadcasterView.constraintsLarge) {
                    constraintSet.setVisibility(
                        R.id.sns_guestVipBadgeBottomLabel, guestBroadcasterView
                            .indicatorShown.toVisibility()
                    )
                    constraintSet.setVisibility(
                        R.id.sns_guestVipBadgeIconLabel, guestBroadcasterView
                            .loadingFlag
                            .toVisibility()
                    )
                }
            }
            guestBroadcasterView.currentConstraints.applyTo(guestBroadcasterView)
        }
        guestBroadcasterView.setVipBadge(badgeTier)
    }

    private fun updateSingleGuestHeader(guestsStatuses: List<GuestContentStatus>) {
        // The header name is set only when exactly one guest is present and its status yields a
        // guest.
        if (guestsStatuses.size == 1) {
            guestsStatuses.first().guest?.let {
                broadcastModeView.setGuestName(it.user.badgeTier, getGuestName(it), vipBadgeEnabled)
            }
        }
    }

    /**
     * Keeps guestViews ordered like guestStatuses by moving existing views rather than creating
     * them; each insert, removal or move then re-runs id assignment from the first affected
     * position.
     */
    inner class UpdateCallback : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            for (index in position until (position + count)) {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.i("GuestHelper", "Add guest status = ${guestStatuses[index]} index = $index")
                }
                // Takes a spare view from the tail and puts it at the new position, so a spare
                // must exist for every inserted guest.
                val pendingView = guestViews.removeLast()
                guestViews.add(index, pendingView)
                updateGuestUi(pendingView, guestStatuses[index])
            }
            refreshGuestViews(position)
        }

        override fun onRemoved(position: Int, count: Int) {
            for (index in position until (position + count)) {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.i("GuestHelper", "Remove guest index = $index")
                }
                // Removes at the fixed start position each time because later views shift down
                // after every removal; each removed view is reset and goes back to the tail as a
                // spare.
                val removedView = guestViews.removeAt(position)
                guestViews.add(removedView)
                removedView.reset()
            }
            refreshGuestViews(position)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            for (index in position until (position + count)) {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.i("GuestHelper", "Update guest status = ${guestStatuses[index]} index = $index")
                }
                // Changes redraw in place without moving views.
                val changedView = guestViews[index]
                updateGuestUi(changedView, guestStatuses[index])
            }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            if (appSpecifics is VPaasAppSpecifics) {
                Log.i("GuestHelper", "Move guest from $fromPosition to = $toPosition")
            }
            val removedView = guestViews.removeAt(fromPosition)
            guestViews.add(toPosition, removedView)
            // Ids are reassigned from the lower of the two positions, which is the first slot
            // whose view changed.
            refreshGuestViews(Math.min(fromPosition, toPosition))
        }

        private fun refreshGuestViews(significantIndexChanges: Int = INITIAL_INDEX) {
            // Each view from the start index onward takes the id for its new position.
            for (i in significantIndexChanges..guestViews.lastIndex) {
                val guestView = guestViews[i]
                guestView.id = guestViewIds[i]
            }
            if (guestStatuses.isNotEmpty()) {
                // Gift and VIP are refreshed for statuses from index 0 up to the smaller of the
                // last status index and the start index. For example, three statuses with a start
                // of 1 refresh statuses 0 and 1, while a start of 5 refreshes all three.
                val guestStatusesStop = guestStatuses.lastIndex.coerceAtMost(significantIndexChanges)
                if (guestStatusesStop >= 0) {
                    for (i in 0..guestStatusesStop) {
                        val guestStatus = guestStatuses[i]
                        if (guestStatus is GuestContentStatus.Broadcasting) {
                                updateGiftButton(guestViews[i], guestStatus.guestData.parseUserId(), canShowGiftButton(guestStatus))
                                updateVipBadge(guestStatus)
                        }
                    }
                }
            }
            // The header update is posted to the view's message queue, so it runs after the
            // current callback returns.
            broadcastModeView.post { updateSingleGuestHeader(guestStatuses) }
        }
    }
}
