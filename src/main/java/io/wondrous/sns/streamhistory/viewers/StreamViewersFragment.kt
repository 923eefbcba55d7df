/*
 * Shows the viewers of one broadcast in a bottom sheet and opens a mini profile when a viewer is
 * tapped. The broadcast id from the arguments is set on the view model's data source factory
 * before paging starts. The adapter, the merge adapter and the retry helper are built only once
 * the first config value arrives, because whether locations are shown is read from config. Follow
 * toggles from the mini profile come back as a fragment result and go into the view model, and
 * each successful toggle shows a toast.
 */
package io.wondrous.sns.streamhistory.viewers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.profile.ProfileIntentResult
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.streamhistory.UserListBottomSheetFragment
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.util.MiniProfileManager
import javax.inject.Inject
import com.meetme.util.androidx.recyclerview.MergeAdapter

internal class StreamViewersFragment : UserListBottomSheetFragment<StreamViewersFragment>() {

    override val titleRes: Int = R.string.sns_viewers

    companion object

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var miniProfileManager: MiniProfileManager

    private lateinit var adapter: StreamViewersAdapter
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var pageLoadRetryViewHelper: PageLoadRetryViewHelper

    /**
     * viewModelFactory is injected, so the view model must not be accessed before createInjector's
     * injection has run.
     */
    private val viewModel by viewModels<StreamViewersViewModel> { viewModelFactory }

    override fun createInjector(): FragmentInjector<StreamViewersFragment> = FragmentInjector { snsComponent().inject(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated through a context wrapped in the stream viewers theme attribute
        // and its default style, so the base sheet's views take this screen's styling.
        val theme = SnsFeatureTheme(
            R.attr.snsStreamViewersMainFragmentStyle,
            R.style.Sns_MultiStateView_StreamViewersFragment
        )
        return super.onCreateView(
            inflater.cloneInContext(theme.wrapContextDefault(requireContext())),
            container,
            savedInstanceState
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a broadcast id there is nothing to load, so the sheet closes itself instead of
        // showing an empty list.
        val broadcastId = arguments?.getString("broadcast_id")
        if (broadcastId == null) {
            dismiss()
        } else {
            viewModel.sourceFactory.broadcastId = broadcastId
            // If a list was already loaded, its data source is invalidated so the next page load
            // uses the broadcast id just set; when no list exists yet there is nothing to
            // invalidate.
            viewModel.pagedList.value?.dataSource?.invalidate()

            viewModel.compositeLiveData.observe(viewLifecycleOwner) { setContentState(it) }
            // Network state can arrive before the config callback creates the retry helper, so
            // updates are dropped until then instead of reading an uninitialized lateinit.
            viewModel.networkState.observe(viewLifecycleOwner) { if (::pageLoadRetryViewHelper.isInitialized) pageLoadRetryViewHelper.onNetworkStateChanged(it) }

            // Subscribing here is what makes the view model forward toggle requests to the follow
            // use case, and the toast only appears when it succeeds.
            observeWith(viewModel.favoriteChanges) {
                ToastUtils.show(requireContext(), R.string.sns_favorites_added, Toast.LENGTH_SHORT)
            }

            // take(1) builds the adapter once from the first config value. A config error falls
            // back to hiding location labels.
            observeWith(viewModel.configRepository.liveConfig
                .map { it.showLocationLabels }
                .onErrorReturn { false }
                .take(1)
                .subscribeOn(Schedulers.io()), viewLifecycleOwner) { showLocationLabels ->
                    adapter = StreamViewersAdapter(imageLoader, showLocationLabels) {
                        // A tapped viewer opens a mini profile for its networkUserId, tagged with
                        // a fixed source string.
                        miniProfileManager.createMiniProfile(
                            it.networkUserId,
                            "miniprofile_via_stream_viewers_list"
                        ).show(this)
                    }
                    mergeAdapter = MergeAdapter().apply {
                        addAdapter(adapter)
                    }
                    // The retry helper receives the merge adapter and calls viewModel.retry when
                    // the user asks to reload a failed page.
                    pageLoadRetryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
                        viewModel.retry()
                    }
                    val recyclerView = view.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view)
                    recyclerView.adapter = mergeAdapter
                    // The paged list is observed only after the adapter exists, because submitList
                    // needs an initialized adapter.
                    viewModel.pagedList.observe(viewLifecycleOwner) { adapter.submitList(it) }
                }

            // The mini profile reports a follow toggle as this fragment result, and its
            // ProfileIntentResult goes into the view model's subject. A bundle without that
            // parcelable is ignored.
            setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
                bundle.getParcelable<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")?.let { item ->
                    viewModel.favoriteChangeSubject.onNext(item)
                }
            }
        }
    }

    override fun reload() {
        viewModel.invalidate()
    }
}
