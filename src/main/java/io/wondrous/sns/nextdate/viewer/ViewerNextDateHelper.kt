/*
 * Binds a live-broadcast viewer's next-date controls to its view model. The constructor looks up
 * the join-queue views and observes the view model's LiveData streams, turning each emission into
 * a view change, a dialog dismissal, a tooltip or a listener callback. User choices come back
 * through onReportDialogResult, which maps request codes and button results onto view model calls
 * such as joining, leaving or skipping the line. broadcastId is lateinit and is read by onReset,
 * the skip-line confirmation and updateQueueStatus, so it must be assigned before any of them run.
 * The queue position decides the join container's click action, the heart state and the status
 * labels.
 */
package io.wondrous.sns.nextdate.viewer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.meetme.broadcast.service.StreamingViewModel
import com.meetme.util.android.DialogFragmentUtils
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ui.TooltipCallbackAdapter
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.utils.rxjava.plusAssign
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.LiveBroadcastTooltipsHelper
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.nextdate.NextDateBadge
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsNextDateGameData
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.nextdate.NextDateListener
import io.wondrous.sns.nextdate.datenight.DateNightModalDialogUtils
import io.wondrous.sns.util.ThemeUtils
import io.wondrous.sns.util.extensions.formatNumber
import io.wondrous.sns.util.extensions.isTrue
import io.wondrous.sns.util.extensions.safeLet
import io.wondrous.sns.util.rx.ErrorSafeConsumer
import sns.profile.edit.page.SnsProfileEditPagerFragment
import video.VideoStreamer

class ViewerNextDateHelper @JvmOverloads constructor(
    activity: AppCompatActivity,
    nextDateListener: NextDateListener,
    viewModel: ViewerNextDateViewModel,
    val appSpecifics: SnsAppSpecifics,
    val tooltipHelper: TooltipHelper,
    val liveBroadcastTooltipsHelper: LiveBroadcastTooltipsHelper? = null
) : io.wondrous.sns.nextdate.BaseNextDateHelper(activity, nextDateListener, viewModel) {

    companion object {
        const val defaultQueueIndex = 0
    }

    /**
     * Typed reference to the same view model handed to the base class, used for the viewer-only
     * members.
     */
    val viewModel3: ViewerNextDateViewModel = viewModel

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so callers
     * set it before onReset, a skip-line confirmation or any nonzero queue position.
     */
    lateinit var broadcastId: String

    /**
     * Views are looked up once at construction, so the activity layout must already be set when
     * the helper is created.
     */
    val joinQueueContainer: View = activity.findViewById(R.id.sns_next_date_viewer_join_queue_container)
    val joinLabel: View = activity.findViewById(R.id.sns_next_date_viewer_join_label)
    val heartView: ImageView = activity.findViewById(R.id.sns_next_date_viewer_heart)
    val queueStatusView = activity.findViewById<TextView>(R.id.sns_next_date_viewer_queue_status)
    val positionInQueueView = activity.findViewById<TextView>(R.id.sns_next_date_viewer_position_in_queue)

    /**
     * Computed on first use and then shared by every join-container visibility animation.
     */
    private val shortAnimationDuration: Long by lazy {
        DialogUtils.getShortAnimationDuration(activity.resources, 0).toLong()
    }

    /**
     * Each observer is tied to the activity's lifecycle, so no callback runs after the activity is
     * destroyed.
     */
    init {
        viewModel3.viewerState.observe(activity) { state ->
            if (state == 7) {
                animateJoinQueueVisibility(false)
            }
        }
        // no-op, keeps the profile loaded
        viewModel3.currentUserProfile.observe(activity) { }
        // Disabling the container before the fade stops clicks while it is animating out.
        viewModel3.joinQueueHidden.observe(activity) {
            joinQueueContainer.isEnabled = false
            animateJoinQueueVisibility(false)
        }
        // getContentIfNotHandled yields null once an event has been consumed, so the cancel
        // callback fires once per event even if the value is delivered again.
        viewModel3.nextDateCancelled.observe(activity) { event ->
            event.getContentIfNotHandled()?.let {
                nextDateListener.onNextDateCancelled()
            }
        }
        // Every queue position goes through updateQueueStatus, which swaps between the join and
        // waiting layouts.
        viewModel3.queueInfo.observe(activity) {
            updateQueueStatus(it.position)
        }
        viewModel3.blindedModeMessage.observe(activity) {
            nextDateListener.onSwitchToBlindedMode(it.message)
        }
        viewModel3.gutterAlert.observe(activity) {
            nextDateListener.onShowGutterAlert(it.message, it.tooltipDrawableResId)
        }
        viewModel3.queueDialogsDismissed.observe(activity) { event ->
            event.getContentIfNotHandled()?.let {
                dismissQueueDialogs()
            }
        }
        viewModel3.toastMessage.observe(activity) { messageResId ->
            Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show()
        }
        viewModel3.gameEnding.observe(activity) {
            if (it) {
                nextDateListener.onNextDateGameEnding()
            }
        }
        viewModel3.avatarPlaceholder.observe(activity) {
            if (!it.isShowing) {
                nextDateListener.onNextDateAvatarPlaceHolderHide()
            } else {
                nextDateListener.onNextDateAvatarPlaceHolderShow()
            }
        }
        // The helper's own dismiss runs first, closing queue and skip-line dialogs before the
        // listener hears that the group finished.
        viewModel3.nextGroupFinished.observe(activity) {
            dismiss()
            nextDateListener.onNextGroupFinished()
        }
        viewModel3.dismissEvent.observe(activity) {
            nextDateListener.onDismiss()
        }
        viewModel3.joinQueueVisibility.observe(activity) { visible ->
            animateJoinQueueVisibility(visible)
        }
        viewModel3.hideQueueDialogs.observe(activity) {
            if (it) {
                dismissQueueDialogs()
            }
        }
        viewModel3.finishActivity.observe(activity) {
            activity.finish()
        }
        viewModel3.permissionsRequest.observe(activity) {
            nextDateListener.executeWhenPermissionsAvailable(it)
        }
        viewModel3.joinButtonTooltip.observe(activity) {
            showJoinButtonTooltip()
        }
        // Only an event not yet handled shows the tooltip.
        viewModel3.skippedInQueueTooltip.observe(activity) { event ->
            if (event.getContentIfNotHandled() != null) {
                showSkippedInQueueTooltip()
            }
        }
        viewModel3.skipLineDialogsDismissed.observe(activity) {
            dismissSkipLineDialogs()
        }
        viewModel3.clearMessages.observe(activity) { message ->
            nextDateListener.onClearMessagesEvent(message)
        }
        viewModel3.filtersErrorDialog.observe(activity) { dialog ->
            dialog.show(activity.supportFragmentManager, "filters_error_dialog")
        }
        // Game data from this stream carries no status, so no Date Night status is forwarded from
        // here.
        viewModel3.gameData.observe(activity) { gameData ->
            onNextDateGameUpdated(gameData)
        }
        viewModel3.viewerWasParticipantDialog.observe(activity) { dialog ->
            dialog.show(activity.supportFragmentManager, "viewer_was_participant")
        }
        viewModel3.leaveQueueRequest.observe(activity) { event ->
            event.getContentIfNotHandled()?.let {
                showLeaveQueueDialog()
            }
        }
        viewModel3.dateNightStarted.observe(activity) {
            nextDateListener.onDateNightStarted()
        }
        viewModel3.reportRequestError.observe(activity) {
            dismissQueueDialogs()
        }
        // This stream supplies a status, which onNextDateGameUpdated forwards only for Date Night
        // eligible games.
        viewModel3.gameDataWithStatus.observe(activity) { (gameData, status) ->
            onNextDateGameUpdated(gameData, status)
        }
        viewModel3.heartActivated.observe(activity) {
            heartView.isActivated = it
        }
        viewModel3.dismissRequest.observe(activity) {
            dismiss()
        }
        // Any SnsProfileEditPagerFragment passed to this lambda gets a DispatchQueueCallback, so a
        // profile saved while loading notifies the view model.
        activity.supportFragmentManager.b { _, fragment ->
            if (fragment is SnsProfileEditPagerFragment) {
                fragment.callback = DispatchQueueCallback(this)
            }
        }
    }

    /**
     * The log line runs only for VPaasAppSpecifics; the cancel callback, dialog dismissals and
     * base dismiss run in that order for every app.
     */
    override fun dismiss() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("ViewerNextDateHelper", "call endNextDateGame")
        }

        // The same comparison of remaining seconds with currentPosition gates the leave-stream
        // confirmation in onReportDialogResult.
        if (loading && nextDateListener.getRemainingSeconds() == nextDateViewModel.currentPosition) {
            nextDateListener.onNextDateCancelled()
        }

        dismissQueueDialogs()
        dismissSkipLineDialogs()

        super.dismiss()
    }

    override fun onReset() {
        if (appSpecifics is VPaasAppSpecifics) {
            Log.v("ViewerNextDateHelper", "fetchNextDateStatusOnResumeBroadcast - broadcastId: $broadcastId")
        }

        // The status is fetched only once the current user profile has loaded; the no-op observer
        // in init keeps that LiveData active. A null profile skips the fetch, and nothing here
        // retries it.
        val id = broadcastId
        val isLoading = loading
        val remainingSeconds = nextDateListener.getRemainingSeconds()
        val profile = viewModel3.currentUserProfile.value
        if (profile != null) {
            viewModel3.fetchNextDateStatus(id, remainingSeconds, profile.userId(), isLoading)
        }
    }

    override fun onReportDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Base handling runs first; only the first matching branch of the when below then runs.
        super.onReportDialogResult(requestCode, resultCode, data)

        when {
            // content guidelines were shown and accepted
            requestCode == R.id.sns_request_content_guidelines_next_date -> {
                // The guidelines fragment is removed whatever the result, but the viewer joins
                // only on RESULT_OK while still loading.
                FragmentUtils.removeFragment(activity.supportFragmentManager, "ContentGuidelinesFragment")
                if (resultCode == Activity.RESULT_OK && loading) {
                    viewModel3.joinLine(nextDateListener.getRemainingSeconds())
                }
            }
            // leaving the game was confirmed, or leaving the line was chosen in the leave queue dialog
            (requestCode == R.id.sns_request_leave_next_date_game_dialog) && resultCode == DialogInterface.BUTTON_POSITIVE ||
            requestCode == R.id.sns_request_leave_next_date_queue_dialog && resultCode == DialogInterface.BUTTON_NEUTRAL -> {
                // In showLeaveQueueDialog the neutral button is "leave line" and the positive one
                // is "keep waiting", so only neutral reaches here for that request code.
                viewModel3.leaveNextDate()
            }
            requestCode == R.id.sns_request_nd_skip_line_dialog -> {
                when (resultCode) {
                    // Neutral on the skip-line dialog opens the leave-queue dialog instead of
                    // skipping.
                    DialogInterface.BUTTON_NEUTRAL -> showLeaveQueueDialog()
                    DialogInterface.BUTTON_POSITIVE -> {
                        val id = broadcastId
                        val event = viewModel3.skipLineDialog.value
                        // skipLine runs only when both the dialog event's content and the
                        // skip-line state are non-null; otherwise the confirmation does nothing.
                        safeLet(event?.content, viewModel3.skipLineState.value) { dialogData, skipLineState ->
                            viewModel3.skipLine(id, dialogData, skipLineState)
                        }
                    }
                }
            }
            requestCode == R.id.sns_request_success_date_animation_finished -> {
                nextDateListener.onDateNightStarted()
            }
            requestCode == R.id.sns_request_date_night_learn_more_dialog && resultCode == DialogInterface.BUTTON_POSITIVE -> {
                // When loading and the remaining seconds equal currentPosition, a leave-stream
                // confirmation is shown instead of emitting a learn-more click.
                if (loading && nextDateListener.getRemainingSeconds() == nextDateViewModel.currentPosition) {
                    DateNightModalDialogUtils.createLeaveStreamConfirmationDialog(activity)
                        .show(activity.supportFragmentManager, "leave_stream_confirmation")
                } else {
                    viewModel3.dateNightLearnMoreClicks.onNext(Unit)
                }
            }
        }
    }

    /**
     * True only while loading and the viewer is in line, meaning a nonzero queue position or
     * viewer state 3; missing queue info counts as position 0. Example: loading, position 0, state
     * 3 gives true; loading, position 0, state 5 gives false. Before returning true it clears the
     * leave-game or leave-queue dialog event to null.
     */
    override fun isEnabled(): Boolean {
        val queuePosition = viewModel3.queueInfo.value?.position ?: 0
        return if (loading) {
            val isNotInLine = queuePosition == 0 && viewModel3.viewerState.value != 3
            if (!isNotInLine) {
                when {
                    viewModel3.isInGame -> viewModel3.leaveGameDialogEvent.value = null
                    viewModel3.isInQueue -> viewModel3.leaveQueueDialogEvent.value = null
                    else -> {}
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Starting from alpha 0 makes the show animation fade in from transparent. A null viewer state
     * leaves the container untouched, and state 7 keeps it hidden. Each time loading starts, the
     * join flag and skip-line state are reset.
     */
    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        if (loading) {
            val viewerState = viewModel3.viewerState.value
            if (viewerState != null && viewerState != 7) {
                joinQueueContainer.alpha = 0f
                animateJoinQueueVisibility(true)
            }
            viewModel3.joinRequested = false
            viewModel3.skipLineState.value = ViewerNextDateViewModel.INITIAL_SKIP_LINE_STATE
        } else {
            animateJoinQueueVisibility(false)
        }
    }

    /**
     * Blur wins over face obscuring: face events are subscribed only when blur is off and the
     * face-obscure config has enabled, faceDetectionEnabled and nextDateEnabled all true.
     */
    fun startVideoEffects(streamer: VideoStreamer, streamingViewModel: StreamingViewModel, timestamp: Long) {
        if (videoConfig.isBlurEnabled) {
            // now is captured at call time, so the blur duration is computed against this moment
            // and the given timestamp, not against when the config arrives.
            val now = viewModel3.timeProvider.currentTimeMillis()
            val disposable = viewModel3.configRepository.nextDateConfig
                .map { it.blurConfig }
                .map { blurConfig -> viewModel3.blurDuration(blurConfig, now, timestamp) }
                .doOnSubscribe { viewModel3.onVideoBlurSubscribed() }
                .compose(viewModel3.rxTransformer.composeSchedulers())
                .subscribe(
                    { duration -> viewModel3.blurVideo(streamer, duration) },
                    { error -> viewModel3.onVideoBlurFailed(error) })
            // The subscription is added to the view model's disposables rather than held by this
            // helper.
            viewModel3.disposables += disposable
        } else {
            val config = viewModel3.faceObscureConfig()
            if (isTrue(config?.let { it.enabled && it.faceDetectionEnabled && it.nextDateEnabled })) {
                if (viewModel3.faceObscureConfig() != null) {
                    if (viewModel3.appSpecifics is VPaasAppSpecifics) {
                        Log.i("ViewerNextDateViewModel", "Applying Face Tracking.")
                    }
                    val disposable = streamingViewModel.faceEvents
                        .subscribeOn(zt.a_2.b())
                        .observeOn(bt.a_2.a())
                        .subscribe(
                            { faceEvent -> viewModel3.onFaceEvent(faceEvent) },
                            { error -> Log.w("ViewerNextDateViewModel", "Error applying face tracking.", error) })
                    // The face-event subscription joins the same disposable set as the blur one.
                    viewModel3.disposables += disposable
                }
            }
        }
    }

    /**
     * With liveBroadcastTooltipsHelper the builder is passed as a lambda and created only when
     * that helper calls it; without it the builder is created and shown here at once.
     */
    fun showJoinButtonTooltip() {
        val tooltipsHelper = liveBroadcastTooltipsHelper
        if (tooltipsHelper != null) {
            tooltipsHelper.showTooltip(
                R.id.sns_tooltip_next_date_join_button, activity, { createJoinButtonTooltip() }, null)
        } else {
            val builder = createJoinButtonTooltip()
            builder.b()
            ly.g_2(activity, builder).l()
        }
    }

    /**
     * Both paths report onSkippedTooltipClosed under the same rule: only when the close was by the
     * user and touched.
     */
    fun showSkippedInQueueTooltip() {
        val tooltipsHelper = liveBroadcastTooltipsHelper
        if (tooltipsHelper != null) {
            tooltipsHelper.showTooltip(
                R.id.sns_tooltip_next_date_skipped_in_queue,
                activity,
                { createSkippedInQueueTooltip() },
                TooltipCallbackAdapter({ _, byUser, touched ->
                    if (byUser && touched) {
                        viewModel3.onSkippedTooltipClosed()
                    }
                }))
        } else {
            val builder = createSkippedInQueueTooltip()
            // All other callback members delegate to tooltipHelper; only c is overridden.
            val callback = object : ly.c_2 by tooltipHelper {
                override fun c(view: ly.f_2, byUser: Boolean, touched: Boolean) {
                    if (byUser && touched) {
                        viewModel3.onSkippedTooltipClosed()
                    }
                }
            }
            builder.e()
            builder.p = callback
            builder.b()
            ly.g_2(activity, builder).l()
        }
    }

    /**
     * Anchored above joinQueueContainer; this builder differs from createSkippedInQueueTooltip
     * only in its id, style and text.
     */
    fun createJoinButtonTooltip() = tooltipHelper.create(R.id.sns_tooltip_next_date_join_button).apply {
        f(R.style.Sns_TooltipLayout_NextDate)
        a(joinQueueContainer, ly.e_2.TOP)
        e()
        r = true
        d(activity.resources, R.string.sns_next_date_join_button_tooltip)
        e()
        f = 22
        g = 5000L
    }

    fun createSkippedInQueueTooltip() = tooltipHelper.create(R.id.sns_tooltip_next_date_skipped_in_queue).apply {
        f(R.style.Sns_TooltipLayout_NextDate_SkippedInQueue)
        a(joinQueueContainer, ly.e_2.TOP)
        e()
        r = true
        d(activity.resources, R.string.sns_next_date_skippen_in_queue_tooltip)
        e()
        f = 22
        g = 5000L
    }

    /**
     * Both overrides end in joinLine with the current remaining seconds: a forwards its int to c,
     * which ignores it.
     */
    class JoinLineSnackbarCallback(private val helper: ViewerNextDateHelper)
        : Snackbar.a_2() {
        override fun a(i: Int, snackbar: Snackbar?) {
            c(i)
        }

        override fun c(transientBottomBar: Int) {
            helper.viewModel3.joinLine(helper.nextDateListener.getRemainingSeconds())
        }
    }

    /**
     * The first three tags match those used in showLeaveQueueDialog and the filters-error and
     * viewer-was-participant observers in init.
     */
    fun dismissQueueDialogs() {
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, "leave_date_queue_dialog")
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, "filters_error_dialog")
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, "viewer_was_participant")
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, "leave_game_dialog")
    }

    /**
     * VISIBLE or GONE is the end state; the animator starts at once, so repeated calls each start
     * a new animation.
     */
    fun animateJoinQueueVisibility(visible: Boolean) {
        val end: Int = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        DialogUtils.animateVisibility(end, joinQueueContainer, shortAnimationDuration).start()
    }

    /**
     * One dismissal per skip-line dialog type, each found by that type's tag.
     */
    fun dismissSkipLineDialogs() {
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, SkipLineDialogType.SKIP_LINE.tag)
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, SkipLineDialogType.SKIP_OR_LEAVE_LINE.tag)
        DialogFragmentUtils.dismiss(activity.supportFragmentManager, SkipLineDialogType.SKIP_LINE_CANCELED.tag)
    }

    /**
     * Game data is always stored; the status is forwarded only when it is non-null and the badges
     * include the DATE_NIGHT_ELIGIBLE badge name.
     */
    @JvmOverloads
    fun onNextDateGameUpdated(gameData: SnsNextDateGameData, status: SnsDateNightEventStatus? = null) {
        viewModel3.updateGameData(gameData)

        if (status != null) {
            if (gameData.badges.contains(NextDateBadge.DATE_NIGHT_ELIGIBLE.badgeName)) {
                viewModel3.dateNightEventStatus.onNext(status)
            }
        }
    }

    /**
     * Only onSaved acts, and only while the helper is loading; cancel and error are ignored.
     */
    class DispatchQueueCallback(private val helper: ViewerNextDateHelper) : SnsProfileEditPagerFragment.Callback {
        override fun onCancel() {}
        override fun onError() {}
        override fun onSaved() {
            if (helper.loading) {
                helper.viewModel3.onProfileUpdated()
            }
        }
    }

    /**
     * The result returns to onReportDialogResult under sns_request_leave_next_date_queue_dialog,
     * where only the neutral "leave line" button leaves; the positive "keep waiting" button hits
     * no branch.
     */
    fun showLeaveQueueDialog() {
        ModalBuilder(activity).apply {
            title = activity.getString(R.string.sns_next_date_end_dialog_title)
            message = activity.getString(R.string.sns_next_date_viewer_leave_queue_dialog_body)
            positiveButtonText = activity.getString(R.string.sns_next_date_keep_waiting_btn)
            neutralButtonText = activity.getString(R.string.sns_next_date_leave_line_btn)
            themeResId = ThemeUtils.resolveAttribute(
                R.attr.snsModalDialogTheme,
                this.context).resourceId
            cancelable = true
            build().showWithTarget(
                R.id.sns_request_leave_next_date_queue_dialog, activity.supportFragmentManager, "leave_date_queue_dialog")
        }
    }

    /**
     * Position 0 is handled as out of line: the queue subscription is disposed, the heart is off,
     * a click joins the line and the labels hide, and the listener receives true. Any other
     * position shows the waiting layout; for example position 1 shows "1" with the "you are next"
     * text, and position 4 shows "4" with the in-line text.
     */
    fun updateQueueStatus(position: Int) {
        val isInQueue = position == 0
        nextDateListener.setEnabled(isInQueue)
        if (isInQueue) {
            viewModel3.queueSizeDisposable?.dispose()

            heartView.isActivated = false
            joinQueueContainer.setOnClickListener { viewModel3.joinLine(nextDateListener.getRemainingSeconds()) }
            queueStatusView.visibility = View.GONE
            positionInQueueView.visibility = View.GONE
        } else {
            val id = broadcastId
            val disposable = viewModel3.queueSizeDisposable
            // A new subscription starts only when none exists or the last one was disposed, so
            // repeated nonzero positions share one stream.
            if (disposable == null || disposable.isDisposed) {
                // The disposable is kept in queueSizeDisposable, so position 0 can dispose it, and
                // also in the view model's general set.
                viewModel3.queueSizeDisposable = viewModel3.nextDateRepository.getQueueUpdates(id)
                    .subscribeOn(zt.a_2.b())
                    .observeOn(bt.a_2.a())
                    .subscribe(ErrorSafeConsumer.create(
                        { queueInfo -> viewModel3.onQueueUpdated(queueInfo) },
                        { throwable -> viewModel3.onQueueUpdateFailed(throwable) }
                    ))
                    .also { viewModel3.addDisposable(it) }
            }

            heartView.isActivated = true

            // In line, a click on the join container opens the leave-queue dialog instead of
            // joining.
            joinQueueContainer.setOnClickListener { showLeaveQueueDialog() }
            queueStatusView.visibility = View.VISIBLE
            positionInQueueView.visibility = View.VISIBLE
            positionInQueueView.text = formatNumber(position)
            if (position == 1) {
                queueStatusView.setText(R.string.sns_next_date_viewer_status_you_are_next)
            } else {
                queueStatusView.setText(R.string.sns_next_date_viewer_status_in_line)
            }
        }
    }
}
