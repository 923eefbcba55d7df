package io.wondrous.sns.feed2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.fragment.getSharedViewModel
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.live.filters.LiveFiltersActivity
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nav.NavigationController
import javax.inject.Inject
import javax.inject.Provider

/**
 * A view-less fragment under [sns.live.LiveNavigationFragment] that carries out the LIVE section's
 * navigation requests ([SharedFeedViewModel]) through the host app's [NavigationController]; an
 * empty tab's request to change its filters opens the filters screen, whose filters it saves.
 */
class FeedNavigationFragment : SnsDaggerFragment<FeedNavigationFragment>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The host registers its factory with the live library; it is looked up at the first request. */
    @Inject
    lateinit var navFactory: Provider<NavigationController.LiveFeedControllerFactory>

    @Inject
    lateinit var searchRepository: SearchRepository

    private val navigator by lazy { navFactory.get().createLiveFeedController(this) }

    override fun createInjector(): FragmentInjector<FeedNavigationFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = getSharedViewModel(SharedFeedViewModel::class.java, viewModelFactory)
        viewModel.startBroadcastEvents.observeWithOwner(this) { navigator.openStartBroadcast() }
        viewModel.changeFiltersClicks.observe(this) { filters ->
            filters ?: return@observe
            viewModel.changeFiltersClicks.value = null
            startActivityForResult(Intent(requireContext(), LiveFiltersActivity::class.java).putExtra(LiveFiltersActivity.EXTRA_FILTERS, filters), REQUEST_FILTERS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FILTERS && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<SnsSearchFilters>(LiveFiltersActivity.EXTRA_FILTERS)?.let(searchRepository::setFilters)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private companion object {
        const val REQUEST_FILTERS = 0x2F1
    }
}
