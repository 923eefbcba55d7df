/*
 * Shows a bottom sheet that lists a broadcast's active guests and its pending guest requests, and
 * lets the host accept, mute, remove or kick them. onViewCreated binds the views and builds two
 * list adapters, each under its own header, merged into one RecyclerView. It then starts a load by
 * emitting on guestRequestsSubject and observes the view model's streams for list data, errors,
 * removal and action results, mute state and feature flags. Confirmation dialogs opened through
 * the navigator report back in onActivityResult, keyed by request code, which then calls the view
 * model. selectedGuestId and isMuteAllEnabled are the state shared between click handlers, result
 * callbacks and the mute-all button logic.
 */
package io.wondrous.sns.broadcast.guest.request

import com.meetme.util.androidx.recyclerview.MergeAdapter
import com.meetme.util.androidx.recyclerview.SingleViewAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.FragmentUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.util.okhttp.NetworkException
import com.meetme.util.okhttp.ServerException
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigator
import io.wondrous.sns.broadcast.guest.parseUserId
import io.wondrous.sns.broadcast.guest.request.adapter.GuestActiveAdapter
import io.wondrous.sns.broadcast.guest.request.adapter.GuestPendingAdapter
import io.wondrous.sns.data.exception.UserValidationException
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.fragment.ModalBottomSheetFragment
import io.wondrous.sns.ui.ChatMessagesFragment
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.util.extensions.applyFlag
import sns.experimental.SnsFutureInternal
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import javax.inject.Inject

@SnsFutureInternal
class GuestRequestsFragment : ModalBottomSheetFragment<GuestRequestsFragment>() {

    companion object

    @ViewModel
    lateinit var viewModel: GuestViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var miniProfileManager: MiniProfileManager

    @Inject
    lateinit var navigator: GuestNavigator

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    /**
     * Each lateinit view reference below is assigned in onViewCreated, so reading one before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var multiStateView: SnsMultiStateView
    lateinit var requestsOnlyListHeader: View
    lateinit var requestsOnlyTitleView: TextView
    lateinit var requestsOnlyRemoveAllBtn: View
    lateinit var activeGuestsListHeader: View
    lateinit var activeGuestsRemoveAllBtn: View
    lateinit var activeGuestsMuteAllBtn: View
    lateinit var activeGuestsMuteAllText: TextView
    lateinit var pendingGuestsListHeader: View
    lateinit var pendingGuestsRemoveAllBtn: View
    /**
     * Set by an active row's remove tap and read when the kick result returns; null turns that
     * result into a no-op.
     */
    var selectedGuestId: String? = null
    /**
     * Mirrors the latest isGuestMuteEnabled emission. It stays false until that stream emits,
     * which keeps the mute-all button hidden.
     */
    var isMuteAllEnabled = false
    /**
     * Inflated on first access, which happens while mergeAdapter is built, and kept for the life
     * of this fragment instance rather than for each view, since lazy caches it.
     */
    val pendingGuestsListEmptyView: View by lazy {
        LayoutInflater
            .from(context)
            .inflate(R.layout.sns_guest_requests_dialog_empty, null)
    }

    lateinit var mergeAdapter: MergeAdapter
    internal lateinit var pendingGuestsAdapter: GuestPendingAdapter
    lateinit var activeGuestsAdapter: GuestActiveAdapter
    /**
     * Assigned in onViewCreated. The remove-active-guests result reads it to detach
     * guestListObserver.
     */
    lateinit var activeAndPendingGuestsListData: LiveData<Pair<List<Guest>, List<Guest>>>
    /**
     * Each emission pairs active guests (first) with pending requests (second). It submits both
     * lists, recomputes the mute-all button and moves the multi-state view from loading or error
     * to content.
     */
    val guestListObserver = Observer<Pair<List<Guest>, List<Guest>>> { (activeGuests, requests) ->
        activeGuestsAdapter.submitList(activeGuests)
        pendingGuestsAdapter.submitList(requests)
        updateMuteAllButton(activeGuests)
        multiStateView.showContent()
    }

    override fun getHeightFraction() = 0.8f

    /**
     * Both list headers share this layout, inflated without a parent. That is why each header's
     * remove-all and mute-all buttons are found by the same ids.
     */
    fun createHeaderView(@StringRes titleRes: Int): View =
        LayoutInflater
            .from(context)
            .inflate(R.layout.sns_guest_requests_dialog_list_header, null)
            .apply {
                findViewById<TextView>(R.id.sns_guest_requests_dialog_header).setText(titleRes)
            }

    /**
     * guestName is null when the error comes from a list load or a removal. Network, maintenance
     * and server errors keep the sheet open with a retry button that re-emits on
     * guestRequestsSubject. Any unrecognised error is shown by the navigator, and then the sheet
     * closes.
     */
    fun handleError(guestName: String?, throwable: Throwable) {
        when (throwable) {
            is UserValidationException -> {
                navigator.showTaggedFragment(this, guestName)
            }
            is NetworkException, is MaintenanceException -> {
                multiStateView.showError()
                multiStateView.setActionBtnOnClickListener(View.OnClickListener { v ->
                    viewModel.guestRequestsSubject.onNext(Unit)
                })
            }
            is ServerException -> {
                multiStateView.showErrorWithFallback()
                multiStateView.setActionBtnOnClickListener(View.OnClickListener {
                    viewModel.guestRequestsSubject.onNext(Unit)
                })
            }
            else -> {
                navigator.showError(this, throwable)
                dismiss()
            }
        }
    }

    /**
     * The button shows only when muting is enabled and there are at least two active guests; with
     * one guest it hides and its label is left unchanged. With guests [muted, unmuted] the label
     * reads mute all, and with [muted, muted] it reads unmute all.
     */
    fun updateMuteAllButton(activeGuests: List<Guest>) {
        val isVisible = isMuteAllEnabled && activeGuests.size > 1
        activeGuestsMuteAllBtn.applyFlag(isVisible)

        if (isVisible) {
            // find returns null only when no guest is unmuted. An empty list would also match, but
            // the size check above rules that out.
            val isAllMuted = activeGuests.find { !it.isMuted } == null
            val res = if (isAllMuted) {
                R.string.sns_guest_requests_unmute_all
            } else {
                R.string.sns_guest_requests_mute_all
            }
            activeGuestsMuteAllText.setText(res)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            R.id.sns_request_replace_my_guest -> {
                if (Activity.RESULT_OK == resultCode) {
                    viewModel.replaceGuestSubject.onNext(-1)
                }
            }
            R.id.sns_request_kick_my_guest -> {
                if (Activity.RESULT_OK == resultCode) {
                    // If no active row was tapped, the elvis return exits before terminating
                    // anyone or dismissing.
                    viewModel.terminateActiveGuestByViewerId(selectedGuestId ?: return)
                    dismiss()
                }
            }
            R.id.sns_multi_guest_remove_active_guests_dialog -> {
                if (Activity.RESULT_OK == resultCode) {
                    // Detaching first stops further list emissions from reaching the adapters. The
                    // sheet then closes when removeGuestsResults reports "active".
                    activeAndPendingGuestsListData.removeObserver(guestListObserver)
                    viewModel.removeActiveGuests()
                }
            }
            R.id.sns_request_guest_is_not_available -> {
                // Runs whatever the result code is, so the list reloads after this dialog closes.
                viewModel.guestRequestsSubject.onNext(Unit)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * InlinedApi is suppressed for the translucent-status flag constant. A null window leaves the
     * dialog unchanged.
     */
    @SuppressLint("InlinedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_guest_requests, container, false)

    /**
     * Adapters are released before super and are recreated on the next onViewCreated.
     */
    override fun onDestroyView() {
        pendingGuestsAdapter.release()
        activeGuestsAdapter.release()
        super.onDestroyView()
    }

    /**
     * Publishes the pending-request state on every dismissal, including each dismiss() call made
     * in this class.
     */
    override fun onDismiss(dialog: DialogInterface) {
        viewModel.guestBroadcastState.onNext(viewModel.getPendingRequestState())
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        multiStateView = view
            .findViewById<SnsMultiStateView>(R.id.sns_guest_requests_multi_state_view)
            .apply {
                setRefreshEnabled(false)
                disableNestedScrolling()
                // Any refresh reloads through the same subject that the initial load and the retry
                // buttons use.
                setOnRefreshListener {
                    viewModel.guestRequestsSubject.onNext(Unit)
                }
            }

        recyclerView = view.findViewById(R.id.sns_guest_requests_rv)

        // This header lives in the fragment layout, apart from the two inflated list headers, and
        // its remove-all clears pending requests, just as the pending header's button does.
        requestsOnlyListHeader = view.findViewById(R.id.sns_guest_requests_header)
        requestsOnlyTitleView =
            requestsOnlyListHeader.findViewById(R.id.sns_guest_requests_dialog_header)
        requestsOnlyRemoveAllBtn =
            requestsOnlyListHeader.findViewById(R.id.sns_guest_requests_remove_all_btn)

        activeGuestsListHeader =
            createHeaderView(R.string.sns_guest_requests_current_guests_header)
        activeGuestsRemoveAllBtn =
            activeGuestsListHeader.findViewById(R.id.sns_guest_requests_remove_all_btn)
        activeGuestsMuteAllBtn =
            activeGuestsListHeader.findViewById(R.id.sns_guest_requests_mute_all_btn)
        activeGuestsMuteAllText =
            activeGuestsListHeader.findViewById(R.id.sns_guest_requests_mute_all_text)

        pendingGuestsListHeader =
            createHeaderView(R.string.sns_guest_requests_pending_header)
        pendingGuestsRemoveAllBtn =
            pendingGuestsListHeader.findViewById(R.id.sns_guest_requests_remove_all_btn)

        activeGuestsMuteAllBtn.setOnClickListener {
            viewModel.muteAllGuests()
        }
        activeGuestsRemoveAllBtn.setOnClickListener {
            // Passes the active adapter's row count at tap time.
            navigator.setRequestCount(this, activeGuestsAdapter.itemCount)
        }
        pendingGuestsRemoveAllBtn.setOnClickListener {
            viewModel.removePendingGuests()
        }

        requestsOnlyTitleView.text = getString(R.string.sns_guest_requests)
        requestsOnlyRemoveAllBtn.setOnClickListener {
            viewModel.removePendingGuests()
        }

        activeGuestsAdapter = GuestActiveAdapter(imageLoader, object: GuestActiveAdapter.OnItemClickListener {
            override fun onRemoveClick(item: Guest) {
                // Stored before the name dialog opens, so that the kick result in onActivityResult
                // knows which guest to terminate.
                selectedGuestId = item.user.userId
                navigator.showUserNameDialog(requireContext(), childFragmentManager, item.user.fullName)
            }

            override fun onMuteClick(item: Guest) {
                viewModel.muteGuest(item)
            }

            override fun onUserClick(viewerObjectId: String) {
                // Both adapters route profile taps here; the combinedBroadcastIds observer below
                // opens the mini profile.
                viewModel.combinedBroadcastIdSubject.onNext(viewerObjectId)
            }
        })

        pendingGuestsAdapter = GuestPendingAdapter(imageLoader, object: GuestPendingAdapter.OnItemClickListener {
            override fun onUserClick(viewerObjectId: String) {
                viewModel.combinedBroadcastIdSubject.onNext(viewerObjectId)
            }

            override fun onAcceptClick(item: Guest) {
                viewModel.selectedGuestSubject.onNext(item)
            }
        })

        // Insertion order fixes the row order: active header, active rows, pending header, pending
        // rows, then the empty view.
        mergeAdapter = MergeAdapter().apply {
            addAdapter(
                SingleViewAdapter(activeGuestsListHeader, 1))
            addAdapter(activeGuestsAdapter)
            addAdapter(
                SingleViewAdapter(pendingGuestsListHeader, 2))
            addAdapter(pendingGuestsAdapter)
            addAdapter(
                SingleViewAdapter(pendingGuestsListEmptyView, 3))
        }

        recyclerView.adapter = mergeAdapter

        // Emitting starts the first load; the guestRequests observer then shows the loading state.
        viewModel.guestRequestsSubject.onNext(Unit)

        observeWith(viewModel.guestRequests) {
            multiStateView.showLoading()
        }
        observeWith(viewModel.guestRequestErrors) {
            handleError(null, it)
        }
        // data is a string tag. "active" closes the sheet, "pending" reloads, and null means a
        // failure that goes to handleError. Any other value is ignored.
        observeWith(viewModel.removeGuestsResults) { result ->
            when (result.data) {
                "active" -> {
                    dismiss()
                }
                "pending" -> {
                    viewModel.guestRequestsSubject.onNext(Unit)
                }
                null -> {
                    handleError(null, result.error)
                }
            }
        }
        // pair.second is the listing id. Nothing opens while a mini profile is already showing.
        // The name comes from the first ChatMessagesFragment in the activity, and userName stays
        // null when no participant matches.
        observeWith(viewModel.combinedBroadcastIds, block = { pair ->
            val listingId = pair.second
            if (miniProfileManager.isShowing(activity)) return@observeWith
            val chatFragment = FragmentUtils.getFragmentsOfClass(requireActivity().supportFragmentManager,
                ChatMessagesFragment::class.java)[0]
            val participant = chatFragment.findParticipant(listingId)
            val userName = participant?.fullName
            val tray = miniProfileManager.createMiniProfile(listingId, null, userName = userName, isStreamer = true)
            tray.show(activity)
        })
        // Observing with viewLifecycleOwner removes guestListObserver automatically when the view
        // is destroyed.
        activeAndPendingGuestsListData = LiveDataUtils.toLiveDataStream(viewModel.activeGuestsAndRequests)
        activeAndPendingGuestsListData.observe(viewLifecycleOwner, guestListObserver)

        // Looks up the active row whose parsed user id equals the muted uid. When none matches
        // (index -1), no row is rebound, but the mute-all button is still recomputed.
        observeWith(viewModel.guestMuteUpdated) { (guestUid, _) ->
            val position = activeGuestsAdapter.currentList.indexOfFirst { it.parseUserId() == guestUid }
            if (position != -1) {
                activeGuestsAdapter.notifyItemChanged(position)
            }
            updateMuteAllButton(activeGuestsAdapter.currentList)
        }
        // Flips the per-row mute controls, rebinds every active row and re-evaluates the mute-all
        // button against the current list.
        observeWith(viewModel.isGuestMuteEnabled) { isEnabled ->
            isMuteAllEnabled = isEnabled
            activeGuestsAdapter.muteVisible = isMuteAllEnabled
            activeGuestsAdapter.notifyDataSetChanged()
            updateMuteAllButton(activeGuestsAdapter.currentList)
        }
        // Rebinding happens only on a real change, so repeated identical emissions don't refresh
        // whole lists.
        observeWith(viewModel.isVipEnabled) { showTopBadges ->
            if (activeGuestsAdapter.showTopBadges != showTopBadges) {
                activeGuestsAdapter.showTopBadges = showTopBadges
                activeGuestsAdapter.notifyDataSetChanged()
            }
            if (pendingGuestsAdapter.showTopBadges != showTopBadges) {
                pendingGuestsAdapter.showTopBadges = showTopBadges
                pendingGuestsAdapter.notifyDataSetChanged()
            }
        }
        observeWith(viewModel.isLocationDisplayEnabled) { showLocation ->
            if (activeGuestsAdapter.showLocation != showLocation) {
                activeGuestsAdapter.showLocation = showLocation
                activeGuestsAdapter.notifyDataSetChanged()
            }
            if (pendingGuestsAdapter.showLocation != showLocation) {
                pendingGuestsAdapter.showLocation = showLocation
                pendingGuestsAdapter.notifyDataSetChanged()
            }
        }
        // A replace confirmation opens through this fragment, and a multi-guest add opens through
        // the child fragment manager. Other action types do nothing.
        observeWith(viewModel.addGuestConfirmActions) { action ->
            when (action.type) {
                ActionType.REPLACE_CONFIRMATION -> {
                    navigator.showReplaceGuestDialog(this, action.currentGuestName, action.newGuestName)
                }
                ActionType.MULTI_GUEST_ADD_GUEST -> {
                    navigator.showRequestDialog(childFragmentManager, action.newGuestName)
                }
                else -> Unit
            }
        }
        // A null throwable means success and closes the sheet. Otherwise the guest's name goes to
        // handleError, so a validation failure can name that guest.
        observeWith(viewModel.guestActionResults) { result ->
            val error = result.throwable
            if (error == null) {
                dismiss()
            } else {
                handleError(result.guestName, error)
            }
        }

        val nextGuestItemView = view.findViewById<View>(R.id.sns_guest_requests_next_guest_item)
        val nextGuestStartBtn = view.findViewById<View>(R.id.sns_guest_request_next_guest_start_btn)
        nextGuestStartBtn.setOnClickListener {
            // Scoped to the activity, so this resolves the same LiveNextGuestViewModel that other
            // users of that activity scope share.
            ViewModelProvider(requireActivity(), snsComponent().viewModelFactory())[LiveNextGuestViewModel::class.java].startNextGuest()
        }
        // Shows or hides the whole next-guest row.
        observeWith(viewModel.isNextGuestEnabled) { nextGuestAvailable ->
            val visibility = if (nextGuestAvailable) {
                View.VISIBLE
            } else {
                View.GONE
            }
            nextGuestItemView.visibility = visibility
        }
    }

    /**
     * Supplies the injector that fills this fragment's injected fields.
     */
    override fun createInjector(): FragmentInjector<GuestRequestsFragment> = GuestRequestsFragmentInjector(this)
}
