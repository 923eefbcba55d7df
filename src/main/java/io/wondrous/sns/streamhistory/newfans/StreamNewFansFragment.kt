/*
 * Shows a bottom sheet listing the new fans of one broadcast. The broadcast id comes from the
 * fragment arguments, and the sheet closes if it is missing. Once the id is set on the view
 * model's source factory, the fragment observes content and network state. It then waits for the
 * first config value before building the list adapter, merge adapter and retry helper. Only after
 * that does it subscribe to the paged list, the favorite toasts and the follow-toggle results,
 * because those steps need the adapter to exist.
 */
package io.wondrous.sns.streamhistory.newfans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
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
import com.meetme.util.androidx.recyclerview.MergeAdapter
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.bonus.ContentState

/**
 * Argument key read in onViewCreated; when it is absent the sheet dismisses itself instead of
 * loading a list.
 */
private const val KEY_BROADCAST_ID = "broadcast_id"

class StreamNewFansFragment : UserListBottomSheetFragment<StreamNewFansFragment>() {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var miniProfileManager: MiniProfileManager
    /**
     * Assigned only inside the config callback, so any use before the first config value arrives
     * throws an uninitialized-property error.
     */
    private lateinit var adapter: StreamNewFansAdapter
    private lateinit var mergeAdapter: MergeAdapter
    /**
     * Stays null until the config arrives, so network states reported earlier are dropped by the
     * safe call below.
     */
    private var pageLoadRetryViewHelper: PageLoadRetryViewHelper? = null

    val viewModel: StreamNewFansViewModel by viewModels { viewModelFactory }

    override fun createInjector(): FragmentInjector<StreamNewFansFragment> = FragmentInjector { snsComponent().inject(it) }

    @StringRes
    override val titleRes: Int =
        R.string.sns_stream_history_new_fans

    /**
     * Refreshes the whole list by invalidating the view model's pagination rather than retrying a
     * single page.
     */
    override fun reload() {
        viewModel.invalidate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the context with the feature's style attribute and default style so that the
        // superclass inflates its layout with that theme.
        val customInflater = SnsFeatureTheme(
                R.attr.snsStreamNewFansMainFragmentStyle,
                R.style.Sns_MultiStateView_StreamNewFansFragment)
                .wrapContextDefault(requireContext())
                .let { inflater.cloneInContext(it) }

        return super.onCreateView(customInflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning right after dismiss() keeps the fragment from registering observers or loading
        // without a broadcast id.
        arguments?.getString(KEY_BROADCAST_ID)?.let {
            viewModel.sourceFactory.broadcastId = it
        } ?: run {
            dismiss()
            return
        }
        // Drop the current page data so it reloads for the new broadcast id
        viewModel.pagedList.value?.dataSource?.invalidate()

        viewModel.compositeLiveData.observe(viewLifecycleOwner) {
            // Scroll to the top only on a successful first batch (following pages are reported on
            // networkState), so later pages appended while scrolling keep the user's position.
            if (it == ContentState.CONTENT) {
                view.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view).scrollToPosition(0)
            }
            setContentState(it)
        }
        // Forwards load states to the retry helper, which is null until the adapter setup below
        // has run.
        viewModel.networkState.observe(viewLifecycleOwner) {
            pageLoadRetryViewHelper?.onNetworkStateChanged(it)
        }
        // If the config fails to load, both flags fall back to false, and take(1) means only the
        // first value is used to build the list.
        val streamItemClickBehaviour = viewModel.configRepository.liveConfig
                .map { config -> config.isEnableStreamHistoryProfileClick to config.showLocationLabels }
                .onErrorReturn { false to false }
                .take(1)
                .subscribeOn(Schedulers.io())
        // Because of take(1), this block runs once per created view, and every list wiring step
        // depends on its two flags.
        observeWith(streamItemClickBehaviour, viewLifecycleOwner) { (profileClick, showLocation) ->
            adapter = StreamNewFansAdapter(
                    imageLoader,
                    showLocation,
                    clickListener = {
                        if (profileClick) {
                            // Fans open a mini profile only when the config enables profile
                            // clicks; otherwise taps do nothing.
                            miniProfileManager.createMiniProfile(it.networkUserId, null)
                                    .show(this)
                        }
                    }
            )
            // The fan adapter sits inside a merge adapter so that the retry helper can add its own
            // rows to the same list.
            mergeAdapter = MergeAdapter()
            mergeAdapter.addAdapter(adapter)
            // The retry action asks the view model to reload the page that failed.
            pageLoadRetryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
                viewModel.retry()
            }

            view.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view).adapter = mergeAdapter

            // Observed here and not earlier because submitList needs the adapter created in this
            // block.
            viewModel.pagedList.observe(viewLifecycleOwner) {
                adapter.submitList(it)
            }

            // favoriteChanges emits only for follow toggles that succeeded, so a toast appears
            // once per successful toggle.
            observeWith(viewModel.favoriteChanges) {
                ToastUtils.show(requireContext(), R.string.sns_favorites_added, Toast.LENGTH_SHORT)
            }

            // Results from the profile screen come in under this action key; a bundle without the
            // parcelable extra is ignored.
            setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
                bundle.getParcelable<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")
                    ?.let { viewModel.favoriteChangeSubject.onNext(it) }
            }
        }
    }

    companion object
}
