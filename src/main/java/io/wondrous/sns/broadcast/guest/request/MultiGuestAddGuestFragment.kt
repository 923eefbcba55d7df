/*
 * Bottom sheet for handling a guest request in a multi-guest broadcast. It shows a message with
 * the guest's name, the active guests with replace buttons, the number of free spots, and an add
 * button. Clicks go out as onNext calls on subjects of the shared GuestViewModel. View-model
 * streams come back through observe and drive the adapter and views. The adapter is created in
 * onViewCreated and released in onDestroyView, so both methods depend on onViewCreated having run
 * first.
 */
package io.wondrous.sns.broadcast.guest.request

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.SurfaceViewHelper
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigator
import io.wondrous.sns.broadcast.guest.request.adapter.GuestReplaceAdapter
import io.wondrous.sns.fragment.ModalBottomSheetFragment
import io.wondrous.sns.ui.ChatMessagesFragment
import io.wondrous.sns.util.MiniProfileManager

import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class MultiGuestAddGuestFragment : ModalBottomSheetFragment<MultiGuestAddGuestFragment>() {

    @ViewModel
    lateinit var viewModel: GuestViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var miniProfileManager: MiniProfileManager

    @Inject
    lateinit var guestNavigator: GuestNavigator

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GuestReplaceAdapter
    /**
     * getHeightFraction returns this value, so the sheet always asks for a 0.8f fraction.
     */
    private val widthRatio = 0.8f

    override fun getHeightFraction() = widthRatio


    companion object {
        /**
         * Bundle key for the requesting guest's name, read in onViewCreated.
         */
        private const val ARG_USER_NAME = "MultiGuestAddGuestFragment:args:userName"
    }

    override fun getTheme(): Int {
        return R.style.Sns_GuestRequests_AddGuestDialogStyle
    }

    /**
     * The lint suppression covers FLAG_TRANSLUCENT_STATUS, a constant from a newer API level that
     * gets inlined.
     */
    @SuppressLint("InlinedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .apply {
                // Clearing the dim flag leaves the broadcast behind the sheet undimmed; window can
                // be null, so the flags are set only when it exists.
                window?.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_multi_guest_add_guest_fragment, container, false)
    }

    /**
     * The adapter is released before the superclass tears down the view.
     */
    override fun onDestroyView() {
        adapter.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or empty name picks the no-username message; any other name is formatted into
        // the regular message.
        val guestName = arguments?.getString(ARG_USER_NAME)

        view.findViewById<TextView>(R.id.sns_multi_guest_add_guest_message).text = if (guestName.isNullOrEmpty()) {
            getString(R.string.sns_multi_guest_add_guest_page_message_no_username)
        } else {
            getString(R.string.sns_multi_guest_add_guest_page_message, guestName)
        }

        view.findViewById<View>(R.id.sns_multi_guest_back_btn).setOnClickListener { dismiss() }
        // The add button accepts the request into an open spot and closes the sheet.
        view.findViewById<View>(R.id.sns_multi_guest_add_btn).setOnClickListener {
            viewModel.acceptMultiGuestSubject.onNext(Unit)
            dismiss()
        }

        // This item is visible only while at least one guest slot is free.
        val contentView = view.findViewById<View>(R.id.sns_multi_guest_add_guest_item)
        val spotsLeftView = view.findViewById<TextView>(R.id.sns_multi_guest_spots_left_view)

        // Guests
        recyclerView = view.findViewById(R.id.sns_multi_guest_replace_rv)
        val onItemClickListener = object : GuestReplaceAdapter.OnItemClickListener {
            // Only passes the viewer id to the view model; this method does not open a profile
            // itself.
            override fun onUserClick(viewerObjectId: String) {
                viewModel.combinedBroadcastIdSubject.onNext(viewerObjectId)
            }

            // The sheet is dismissed first, and the adapter's guest index is then forwarded
            // unchanged.
            override fun onReplaceClick(guestIndex: Int) {
                dismiss()
                viewModel.replaceGuestSubject.onNext(guestIndex)
            }
        }
        adapter = GuestReplaceAdapter(imageLoader, onItemClickListener)
        recyclerView.adapter = adapter

        // Each emission replaces the adapter's whole list.
        observe(viewModel.activeGuests) { guests ->
            adapter.replaceList(guests)
        }

        // Guest count
        observe(viewModel.availableGuestSlots) { count ->
            val hasEmptySpot = count > 0
            // For example, a count of 2 sets the plural text with 2 and shows the item. A count of
            // 0 leaves the old text in place and hides the item.
            if (hasEmptySpot) {
                spotsLeftView.text = resources.getQuantityString(R.plurals.sns_multi_guest_spots_left, count, count)
            }
            SurfaceViewHelper.setVisible(hasEmptySpot, contentView)
        }

        // ConnectionBroadcastIds
        observe(viewModel.combinedBroadcastIds) { pair ->
            val (viewerId, viewerObjectId) = pair
            // Only the second value of the pair is used. Nothing happens while a mini profile is
            // already showing.
            if (!miniProfileManager.isShowing(activity)) {
                val chatMessagesFragments = FragmentUtils
                    .getFragmentsOfClass(requireActivity().supportFragmentManager, ChatMessagesFragment::class.java)

                // The name comes from the first ChatMessagesFragment's participant list. The name
                // is null when that viewer is not a participant.
                val viewername = chatMessagesFragments[0]
                    .findParticipant(viewerObjectId)
                    ?.fullName

                miniProfileManager.createMiniProfile(
                    userId = viewerObjectId,
                    source = null,
                    userName = viewername,
                    isStreamer = true
                ).show(activity)
            }
        }

        observe(viewModel.isLocationDisplayEnabled) { isLocationDisplayEnabled ->
            if (adapter.showLocation != isLocationDisplayEnabled) {
                adapter.showLocation = isLocationDisplayEnabled
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs the component's field injection first, then fetches the view model through
     * GuestRequestsFragmentInjector.
     */
    override fun createInjector(): FragmentInjector<MultiGuestAddGuestFragment> = FragmentInjector { fragment ->
        fragment.snsComponent().inject(fragment)
        fragment.viewModel = GuestRequestsFragmentInjector.guestViewModel(fragment)
    }
}
