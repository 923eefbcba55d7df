/*
 * Shows the nearby live feed tab, themed before attach and fed by an injected data source factory
 * once the base feed is ready. While the view exists, it mirrors the view model's error state onto
 * the error view and pushes the user's search filters into the view model. It also hooks each
 * profile roadblock dialog attached to the child fragment manager, so that finishing or failing
 * its profile edit refreshes the feed. The attach listener is registered per view and removed in
 * onDestroyView.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.androidx.lifecycle.replay
import de.renmezo.calrivex.R
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedNearby
import io.wondrous.sns.profile.roadblock.ProfileRoadblockArgs
import io.wondrous.sns.profile.roadblock.SnsProfileRoadblockDialogFragment
import javax.inject.Inject
import sns.profile.edit.page.SnsProfileEditPagerFragment

class LiveFeedNearbyFragment : AbsLiveFeedFragment<LiveFeedNearbyFragment>() {

    @Inject lateinit var dataSourceFactory: SnsDataSourceLiveFeedNearby.Factory
    @Inject lateinit var searchRepository: SearchRepository
    /**
     * Kept so onDestroyView can unregister it; the child fragment manager outlives the view, so
     * each recreated view would otherwise stack another listener.
     */
    private var roadblockAttachListener: FragmentOnAttachListener? = null
    override fun getTab(): LiveFeedTab = LiveFeedTab.NEARBY

    override fun onAttach(context: Context) {
        initFeedTheme(R.attr.snsLiveFeedNearbyStyle, R.style.Sns_Feed_Nearby)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast lets replay() be applied to the error state, and each value is cast
        // back to FeedErrorType for showError.
        @Suppress("UNCHECKED_CAST")
        (viewModel.errorState as LiveData<Any>).replay()
            .observe(viewLifecycleOwner, Observer { showError(it as FeedErrorType) })
        // The tab searches under the user's filters, read again whenever they are saved: its empty
        // state offers to change them, and changed ones reload it.
        LiveDataUtils.toLiveData(searchRepository.clearFilters().startWith(Unit).switchMap { searchRepository.getFilters() })
            .observe(viewLifecycleOwner, Observer { viewModel.searchFilters.value = it })
        // Reload the feed once the attached profile roadblock (which hosts the editor) finishes
        childFragmentManager.addFragmentOnAttachListener(FragmentOnAttachListener { _, fragment ->
            if (fragment is SnsProfileRoadblockDialogFragment) {
                // Each attached roadblock gets a new callback that holds this fragment.
                fragment.callback = ProfileEditCallback(this)
            }
        }.also { roadblockAttachListener = it })
    }

    override fun onDestroyView() {
        roadblockAttachListener?.let { childFragmentManager.removeFragmentOnAttachListener(it) }
        roadblockAttachListener = null
        super.onDestroyView()
    }

    override fun onFeedReady() {
        // The injected factory is handed to the view model only in the onFeedReady hook, not at
        // injection time.
        viewModel.setDataSourceFactory(dataSourceFactory)
    }

    override fun createInjector() = FragmentInjector<LiveFeedNearbyFragment> { fragment -> getSnsComponent().inject(fragment) }

    override fun getTabName() = "nearby"

    override fun showError(type: FeedErrorType?) {
        super.showError(type)
        // Only the roadblock error gets a button listener here, and that button opens the
        // roadblock dialog; the base showError decides what other error types do.
        if (type == FeedErrorType.NEARBY_PROFILE_ROADBLOCK) {
            errorView.setButtonClickListener(View.OnClickListener { showProfileRoadblock() })
        }
    }

    fun showProfileRoadblock() {
        // The dialog goes on childFragmentManager, so the attach listener from onViewCreated sees
        // it and installs a ProfileEditCallback.
        SnsProfileRoadblockDialogFragment.show(childFragmentManager, ProfileRoadblockArgs("nearbyTab"))
    }

    /**
     * Refreshes the feed after the profile edit completes or fails; a cancel leaves the feed as it
     * is.
     */
    private class ProfileEditCallback(private val fragment: LiveFeedNearbyFragment) : SnsProfileEditPagerFragment.Callback {
        override fun onComplete() {
            fragment.viewModel.refresh()
        }
        override fun onCancel() = Unit
        override fun onError() {
            fragment.viewModel.refresh()
        }
    }
}
