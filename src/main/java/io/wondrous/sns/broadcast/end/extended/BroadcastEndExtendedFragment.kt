/*
 * Shows the end-of-broadcast screen as one grid: the ended streamer's profile card first, then
 * suggested broadcasts. onAttach builds both view models through a shared factory and takes the
 * image loader, navigation controller and broadcast navigator from the live component.
 * onViewCreated then binds the adapters to those view models. A streamer profile emission fills
 * the card, shows the list, loads the background image and hides the progress view. Suggestion and
 * follow taps go into the suggested view model's subjects, and its follow updates and navigations
 * come back to the adapter and the broadcast navigator.
 */
package io.wondrous.sns.broadcast.end.extended

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.end.SuggestedViewModel
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerItemDecoration
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerSuggestionsAdapter
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.LeaderboardsRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.ToastUtils
import io.wondrous.sns.nav.NavigationController
import com.meetme.util.androidx.recyclerview.MergeAdapter
import kotlin.collections.listOf

class BroadcastEndExtendedFragment : SnsFragment() {

    @ViewModel
    internal lateinit var viewModel: BroadcastEndExtendedViewModel

    @ViewModel
    internal lateinit var suggestedViewModel: SuggestedViewModel

    lateinit var snsImageLoader: ImageLoader

    lateinit var fragmentHelper: NavigationController

    lateinit var liveBroadcastNavigator: LiveBroadcastNavigator

    /**
     * Assigned only when findBroadcastCallback returns a value during onAttach, and read when a
     * suggestion is tapped.
     */
    lateinit var callback: BroadcastCallback

    override fun onAttach(context: Context) {
        // Resolves the view models and dependencies from the live library's component
        val component = getSnsComponent()
        // Without arguments, requireArguments throws IllegalStateException; without the user id,
        // requireNotNull throws IllegalArgumentException, so the screen cannot start without it.
        val tmgUserId = requireNotNull(requireArguments().getString(BroadcastEndExtendedActivity.ARG_TMG_USER_ID))
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                // SOURCE fills both source arguments, and suggestions are paged from the video and
                // search repositories.
                SuggestedViewModel::class.java -> SuggestedViewModel(
                    component.get(FollowRepository::class.java), SOURCE, SOURCE, StreamerSuggestionsDataSource.Factory(
                        component.get(VideoRepository::class.java), component.get(SearchRepository::class.java)))
                else -> BroadcastEndExtendedViewModel(
                    tmgUserId, component.get(MetadataRepository::class.java), component.get(LeaderboardsRepository::class.java),
                    component.get(ConfigRepository::class.java), component.get(FollowRepository::class.java))
            } as T
        }
        val fragment = this
        // Both providers use this fragment's ViewModelStore, so the factory runs only when that
        // store has no instance of the requested class yet.
        viewModel = ViewModelProvider(fragment, viewModelFactory).get(BroadcastEndExtendedViewModel::class.java)
        suggestedViewModel = ViewModelProvider(fragment, viewModelFactory).get(SuggestedViewModel::class.java)

        snsImageLoader = component.get(ImageLoader::class.java)

        fragmentHelper = component.get(NavigationController.LiveFeedControllerFactory::class.java).create(fragment)

        liveBroadcastNavigator = component.get(LiveBroadcastNavigator::class.java)

        findBroadcastCallback()?.let {
            callback = it
        }

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_broadcast_end_deeplink_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar height is added to the top padding so content starts below it; for
        // example, a top padding of 16 px and a 24 px status bar give 40 px.
        val bottomInsets = view.paddingTop + DimensionUtils.getStatusBarHeight(resources)
        view.setPadding(view.paddingLeft, bottomInsets, view.paddingRight, view.paddingBottom)

        // A favorite tap on the card is forwarded unchanged to the view model's onFavorite
        // subject.
        val streamerAdapter = BroadcastEndExtendedStreamerAdapter(snsImageLoader) {
            viewModel.onFavorite.onNext(it)
        }
        observeViewLifecycle(viewModel.streamerProfiles) {
            // The card section always holds exactly one item: the latest profile emitted.
            streamerAdapter.setItems(listOf(it))
        }
        observeViewLifecycle(viewModel.renderConfig) {
            // The adapter is fully rebound only when the config actually changes, so a repeated
            // value causes no redraw.
            if (streamerAdapter.renderConfig != it) {
                streamerAdapter.renderConfig = it
                streamerAdapter.notifyDataSetChanged()
            }
        }

        observeViewLifecycle(viewModel.aboutMaxLines) {
            // Same guard as above, for how many lines the collapsed about text shows.
            if (streamerAdapter.collapsedLinesCount != it) {
                streamerAdapter.collapsedLinesCount = it
                streamerAdapter.notifyDataSetChanged()
            }
        }

        val suggestedAdapter = BroadcastEndViewerSuggestionsAdapter(
            snsImageLoader,
            object : BroadcastEndViewerSuggestionsAdapter.OnItemClickListener {

                override fun onSuggestionClick(videoItem: MetadataItem) {
                    // The host callback is notified before the tapped item is pushed to the view
                    // model that handles opening it.
                    callback.onSuggestionClicked()
                    suggestedViewModel.suggestionClickSubject.onNext(videoItem)
                }

                override fun onFollowClick(videoItem: MetadataItem) {
                    suggestedViewModel.updateFollowSubject.onNext(videoItem)
                }
            })

        val adapter = MergeAdapter()
        adapter.addAdapter(streamerAdapter)
        adapter.addAdapter(suggestedAdapter)
        val recyclerView = view.findViewById<RecyclerView>(R.id.sns_broadcast_end_deeplink_recycle_view)
        // The grid has 3 columns, and the span lookup asks the merged adapter how many of those 3
        // columns the item at each position takes.
        val spanCount = 3
        val layoutManager = GridLayoutManager(recyclerView.context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = adapter.getSpanSize(position)
        }
        recyclerView.layoutManager = layoutManager
        val spaceBetweenSuggestions = recyclerView.resources.getDimension(R.dimen.sns_end_broadcast_suggestions_decoration_space).toInt()
        // The decoration gets the span count as well as the spacing value from resources.
        recyclerView.addItemDecoration(BroadcastEndViewerItemDecoration(spaceBetweenSuggestions, spanCount))
        recyclerView.adapter = adapter

        // The list is made visible on the first profile emission, and again on each later one.
        observeViewLifecycle(viewModel.streamerProfiles) { recyclerView.isVisible = true }

        suggestedViewModel.suggestions.observe(viewLifecycleOwner) { suggestions ->
            suggestedAdapter.submitList(suggestions)
        }

        // Only the listed suggestions are marked as followed; nothing is unchecked here, so
        // unfollows come only through followUpdates.
        suggestedViewModel.suggestionsFollowState.observe(viewLifecycleOwner) { followStates ->
            followStates.forEach { suggestedAdapter.setSuggestionChecked(it, true) }
        }

        observeViewLifecycle(suggestedViewModel.followUpdates) {
            // A single follow change sets the checked state to the reported isFollowed value,
            // either on or off.
            suggestedAdapter.setSuggestionChecked(it.videoItem, it.isFollowed)
        }

        observeViewLifecycle(suggestedViewModel.broadcastNavigations) { broadcastParams ->
            liveBroadcastNavigator.openBroadcast(requireContext(), broadcastParams)
        }

        view.findViewById<View>(R.id.sns_broadcast_end_deeplink_close).setOnClickListener {
            // Closing is handed to the navigation controller created for this fragment in
            // onAttach.
            fragmentHelper.close()
        }

        val snsBackground = view.findViewById<ImageView>(R.id.sns_broadcast_end_deeplink_bg)
        observeViewLifecycle(viewModel.streamerProfiles) {
            // The background shows the streamer's avatar and is reloaded on each profile emission.
            snsImageLoader.loadImage(snsBackground, it.streamerProfile.avatarUrl)
        }

        val progress = view.findViewById<View>(R.id.sns_broadcast_end_deeplink_progress)
        observeViewLifecycle(viewModel.streamerProfiles) {
            // The progress view is hidden as soon as a profile arrives.
            progress.isGone = true
        }

        observeViewLifecycle(viewModel.errors) {
            // The error's content is ignored; every error emission shows the same generic toast.
            ToastUtils.show(R.string.sns_something_went_wrong_error, requireContext())
        }
    }

    companion object {
        /** Where the end screen's follows and opened broadcasts come from. */
        private const val SOURCE = "live_end_broadcast"
    }
}
