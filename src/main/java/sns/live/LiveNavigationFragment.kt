/*
 * Fragment that attaches itself as a child of a host fragment and, when created, adds a feed
 * navigation child fragment of its own. Dagger injection through the SNS component supplies the
 * view model factory. The shared feed view model reads that factory lazily, so injection must run
 * before the view model is first accessed.
 */
package sns.live

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.fragment.findOrAddChildFragment
import com.meetme.util.androidx.fragment.createSharedViewModelLazy
import com.meetme.util.androidx.fragment.sharedViewModelStoreOwner
import com.meetme.util.androidx.lifecycle.SharedViewModelOwner
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.feed2.FeedNavigationFragment
import io.wondrous.sns.feed2.SharedFeedViewModel
import io.wondrous.sns.fragment.SnsDaggerFragment
import javax.inject.Inject
import kotlin.jvm.JvmStatic

/**
 * Fragment used to install `//sns/live` components that live outside the context of viewer.
 */
class LiveNavigationFragment : SnsDaggerFragment<LiveNavigationFragment>(), SharedViewModelOwner {

    companion object {

        @JvmStatic
        fun install(hostFragment: Fragment): LiveNavigationFragment {
            // Uses a fixed tag, so every install call on the same host asks for the same child
            // fragment.
            return hostFragment.findOrAddChildFragment("sns:LiveNavFragment", false, ::LiveNavigationFragment)
        }

    }

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * The view model store comes from an owner looked up by the view model's class rather than
     * from this fragment, so the instance can outlive or be shared beyond this fragment.
     */
    private val viewModel: SharedFeedViewModel by createSharedViewModelLazy(SharedFeedViewModel::class, { sharedViewModelStoreOwner(SharedFeedViewModel::class.java).viewModelStore }, { factory })

    override fun createInjector(): FragmentInjector<LiveNavigationFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    /**
     * Declares SharedFeedViewModel as the only view model class this owner offers to share.
     */
    override val viewModelClasses: List<Class<out ViewModel>> get() = listOf(SharedFeedViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findOrAddChildFragment("b0", true) { FeedNavigationFragment() }
    }
}
