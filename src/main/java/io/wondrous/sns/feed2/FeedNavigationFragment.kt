package io.wondrous.sns.feed2

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.fragment.getSharedViewModel
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.nav.NavigationController
import javax.inject.Inject
import javax.inject.Provider

/**
 * A view-less fragment under [sns.live.LiveNavigationFragment] that carries out the LIVE section's
 * navigation requests ([SharedFeedViewModel]) through the host app's [NavigationController].
 */
class FeedNavigationFragment : SnsDaggerFragment<FeedNavigationFragment>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The host registers its factory with the live library; it is looked up at the first request. */
    @Inject
    lateinit var navFactory: Provider<NavigationController.LiveFeedControllerFactory>

    private val navigator by lazy { navFactory.get().createLiveFeedController(this) }

    override fun createInjector(): FragmentInjector<FeedNavigationFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = getSharedViewModel(SharedFeedViewModel::class.java, viewModelFactory)
        viewModel.startBroadcastEvents.observeWithOwner(this) { navigator.openStartBroadcast() }
    }
}
