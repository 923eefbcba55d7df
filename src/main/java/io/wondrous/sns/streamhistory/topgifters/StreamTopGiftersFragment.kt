/*
 * A bottom sheet that lists the top gifters of the broadcast whose id comes from the
 * "broadcast_id" argument. onViewCreated sets that id on the view model's source factory and
 * starts observing content and network state. It then reads one config value for whether locations
 * are shown. Only after that value arrives are the adapter, the MergeAdapter, the retry helper and
 * the RecyclerView binding created, and the paged list observed. Follow toggles from the mini
 * profile come back as a fragment result, are pushed into the view model, and each favoriteChanges
 * emission then shows a toast.
 */
package io.wondrous.sns.streamhistory.topgifters

import com.meetme.util.androidx.recyclerview.MergeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.streamhistory.UserListBottomSheetFragment
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.util.MiniProfileManager
import javax.inject.Inject
import io.wondrous.sns.profile.ProfileIntentResult

class StreamTopGiftersFragment : UserListBottomSheetFragment<StreamTopGiftersFragment>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var miniProfileManager: MiniProfileManager

    @Inject
    lateinit var imageLoader: ImageLoader

    override val titleRes = R.string.sns_stream_history_top_gifters

    private lateinit var adapter: StreamTopGiftersAdapter

    val viewModel: StreamTopGiftersViewModel by viewModels { viewModelFactory }

    private lateinit var mergeAdapter: MergeAdapter

    private lateinit var pageLoadRetryHelper: PageLoadRetryViewHelper

    /**
     * A reload invalidates the view model's data instead of rebuilding any views.
     */
    override fun reload() {
        viewModel.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater is cloned with a context wrapped in the top gifters feature theme, so the
        // views inflated by super.onCreateView take that styling.
        val layoutInflater = inflater.cloneInContext(
            SnsFeatureTheme(
                R.attr.snsStreamTopGiftersMainFragmentStyle,
                R.style.Sns_MultiStateView_StreamTopGifters
            ).wrapContextDefault(requireContext())
        )
        return super.onCreateView(layoutInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a broadcast id the sheet dismisses itself and returns before any observer is
        // registered.
        val broadcastId = arguments?.getString("broadcast_id") ?: run {
            dismiss()
            return
        }
        // The id is set before the paged list is observed further down.
        viewModel.sourceFactory.broadcastId = broadcastId

        viewModel.compositeLiveData.observe(viewLifecycleOwner) { setContentState(it) }

        // Network state can arrive before the config emits and the helper exists, and the
        // isInitialized check drops those early states.
        viewModel.networkState.observe(viewLifecycleOwner) { if (::pageLoadRetryHelper.isInitialized) pageLoadRetryHelper.onNetworkStateChanged(it) }

        // Only the first config value is used, and a config error falls back to showing locations.
        observeWith(viewModel.configRepository
            .liveConfig
            .map { it.enableTopGiftersLocation }
            .onErrorReturn { true }
            .take(1)
            .subscribeOn(Schedulers.io()), viewLifecycleOwner) {
                // A click opens the mini profile for the gifter's networkUserId.
                adapter = StreamTopGiftersAdapter(imageLoader, it) {
                    miniProfileManager.createMiniProfile(
                        it.networkUserId, null
                    ).show(this@StreamTopGiftersFragment)
                }

                mergeAdapter = MergeAdapter().apply { addAdapter(adapter) }

                // The helper is given the MergeAdapter rather than the list adapter, and its retry
                // action calls viewModel.retry().
                pageLoadRetryHelper = PageLoadRetryViewHelper(
                        requireContext(), mergeAdapter
                ) {
                    viewModel.retry()
                }

                view.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view).adapter = mergeAdapter

                // The paged list is observed only here, after the adapter exists, because
                // submitList needs it.
                viewModel.pagedList.observe(viewLifecycleOwner) { adapter.submitList(it) }
            }

        observeWith(viewModel.favoriteChanges, viewLifecycleOwner) {
            ToastUtils.showToast(requireContext(), R.string.sns_favorites_added, 0)
        }

        // A follow toggle result without a ProfileIntentResult is ignored, and one that has it is
        // forwarded to favoriteChangeSubject.
        setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
            bundle.getParcelable<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")?.let {
                viewModel.favoriteChangeSubject.onNext(it)
            }
        }
    }

    override fun createInjector(): FragmentInjector<StreamTopGiftersFragment> =
        FragmentInjector { snsComponent().inject(it) }

    companion object
}
