/*
 * Hosts the chat input bar of a live broadcast. It forwards typed messages, gift picks and
 * shoutout taps to ChatInputViewModel and the BroadcastCallback, and turns the view models'
 * one-shot events into gift sheets, dialogs, toasts and tooltips. onCreate records the window's
 * soft-input mode and gets the activity-scoped view models. onViewCreated binds inputView and
 * subscribes every observer to the view lifecycle, and onDestroyView undoes the soft-input setup.
 * Flags such as giftSheetShowing, firstFreeGiftAvailable and roadblockActive are written by those
 * observers and read by the tooltip, animation and send methods, and the gift sheet is found in
 * the child fragment manager by the tag "i0".
 */
package io.wondrous.sns.chat.input

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.switchIfTrue
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.LiveBroadcastTooltipsHelper
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.chat.input.dialogs.GuidelineViolationDialog
import io.wondrous.sns.chat.input.view.SnsInputView
import io.wondrous.sns.chat.shoutouts.ShoutoutSendDialogFragment
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.economy.GiftMenuArgs
import io.wondrous.sns.economy.GiftsBottomSheet
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.livebonus.LiveBonusViewModel
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.liveonboarding.viewer.ViewerFirstGiftDialog
import io.wondrous.sns.profile.roadblock.ProfileRoadblockArgs
import io.wondrous.sns.profile.roadblock.ProfileRoadblockTriggerViewModel
import io.wondrous.sns.profile.roadblock.SnsProfileRoadblockDialogFragment
import io.wondrous.sns.theme.resolveResourceId
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.util.KeyboardUtils
import io.wondrous.sns.util.SoftInputUtils
import javax.inject.Inject
import sns.live.chat.ChatInputTooltipExtension
import sns.live.ext.tooltip.CompositeTooltipExtension
import sns.live.ext.tooltip.TooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import tooltip.ClosePolicy
import tooltip.TooltipPosition

/**
 * Acts as the input view's listener, the chat callbacks and the soft-input listener, so
 * SnsInputView and SoftInputUtils call back into this fragment rather than into the view models
 * directly.
 */
class ChatInputFragment : SnsDaggerFragment<ChatInputFragment>(), SnsInputView.InputListener,
    ChatCallbacks,
    SoftInputUtils.SoftInputListener {

    @Inject
    lateinit var snsAppSpecifics: SnsAppSpecifics
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var snsFeatures: SnsFeatures
    @Inject
    lateinit var snsTracker: SnsTracker

    @ViewModel
    lateinit var chatInputViewModel: ChatInputViewModel
    @ViewModel
    lateinit var broadcastViewModel: BroadcastViewModel

    @Inject
    lateinit var liveBroadcastTooltipsHelper: LiveBroadcastTooltipsHelper

    /**
     * Created in onCreate from a provider owned by the activity, so other fragments of the same
     * activity that ask for these classes get the same instances.
     */
    lateinit var liveBonusViewModel: LiveBonusViewModel
    lateinit var liveOnboardingViewModel: LiveOnboardingViewModel
    lateinit var roadblockViewModel: ProfileRoadblockTriggerViewModel
    /**
     * Only the PROFILE_ROADBLOCK observer in onViewCreated changes this; while true, onSendMessage
     * and onGiftSelected show the roadblock dialog instead of sending.
     */
    var roadblockActive: Boolean = false

    lateinit var inputView: SnsInputView

    /**
     * Captured in onCreate and written back to the window in onDestroyView.
     */
    var originalSoftInputMode: Int = 0
    /**
     * Mirrors isViewerOnboardingActive and is one of the conditions updateFirstFreeGiftTooltip
     * checks.
     */
    var firstFreeGiftAvailable: Boolean = false
    var hasGiftsLoaded: Boolean = false
    var shoutoutsEnabled: Boolean = false
    /**
     * Set true when the gift sheet "i0" is shown and false again in onDialogDismissed; while true,
     * tooltips stay hidden and updateGiftProgress will not start the animation.
     */
    var giftSheetShowing: Boolean = false
    var tooltipsEnabled: Boolean = true

    /**
     * Assigned in onAttach only when findBroadcastCallback finds one; otherwise any later use
     * throws UninitializedPropertyAccessException.
     */
    lateinit var callback: BroadcastCallback

    override fun createInjector() = FragmentInjector<ChatInputFragment> { getSnsComponent().inject(it) }

    /** Runs [action] with the event's content, if it has not been handled yet. */
    fun <T> handleEvent(event: LiveDataEvent<T>, action: (T) -> Unit) {
        event.getContentIfNotHandled()?.let { action(it) }
    }

    fun hideFirstFreeGiftTooltip() {
        inputView.dismissTooltip(R.id.sns_tooltip_first_free_gift)
    }

    /**
     * The keyboard is hidden in every case, but the input is touched only while visible, because
     * before onViewCreated inputView is not yet assigned and reading it would throw.
     */
    fun resetInputAfterSend() {
        KeyboardUtils.hideKeyboard(activity)
        if (!isVisible) {
            return
        }
        inputView.messageInput.setText(null)
        inputView.dismissTooltip(R.id.sns_tooltip_send_button)
        inputView.updateSendButtons()
        // Tells the view model the input closed, which can come back as inputClosedEvents and
        // dismiss the gift sheets again.
        chatInputViewModel.inputClosed.onNext(Unit)
        dismissGiftSheets()
        shoutoutDialog?.dismiss()
    }

    /**
     * Runs for each child attached, including ones the fragment manager restores, so a recreated
     * CustomizableGiftFragment gets its callback back without onGiftSelected running again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is CustomizableGiftFragment) {
            childFragment.callback = object : CustomizableGiftFragment.Callback {
                // The customized gift goes out with the text the user typed, whereas the direct
                // path in onGiftSelected sends null text.
                override fun onGiftSelected(product: VideoGiftProduct, text: String) =
                    chatInputViewModel.sendGift(callback.broadcast, product, text)
            }
        }
    }

    /**
     * Checks run in order: the roadblock blocks everything, a giftable product opens the
     * customization dialog, and any other product is sent at once.
     */
    override fun onGiftSelected(product: VideoGiftProduct) {
        if (roadblockActive) {
            SnsProfileRoadblockDialogFragment.show(childFragmentManager,
                ProfileRoadblockArgs("streamInteraction"))
            return
        }
        if (product.isGiftable()) {
            CustomizableGiftFragment.newInstance(
                product.id,
                callback.broadcast.objectId
            ).show(childFragmentManager, "CustomizableGiftFragment")
            return
        }
        chatInputViewModel.sendGift(callback.broadcast, product, null)
    }

    /**
     * The recharge sheet lives in the activity's fragment manager, not the child one, so it is
     * removed there; the other three are found by tag among this fragment's children.
     */
    fun dismissGiftSheets() {
        (childFragmentManager.findFragmentByTag("i0") as? GiftsBottomSheet)?.dismissSheet()
        FragmentUtils.dismissByTag(childFragmentManager, "gifts_maintenance")
        requireActivity().supportFragmentManager.let { fragmentManager ->
            FragmentUtils.remove(fragmentManager,
                fragmentManager.findFragmentByTag("SnsRechargeBottomSheet"))
        }
        FragmentUtils.dismissByTag(childFragmentManager, "ViewerFirstGiftDialog")
    }

    /**
     * Does nothing before the view exists or while hidden, since inputView may be unassigned.
     */
    fun hideInputActions() {
        if (!isVisible) return

        inputView.setOverflowMenuState(View.GONE, false)
    }

    fun restoreInputView() {
        if (!isVisible) return

        chatInputViewModel.isOffersEnabled.onNext(false)
        inputView.apply {
            setBackground(defaultBackground)
            backgroundRemoved = false
        }
        // A mask of -1 has every bit set, so no action is masked out.
        inputView.setActionsVisibleMask(-1)
    }

    /**
     * When the broadcast is not active, the tap is ignored.
     */
    override fun onGiftsClicked() {
        val broadcast = callback.broadcast
        if (broadcast.isActive) {
            // The onboarding decides: its interstitial while the first-gift onboarding runs, else
            // the gift menu.
            liveOnboardingViewModel.onGiftSendClicked()
        }
    }

    /**
     * Shows the tooltip only if the caller asks and every condition holds: tooltips on, onboarding
     * active, gifts loaded, no gift sheet, keyboard and overflow menu closed. Any failed condition
     * hides it instead.
     */
    fun updateFirstFreeGiftTooltip(
        shouldShow: Boolean,
    ) {
        if (shouldShow && tooltipsEnabled && firstFreeGiftAvailable && hasGiftsLoaded && !giftSheetShowing && !inputView.keyboardOpen && !inputView.overflowMenuOpen) {
            inputView.run {
                // Dismissing first means a second call re-creates the tooltip rather than stacking
                // two with the same id.
                dismissTooltip(R.id.sns_tooltip_first_free_gift)
                val builder = tooltipHelper.newBuilderWithId(R.id.sns_tooltip_first_free_gift)
                builder.anchor(inputContainer, TooltipPosition.TOP)
                val body = context.getString(R.string.sns_send_your_first_gift_for_free)
                builder.text = body
                builder.withStyle(context.resolveResourceId(R.attr.snsFirstFreeGiftTooltipStyle, 0))
                builder.highlightTarget = false
                // Touching anywhere closes it, with 5000 ms passed along with the policy.
                builder.setClosePolicy(ClosePolicy.TOUCH_ANYWHERE, 5000L)

                showTooltip(R.id.sns_tooltip_first_free_gift, builder)
                // Showing the tooltip also starts the gift button's animation, which stops itself
                // by the delayed call in updateGiftProgress.
                updateGiftProgress(true)
            }
        } else {
            hideFirstFreeGiftTooltip()
        }
    }

    /**
     * Three cases. shouldShow with no gift sheet plays the animation if it is not already running.
     * shouldShow while the sheet is up changes nothing. Otherwise a running animation is cancelled
     * and reset to progress 0.
     */
    fun updateGiftProgress(shouldShow: Boolean) {
        val updated = if (shouldShow && !giftSheetShowing) {
            if (!inputView.giftButton.isAnimating()) {
                inputView.giftButton.playAnimation()
            }
            true
        } else if (shouldShow) {
            false
        } else {
            if (inputView.giftButton.isAnimating()) {
                inputView.giftButton.cancelAnimation()
                inputView.giftButton.setProgress(0.0F)
            }
            true
        }
        // Each successful start schedules its own stop. For example, calls at 0 ms and 10000 ms
        // schedule stops at 14640 ms and 24640 ms. The first one ends the animation, and the
        // second finds it not running and does nothing. The stop call passes false, so it never
        // reschedules.
        if (shouldShow && updated) {
            postDelayed({ updateGiftProgress(false) }, 14640L)
        }
    }

    fun updateShoutoutTooltip(shouldShow: Boolean) {
        // Unlike the first-gift tooltip, this one ignores the overflow menu state.
        if (shouldShow && tooltipsEnabled && shoutoutsEnabled && !giftSheetShowing && !inputView.keyboardOpen) {
            inputView.run {
                dismissTooltip(R.id.sns_tooltip_shoutouts)
                val builder = tooltipHelper.newBuilderWithId(R.id.sns_tooltip_shoutouts)
                builder.anchor(shoutoutIcon, TooltipPosition.TOP)
                val body = context.getString(R.string.sns_shoutout_tooltip)
                builder.text = body
                builder.withStyle(context.resolveResourceId(R.attr.snsShoutoutsTooltip, 0))
                builder.highlightTarget = false
                builder.setClosePolicy(ClosePolicy.TOUCH_ANYWHERE, 6000L)

                showTooltip(R.id.sns_tooltip_shoutouts, builder)
                // Records that the tooltip was shown, so the view model can judge later
                // eligibility from the stored preference.
                chatInputViewModel.shoutoutsTooltipShownPreference.set(true)
            }
        } else {
            inputView.dismissTooltip(R.id.sns_tooltip_shoutouts)
        }
    }

    /**
     * Only the gift sheet's tag "i0" clears giftSheetShowing and asks onboarding to check the
     * first-gift state again; other dialogs are ignored.
     */
    fun onDialogDismissed(dialogFragment: DialogFragment, extra: String?) {
        if ("i0" == extra) {
            giftSheetShowing = false
            liveOnboardingViewModel.viewerFirstGiftCheckSubject.onNext(Unit)
        }
    }

    /**
     * A code of 0 is reported to the callback as true and hides the first-gift tooltip; any
     * non-zero code allows it, subject to the other checks.
     */
    override fun onOverflowMenuChanged(overflowActionCode: Int, emptyState: Int, licensedMenuShown: Boolean) {
        callback.onInputOverflowChanged(emptyState, overflowActionCode == 0, licensedMenuShown)
        updateFirstFreeGiftTooltip(overflowActionCode != 0)
    }

    override fun onTextEdited() = Unit

    /**
     * The roadblock wins over any text. An empty message is dropped with no feedback.
     */
    override fun onSendMessage(msg: String) {
        when {
            roadblockActive ->
                SnsProfileRoadblockDialogFragment.show(childFragmentManager,
                    ProfileRoadblockArgs("streamInteraction"))
            msg.isNotEmpty() -> {
                snsTracker.track(TrackingEvent.CHAT_SENT)
                val model = chatInputViewModel
                model.outgoingMessages.onNext(ChatInputViewModel.OutgoingMessage(callback.broadcast, msg))
                // Takes only the next sentMessage emission after this send and closes the input
                // once, instead of on every later message.
                model.sentMessage.take(1).subscribe { model.inputClosed.onNext(Unit) }
            }
        }
    }

    override fun onInputClosed() {
        liveOnboardingViewModel.viewerFirstGiftCheckSubject.onNext(Unit)
    }

    override fun onKeyboardVisibilityChanged(opened: Boolean) {
        // While the shoutout dialog is visible, keyboard changes belong to it and the input bar is
        // left as is.
        if (shoutoutDialog?.isVisible == true) return
        inputView.setupOnKeyboardChanged(opened)
        // Posted so it runs after setupOnKeyboardChanged's changes; an open keyboard passes false
        // and hides the first-gift tooltip.
        post { updateFirstFreeGiftTooltip(!opened) }
    }

    override fun onAttach(context: Context) {
        findBroadcastCallback()?.let { callback = it }

        // callback is set before super.onAttach runs.
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before anything in this fragment changes the mode, so onDestroyView can put back
        // the window's own value.
        originalSoftInputMode = requireActivity().window.attributes.softInputMode

        val ownerActivityProvider = ViewModelProvider(requireActivity(), viewModelFactory)
        liveBonusViewModel = ownerActivityProvider[LiveBonusViewModel::class.java]
        liveOnboardingViewModel = ownerActivityProvider[LiveOnboardingViewModel::class.java]
        roadblockViewModel = ownerActivityProvider[ProfileRoadblockTriggerViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.sns_chat_input_fragment, container, false)
    }

    override fun onDestroyView() {
        // The listener is removed before the mode is reset, so restoring the mode does not reach
        // this fragment once its view is going away.
        SoftInputUtils.unregister(this)
        requireActivity().window.setSoftInputMode(originalSoftInputMode)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputView = view.findViewById(R.id.snsChatInputContainer)
        inputView.inputListener = this
        // The injected tooltip helper must be set before any tooltip code below uses
        // inputView.tooltipHelper.
        inputView.tooltipsHelper = liveBroadcastTooltipsHelper
        inputView.updateSendButtons()

        // Registration depends on support, but onDestroyView unregisters in every case.
        if (SoftInputUtils.isSupported(requireContext())) {
            SoftInputUtils.register(this@ChatInputFragment, inputView)
        }
        // Each observer here is bound to the view lifecycle, so none fires against an inputView
        // from an earlier view.
        observeViewLifecycle(chatInputViewModel.shoutoutsEnabled) {
            inputView.setShoutoutsEnabled(it)
        }
        observeViewLifecycle(chatInputViewModel.shoutoutsTooltipEligible) {
            shoutoutsEnabled = it
            updateShoutoutTooltip(it)
        }
        observeViewLifecycle(chatInputViewModel.isGiftsEnabled) {
            inputView.setGiftsEnabled(it)
        }
        observeViewLifecycle(chatInputViewModel.giftIconVisible) {
            updateGiftProgress(it)
        }
        observeViewLifecycle(chatInputViewModel.characterLimit) { limit: Int ->
            inputView.setMaxLength(limit)
        }
        // On true, a sheet is created only when none with tag "i0" exists, so repeated events do
        // not stack sheets. The first-gift tooltip is hidden in both cases. On false, the sheet is
        // dismissed.
        observeViewLifecycle(chatInputViewModel.showGiftMenu) { event ->
            handleEvent(event) { show: Boolean ->
                if (show) {
                    if (childFragmentManager.findFragmentByTag("i0") == null) {
                        // The sheet is told it opens from the broadcaster side when the callback
                        // is in broadcaster or guest mode.
                        val fromBroadcaster = callback.isBroadcasterMode() || callback.isGuestMode()
                        val sheet = GiftsBottomSheet()
                        sheet.arguments = GiftMenuArgs.createArguments(false, fromBroadcaster, false)
                        sheet.setTargetFragment(null, R.id.sns_request_broadcaster_gift)
                        sheet.show(childFragmentManager, "i0")
                        // Cleared again in onDialogDismissed when the sheet reports the extra
                        // "i0".
                        giftSheetShowing = true
                    }
                    hideFirstFreeGiftTooltip()
                } else {
                    (childFragmentManager.findFragmentByTag("i0") as? GiftsBottomSheet)?.dismissSheet()
                }
            }
        }
        observeViewLifecycle(chatInputViewModel.messageSuppressionEvents) { event ->
            handleEvent(event) { suppressed: Boolean ->
                if (suppressed) {
                    ToastUtils.show(R.string.sns_broadcast_error_duplicate_message, context)
                }
            }
        }
        // Clears the box only for messages that were not suppressed, so a duplicate, which only
        // shows a toast, keeps its text.
        observeViewLifecycle(chatInputViewModel.nonSuppressedMessages) { event ->
            handleEvent(event) { sent: Boolean ->
                if (sent) {
                    inputView.messageInput.setText(null)
                    inputView.dismissTooltip(R.id.sns_tooltip_send_button)
                    inputView.updateSendButtons()
                }
            }
        }
        // Each chat message the view model produces is handed to the broadcast callback to
        // display.
        observeViewLifecycle(chatInputViewModel.chatMessages) { event ->
            handleEvent(event) { message: SnsChatMessage ->
                callback.onChatMessage(message)
            }
        }
        // Notifies other receivers in the app through a local broadcast; the product itself is not
        // put in the intent.
        observeViewLifecycle(chatInputViewModel.sentGiftProducts) { event ->
            handleEvent(event) { _: VideoGiftProduct ->
                val intent = Intent("action_gift_send")
                intent.putExtra("isGiftSend", true)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            }
        }
        observeViewLifecycle(chatInputViewModel.showGiftsUnavailableError) { event ->
            handleEvent(event) { show: Boolean ->
                if (show) {
                    (childFragmentManager.findFragmentByTag("i0") as? GiftsBottomSheet)?.dismissSheet()
                }
            }
        }
        // True shows a modal saying the limited gift is gone. False sends the economy_changed
        // local broadcast with an action extra of 3.
        LiveDataUtils.observe(chatInputViewModel.showSendLimitReached, viewLifecycleOwner) { event ->
            handleEvent(event) { limitReached: Boolean ->
                if (limitReached) {
                    val builder = ModalBuilder(requireContext())
                    builder.title = getString(R.string.sns_oops)
                    builder.message = getString(R.string.sns_limited_gift_is_no_longer_available)
                    builder.positiveText = getString(R.string.sns_btn_ok)
                    builder.build().show(childFragmentManager, "dialog_product_limitation_exceeded")
                } else {
                    val intent = Intent("io.wondrous.sns.economy_changed")
                    intent.putExtra("action", 3)
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                }
            }
        }
        observeViewLifecycle(chatInputViewModel.showRecipientLockedError) { event ->
            handleEvent(event) { (recipientName, show): Pair<String, Boolean> ->
                if (show) {
                    val string = resources.getString(R.string.sns_gift_error_recipient_account_locked, recipientName)
                    ToastUtils.showMessage(requireContext(), string)
                }
            }
        }
        observeViewLifecycle(chatInputViewModel.showGifterAccountLockedError) { event ->
            handleEvent(event) { show: Boolean ->
                if (show) {
                    ToastUtils.show(R.string.sns_gift_error_sender_account_locked, requireContext())
                }
            }
        }
        observeViewLifecycle(chatInputViewModel.showGiftRateLimitExceededError) { event ->
            handleEvent(event) { show: Boolean ->
                if (show) {
                    ToastUtils.show(R.string.sns_gift_error_too_many_requests, requireContext())
                }
            }
        }
        observeViewLifecycle(chatInputViewModel.showGuidelineViolationError) { event ->
            handleEvent(event) { show: Boolean ->
                if (show) {
                    GuidelineViolationDialog.show(
                        requireContext(),
                        childFragmentManager,
                        R.string.sns_customizable_gift_moderation_rejected_title,
                        R.string.sns_customizable_gift_moderation_rejected_message
                    )
                }
            }
        }
        // The event is consumed so it counts as handled, but it shows nothing.
        observeViewLifecycle(chatInputViewModel.showUnknownSentGiftError) { event ->
            handleEvent(event) { _: Boolean -> }
        }
        // A closed input also closes any open gift, maintenance, recharge or first-gift sheet.
        observeViewLifecycle(chatInputViewModel.inputClosedEvents) { event ->
            handleEvent(event) { closed: Boolean ->
                if (closed) {
                    dismissGiftSheets()
                }
            }
        }

        // A show request replaces any existing send-button tooltip and takes its text and
        // auto-dismiss time from the request; a hide request only dismisses it.
        val tooltipExtension = CompositeTooltipExtension(requireContext(), ChatInputTooltipExtension.Descriptor)
        LiveDataUtils.observe(createTooltipRequests(tooltipExtension), viewLifecycleOwner) { request ->
            if (request is TooltipRequest.TooltipShowRequest) {
                inputView.run {
                    dismissTooltip(R.id.sns_tooltip_send_button)
                    val builder = tooltipHelper.newBuilderWithId(R.id.sns_tooltip_send_button)
                    builder.withStyle(context.resolveResourceId(R.attr.snsSendGiftButtonTooltipStyle, 0))
                    builder.anchor(inputContainer, TooltipPosition.TOP)
                        builder.text = request.message
                        builder.highlightTarget = false
                        builder.showDurationMs = request.autoDismissMs
                    showTooltip(R.id.sns_tooltip_send_button, builder)
                }
            } else if (request is TooltipRequest.TooltipHideRequest) {
                inputView.dismissTooltip(R.id.sns_tooltip_send_button)
            }
        }

        // A live bonus that arrives plays the gift button's animation.
        liveBonusViewModel.receivedAnimation.observe(viewLifecycleOwner) { updateGiftProgress(it) }
        // Each balance emission pushes true into liveBonusReceived, whatever the balance value.
        liveBonusViewModel.balances.observe(viewLifecycleOwner) { liveBonusViewModel.liveBonusReceived.onNext(true) }

        // firstFreeGiftAvailable is stored before the update, because updateFirstFreeGiftTooltip
        // reads it.
        LiveDataUtils.toLiveData(liveOnboardingViewModel.isViewerOnboardingActive)
            .observe(viewLifecycleOwner) { active ->
                firstFreeGiftAvailable = active
                updateFirstFreeGiftTooltip(active)
            }
        // Each onboarding tooltip event asks for the tooltip, which still shows only if the
        // conditions in updateFirstFreeGiftTooltip hold.
        LiveDataUtils.toLiveData(liveOnboardingViewModel.viewerTooltipEvents)
            .observe(viewLifecycleOwner) { updateFirstFreeGiftTooltip(true) }
        LiveDataUtils.toLiveData(liveOnboardingViewModel.onboardingCooldownEnded)
            .observe(viewLifecycleOwner) { hideFirstFreeGiftTooltip() }
        // The first-gift dialog's answer opens the gift menu, as a tap on the gift button does.
        childFragmentManager.setFragmentResultListener(
            "RESULT_VIEWER_FIRST_GIFT",
            viewLifecycleOwner
        ) { _, _ -> chatInputViewModel.giftButtonClick.onNext(Unit) }
        // Hiding the first-gift dialog also opens the gift menu, the same way its result does
        // above.
        LiveDataUtils.toLiveData(liveOnboardingViewModel.viewerFirstGiftDialogHidden)
            .observe(viewLifecycleOwner) { chatInputViewModel.giftButtonClick.onNext(Unit) }
        LiveDataUtils.toLiveData(liveOnboardingViewModel.viewerFirstGiftDialogShown)
            .observe(viewLifecycleOwner) {
                // The tag check keeps repeated shown events from opening a second dialog.
                if (childFragmentManager.findFragmentByTag("ViewerFirstGiftDialog") == null) {
                    ViewerFirstGiftDialog().show(childFragmentManager, "ViewerFirstGiftDialog")
                }
            }

        // With the feature off, nothing subscribes and roadblockActive stays false, so sends are
        // never blocked.
        if (snsFeatures.isEnabled(SnsFeature.PROFILE_ROADBLOCK)) {
            observeViewLifecycle(roadblockViewModel.observeTrigger("streamInteraction")) { active: Boolean ->
                roadblockActive = active
            }
        }
    }

    /**
     * Chains two switchIfTrue gates: giftOffersAvailable, then whether the loaded broadcast is
     * defined, before reaching the extension's requests. distinctUntilChanged keeps repeated equal
     * broadcastLoaded values from re-running the inner gate.
     */
    private fun createTooltipRequests(extension: TooltipExtension): Observable<TooltipRequest> =
        chatInputViewModel.giftOffersAvailable.switchIfTrue {
            val broadcastLoaded = broadcastViewModel.broadcastLoaded.distinctUntilChanged()
            broadcastLoaded
                .map { it.isDefined() }
                .switchIfTrue { extension.observeRequests() }
        }

    /**
     * Touches on the heart area are passed to the broadcast callback, whose return value is handed
     * back as the answer.
     */
    override fun onHeartTouch(event: MotionEvent): Boolean = callback.onInputTouch(event)

    override fun onShoutoutClicked() {
        // The tag check keeps a second tap from opening another dialog while one is added.
        if (FragmentUtils.isAdded(childFragmentManager, "ShoutoutSendDialogFragment")) {
            return
        }

        val broadcastId = callback.broadcast.objectId
        val fragment = ShoutoutSendDialogFragment().apply {
            arguments = bundleOf("arg_broadcast_id" to broadcastId)
        }
        shoutoutDialog = fragment
        // One observer is created on the first tap and then reused for every later dialog. When
        // the dialog is destroyed, it removes itself and clears shoutoutDialog 100 ms later.
        val observer = shoutoutObserver ?: object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                fragment.lifecycle.removeObserver(this)
                postDelayed({ shoutoutDialog = null }, 100)
            }
        }.also { shoutoutObserver = it }

        fragment.lifecycle.addObserver(observer)
        fragment.show(childFragmentManager, "ShoutoutSendDialogFragment")
    }

    /**
     * Both are set in onShoutoutClicked; shoutoutDialog is read by onKeyboardVisibilityChanged and
     * resetInputAfterSend.
     */
    var shoutoutObserver: DefaultLifecycleObserver? = null
    var shoutoutDialog: ShoutoutSendDialogFragment? = null

    companion object
}
