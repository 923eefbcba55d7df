package io.wondrous.sns.broadcast.end.viewer.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.battles.tags.CombinedProvider
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.ui.ViewersFragment

import viewmodels.ProviderViewModelFactory

class BroadcastEndViewerAllViewersDialog : SnsBottomSheetDialogFragment() {

    @ViewModel
    lateinit var viewModel : BroadcastEndViewerAllViewersViewModel

    override fun onAttach(context: Context) {
        // Builds the view model from the ids supplied by the component's dependencies
        val component = component().allViewersComponent
        val dependencies = component.dependencies
        val viewModelFactory = ProviderViewModelFactory(
            CombinedProvider(BroadcastIdProvider(dependencies), StreamerIdProvider(dependencies), 2)
        )
        // Scoping to component.fragment keeps the view model in that fragment's store, not this
        // dialog's, so it outlives the dialog.
        viewModel = ViewModelProvider(component.fragment, viewModelFactory)
            .get(BroadcastEndViewerAllViewersViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_broadcast_end_viewer_all_viewers_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.allViewersData.observeWithOwner {
            // The tag check stops a second ViewersFragment from being added when data is emitted
            // again or when a restored child fragment already exists.
            if (childFragmentManager.findFragmentByTag(TAG_FRAGMENT_ALL_VIEWERS) == null) {
                val fragment = ViewersFragment.newInstance(null, it.streamerId, FANS_SOURCE, 0, 0L, 0L, it.broadcastId, false, true, false)
                childFragmentManager.beginTransaction().apply {
                    // The fragment is added under TAG_FRAGMENT_ALL_VIEWERS, and the check above
                    // looks it up by that tag.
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
