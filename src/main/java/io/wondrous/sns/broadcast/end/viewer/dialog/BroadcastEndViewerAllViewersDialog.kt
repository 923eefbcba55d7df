/*
 * Shows the viewers of a broadcast inside a bottom sheet. onAttach builds the view model from two
 * ids in the fragment arguments. onViewCreated inflates a container layout, then subscribes to the
 * view model's data. When that data arrives, it adds a ViewersFragment for the streamer and
 * broadcast, unless one already exists under the same tag.
 */
package io.wondrous.sns.broadcast.end.viewer.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.ui.ViewersFragment

class BroadcastEndViewerAllViewersDialog : SnsBottomSheetDialogFragment() {

    @ViewModel
    lateinit var viewModel : BroadcastEndViewerAllViewersViewModel

    override fun onAttach(context: Context) {
        // Builds the view model from the ids in the dialog's arguments
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = BroadcastEndViewerAllViewersViewModel(
                requireNotNull(requireArguments().getString("arg_broadcast_id")),
                requireNotNull(requireArguments().getString("arg_streamer_id"))
            ) as T
        }
        // A ViewModelProvider scoped to this fragment returns the stored instance after
        // recreation, so the factory runs only when no view model exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(BroadcastEndViewerAllViewersViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_broadcast_end_viewer_all_viewers_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observable.just emits one value per subscription, so this block runs again whenever a
        // new view subscribes.
        observeWith(viewModel.allViewersData) {
            // The tag lookup stops a second ViewersFragment from being added when the child
            // fragment manager already holds one, such as after a recreated view subscribes again.
            if (childFragmentManager.findFragmentByTag(TAG_FRAGMENT_ALL_VIEWERS) == null) {
                val fragment = ViewersFragment.newInstance(null, it.streamerId, FANS_SOURCE, 0, 0L, 0L, it.broadcastId, false, true, false)
                childFragmentManager.beginTransaction().apply {
                    add(R.id.sns_all_viewers_container, fragment, TAG_FRAGMENT_ALL_VIEWERS)
                    commit()
                }
            }
        }
    }

    companion object {
        private const val TAG_FRAGMENT_ALL_VIEWERS = "fragments:all_viewers"
        private const val FANS_SOURCE: String = "miniprofile_via_streamer_profile_top_fans"
    }
}
