/*
 * A bottom sheet menu for one broadcast guest. The injector builds the view model from the
 * arguments stored under "args_data", and the view shows the guest's name as a header. Menu clicks
 * go into the view model as item ids. The view model then sends the list of visible items, which
 * rebuilds the menu, or one of four results. Each result goes to the Callback and closes the
 * sheet. Results are dropped when no callback is set, but the sheet still closes.
 */
package io.wondrous.sns.broadcast.guest.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.ui.views.menu.SnsMenu
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.profile.ProfileIntentResult

class GuestMenuBottomSheetFragment : SnsBottomSheetDialogDaggerFragment<GuestMenuBottomSheetFragment>() {

    /**
     * Implemented by the host to receive the chosen action; each method matches one of the view
     * model's result streams.
     */
    interface Callback {
        fun onMenuActionSelected(guestMenuSelection: ProfileIntentResult)

        fun onParseUserSelected(parseUserId: String)

        fun onNetworkUserSelected(networkUserId: String, socialNetwork: String, userId: String?)

        fun onGuestDisplaySelected(guestDisplay: GuestDisplay)
    }

    companion object {
    }

    @ViewModel
    lateinit var viewModel: GuestMenuViewModel

    var callback: Callback? = null

    override fun createInjector(): FragmentInjector<GuestMenuBottomSheetFragment> {
        // the view model of the guest that the arguments name, over the live library's repositories
        return FragmentInjector { fragment ->
            val component = Injector.get(fragment.requireContext())
            // The !! makes injection throw when the fragment was created without GuestMenuArgs
            // under this key.
            val args = fragment.requireArguments().getParcelable<GuestMenuArgs>("args_data")!!
            // The factory always builds GuestMenuViewModel whatever class is requested, hence the
            // unchecked cast.
            fragment.viewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = GuestMenuViewModel(
                    args,
                    component.get(ConfigRepository::class.java),
                    component.get(ProfileRepository::class.java),
                    component.get(MetadataRepository::class.java)
                ) as T
            })[GuestMenuViewModel::class.java]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_broadcast_guest_menu_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerTextView: TextView = view.findViewById(R.id.guest_menu_header)
        val guestMenuView: GuestMenuView = view.findViewById(R.id.guest_menu_view)

        // The header is flagged and filled only when the arguments carry a non-null user name;
        // otherwise it keeps its layout state.
        arguments?.get("args_data")?.let {
            (it as GuestMenuArgs).userName?.let { userName ->
                headerTextView.applyFlag(true)
                headerTextView.text = userName
            }
        }
        guestMenuView.listener = MenuItem.OnMenuItemClickListener { menuItem ->
            viewModel.itemSelected.onNext(menuItem.itemId)
            // Returning true marks the click as handled.
            true
        }
        // Each emission inflates the menu resource again and reorders it by the emitted items, so
        // the shown menu always matches the latest list.
        observe(viewModel.visibleItems) {
            guestMenuView.setMenu(SnsMenu(requireContext(), R.menu.sns_guest_menu)
                .also { menu ->
                    menu.reorder(it)
                })
        }
        // dismissAllowingStateLoss lets the sheet close even when the result arrives after the
        // host's state was saved.
        observe(viewModel.firstActionProfile) {
            callback?.onMenuActionSelected(it)
            dismissAllowingStateLoss()
        }
        observe(viewModel.secondActionProfile) {
            callback?.onParseUserSelected(it.parseUserId)
            dismissAllowingStateLoss()
        }
        observe(viewModel.thirdActionProfile) {
            // The user id comes from the result's details and may be null.
            callback?.onNetworkUserSelected(it.networkUserId, it.socialNetwork, it.details.userId)
            dismissAllowingStateLoss()
        }
        observe(viewModel.guestDisplay) {
            callback?.onGuestDisplaySelected(it)
            dismissAllowingStateLoss()
        }
    }
}
