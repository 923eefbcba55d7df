/*
 * Shows a viewer the end of a broadcast: the streamer's photo, an end message, a follow toggle,
 * and a three-column grid of top gifters and suggested streamers. The injector fills the fields
 * from the SNS component and builds both view models through one shared factory. onCreate then
 * builds the navigation controller from that factory. onViewCreated turns taps into view model
 * subject events and observes the view models' streams to update views and adapters, open dialogs
 * and navigate. navFactory must be assigned before onCreate runs, and callback is assigned in
 * onAttach only when findBroadcastCallback returns one.
 */
package io.wondrous.sns.broadcast.end.viewer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.meetme.util.android.DimensionUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.nav.NavigationController

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.BroadcastCallback
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.end.SuggestedViewModel
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerItemDecoration
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerSuggestionsAdapter
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerSuggestionsHeaderAdapter
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerTopGiftersAdapter
import io.wondrous.sns.broadcast.end.viewer.adapter.BroadcastEndViewerTopGiftersHeaderAdapter
import io.wondrous.sns.broadcast.end.viewer.datasource.SuggestionsDataSource
import io.wondrous.sns.broadcast.end.viewer.dialog.BroadcastEndViewerAllViewersDialog
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.findBroadcastCallback
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.navigation.LiveBroadcastNavigator

import logging.Logger
import timber.log.Timber
import tracking.BroadcastTracker
import com.meetme.util.androidx.recyclerview.MergeAdapter

class BroadcastEndViewerFragment : SnsDaggerFragment<BroadcastEndViewerFragment>() {

    /**
     * Assigns every injected lateinit field. It reads the fragment's arguments through
     * requireArguments, which throws when the fragment was created without an arguments bundle.
     */
    override fun createInjector() = FragmentInjector<BroadcastEndViewerFragment> { fragment ->
        val component = getSnsComponent()
        navFactory = component.get(NavigationController.LiveFeedControllerFactory::class.java)
        appSpecificMethods = component.get(SnsAppSpecifics::class.java)
        imageLoader = component.get(ImageLoader::class.java)
        liveBroadcastNavigator = component.get(LiveBroadcastNavigator::class.java)
        val args = fragment.requireArguments()
        // One factory serves both view models, chosen by class. SuggestedViewModel gets the follow
        // repository, SOURCE twice and a suggestions data source factory. Any other class gets a
        // BroadcastEndViewerViewModel.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                SuggestedViewModel::class.java -> SuggestedViewModel(
                    component.get(FollowRepository::class.java), SOURCE, SOURCE, SuggestionsDataSource.Factory(
                        component.get(VideoRepository::class.java), component.get(SearchRepository::class.java), component.get(ConfigRepository::class.java)))
                else -> BroadcastEndViewerViewModel(
                    requireNotNull(args.getString("arg_broadcast_id")), args.getBoolean("arg_broadcast_is_following"),
                    component.get(ConfigRepository::class.java), component.get(FollowRepository::class.java), component.get(VideoRepository::class.java),
                    component.get(StreamHistoryRepository::class.java), component.get(BroadcastTracker::class.java),
                    object : Logger {
                        // Adapts the Logger interface to Timber: errors go to Timber.e and
                        // warnings to Timber.w.
                        override fun error(t: Throwable) = Timber.e(t)

                        override fun warn(t: Throwable) = Timber.w(t)
                    })
            } as T
        }
        // The fragment is the ViewModelStore owner. The factory is called only when no instance of
        // that class is stored yet, so both view models outlive the view and survive recreation
        // while the fragment's store lives.
        viewModel = ViewModelProvider(fragment, factory).get(BroadcastEndViewerViewModel::class.java)
        suggestedViewModel = ViewModelProvider(fragment, factory).get(SuggestedViewModel::class.java)
    }

    lateinit var navFactory: NavigationController.LiveFeedControllerFactory
    lateinit var appSpecificMethods: SnsAppSpecifics
    lateinit var imageLoader: ImageLoader
    @field:ViewModel
    lateinit var viewModel: BroadcastEndViewerViewModel
    @field:ViewModel
    internal lateinit var suggestedViewModel: SuggestedViewModel
    lateinit var liveBroadcastNavigator: LiveBroadcastNavigator

    /**
     * Assigned only in onAttach, and only if a callback is found. Many observers below call it, so
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var callback: BroadcastCallback

    lateinit var navComponent: NavigationController

    override fun onAttach(context: Context) {
        super.onAttach(context)

        findBroadcastCallback()?.let { callback = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs navFactory from the injector; the close and continue buttons use the controller
        // built here.
        navComponent = navFactory.create(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_broadcast_end_viewer_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the status bar height to the padding of the freshly inflated layout so content
        // starts below the status bar. Because the view is inflated again each time, the extra
        // padding does not pile up.
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + DimensionUtils.getStatusBarHeight(resources),
            view.paddingRight,
            view.paddingBottom
        )
        val streamerFollowButton = view.findViewById<ToggleButton>(R.id.sns_follow)
        // The tap carries no data; the view model's subject receives Unit.
        streamerFollowButton.setOnClickListener { viewModel.onStreamerFollowButtonClickSubject.onNext(Unit) }
        observeViewLifecycle(viewModel.shouldShowFollowButton) { show ->
            streamerFollowButton.applyFlag(show)
        }
        // Each emitted state sets the toggle's checked state and reports the broadcast id with its
        // follow state to the host callback.
        observeViewLifecycle(viewModel.followStreamerButtonState) { followButtonState ->
            streamerFollowButton.isChecked = followButtonState.isFollowing
            callback.onFollowStateChanged(followButtonState.broadcastId, followButtonState.isFollowing)
        }

        val streamerProfileImage = view.findViewById<ImageView>(R.id.sns_profileImg)
        streamerProfileImage.setOnClickListener {
            // Takes only the first broadcast the stream emits and forwards its userDetails. A null
            // userDetails sends nothing.
            viewModel.broadcast.firstElement().subscribe { it.userDetails?.let(viewModel.onShowProfileClickSubject::onNext) }
        }
        observeViewLifecycle(viewModel.profilePicUrl) { profilePicUrl ->
            imageLoader.load(profilePicUrl, streamerProfileImage, ImageLoader.ImageOptions.DEFAULT)
        }

        val broadcastEndMessage = view.findViewById<TextView>(R.id.sns_end_name_msg)
        // The message stays as the layout declares it until the first name stream emits; then it
        // is shown, and orNoName handles an absent name.
        observeViewLifecycle(viewModel.streamerFirstName) { firstName ->
            broadcastEndMessage.visibility = View.VISIBLE
            broadcastEndMessage.text = orNoName(firstName.orNull())
        }

        val closeButton = view.findViewById<View>(R.id.sns_close_btn)
        closeButton.setOnClickListener { navComponent.close() }

        val continueButton = view.findViewById<View>(R.id.sns_nextBroadcastBtn)
        continueButton.setOnClickListener { navComponent.navigateToLive() }

        //////////////////////
        /// Top gifters
        /// and
        /// Suggested streamers
        //////////////////////

        val topGiftersHeaderAdapter = BroadcastEndViewerTopGiftersHeaderAdapter { viewModel.showAllViewersSubject.onNext(it) }
        // A gifter tap goes to the same profile subject as the streamer photo.
        val topGiftersAdapter = BroadcastEndViewerTopGiftersAdapter(imageLoader) { viewModel.onShowProfileClickSubject.onNext(it.userDetails) }
        val suggestionsHeaderAdapter = BroadcastEndViewerSuggestionsHeaderAdapter()
        val suggestionsAdapter = BroadcastEndViewerSuggestionsAdapter(
            imageLoader,
            object : BroadcastEndViewerSuggestionsAdapter.OnItemClickListener {
                override fun onSuggestionClick(videoItem: MetadataItem) {
                    // The host callback is told before the suggestion is pushed to the view model.
                    callback.onSuggestionSelected()
                    suggestedViewModel.suggestionClickSubject.onNext(videoItem)
                }

                override fun onFollowClick(videoItem: MetadataItem) {
                    suggestedViewModel.updateFollowSubject.onNext(videoItem)
                }
            }

        )

        // Sections show in the order they are added: gifters header, gifters, suggestions header,
        // suggestions.
        val mergeAdapter = MergeAdapter()
        mergeAdapter.addAdapter(topGiftersHeaderAdapter)
        mergeAdapter.addAdapter(topGiftersAdapter)
        mergeAdapter.addAdapter(suggestionsHeaderAdapter)
        mergeAdapter.addAdapter(suggestionsAdapter)

        val recyclerView = view.findViewById<RecyclerView>(R.id.sns_broadcast_end_viewer_rv)
        // The width of each position, in columns, comes from the merged adapter, so one lookup
        // covers all four sections.
        val layoutManager = GridLayoutManager(recyclerView.context, SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = mergeAdapter.getSpanSize(position)
        }
        recyclerView.layoutManager = layoutManager

        val spacing = recyclerView.resources.getDimension(R.dimen.sns_end_broadcast_suggestions_decoration_space)
        // The spacing dimension is in pixels and is truncated toward zero, so 12.7 becomes 12. The
        // decoration receives the same SPAN_COUNT as the layout manager.
        recyclerView.addItemDecoration(BroadcastEndViewerItemDecoration(spacing.toInt(), SPAN_COUNT))
        recyclerView.adapter = mergeAdapter

        // Only the first non-null value is used, then the observer removes itself
        val topGiftersVisibility = viewModel.topGiftersLiveData
        topGiftersVisibility.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // Reads the LiveData's current value, not the parameter. While the value is null
                // the observer stays registered; the first non-null Boolean shows or hides both
                // gifter sections together.
                val hasTopGifters = topGiftersVisibility.value ?: return
                topGiftersVisibility.removeObserver(this)
                mergeAdapter.setAdapterVisible(topGiftersHeaderAdapter, hasTopGifters)
                mergeAdapter.setAdapterVisible(topGiftersAdapter, hasTopGifters)
            }
        })

        val allTopGifters = viewModel.topGiftersAllLiveData
        allTopGifters.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val topGifters = allTopGifters.value ?: return
                allTopGifters.removeObserver(this)
                // Replaces the adapter's list in place and redraws everything, since no per-item
                // change is reported.
                topGiftersAdapter.topGifters.clear()
                topGiftersAdapter.topGifters.addAll(topGifters)
                topGiftersAdapter.notifyDataSetChanged()
            }
        })

        // Both this stream and suggestionsVisibility below set the same two suggestion adapters,
        // so whichever emits last decides whether they show.
        observeViewLifecycle(viewModel.liveConfigEnabled) {
            mergeAdapter.setAdapterVisible(suggestionsHeaderAdapter, it)
            mergeAdapter.setAdapterVisible(suggestionsAdapter, it)
        }

        //////////////////////
        /// Viewer observers
        //////////////////////
        suggestedViewModel.suggestionsVisibility.observe(viewLifecycleOwner) {
            mergeAdapter.setAdapterVisible(suggestionsHeaderAdapter, it)
            mergeAdapter.setAdapterVisible(suggestionsAdapter, it)
        }
        suggestedViewModel.suggestions.observe(viewLifecycleOwner) { suggestionsAdapter.submitList(it) }
        // Only marks the listed suggestions as followed; items missing from the list are not
        // unchecked here. followUpdates below sets either state for one item.
        suggestedViewModel.suggestionsFollowState.observe(viewLifecycleOwner) { it.forEach { item -> suggestionsAdapter.setSuggestionChecked(item, true) } }
        observeViewLifecycle(suggestedViewModel.followUpdates) {
            suggestionsAdapter.setSuggestionChecked(it.videoItem, it.isFollowed)
        }

        observeViewLifecycle(viewModel.showProfileEvent) {
            // Acts only when getContentIfNotHandled yields content; otherwise the event does
            // nothing.
            it.getContentIfNotHandled()?.let { userDetails ->
                // Both notifyUserDetails and the callback run for one event.
                appSpecificMethods.notifyUserDetails(requireContext(), userDetails)
                callback.onUserDetailsUpdated(userDetails, true)
            }
        }

        observeViewLifecycle(viewModel.showFanProfileEvent) {
            // Unlike the streamer profile event, a fan profile only informs the host callback;
            // notifyUserDetails is not called.
            it.getContentIfNotHandled()?.let { userDetails ->
                callback.onUserDetailsUpdated(userDetails, true)
            }
        }

        observeViewLifecycle(viewModel.streamerDetails) {
            // The snackbar is attached to the host's root view. Its Undo action sends the same
            // event as a tap on the follow toggle.
            Snackbar.make(callback.getRootView(), getString(R.string.sns_broadcast_now_following, orNoName(it?.firstName)), Snackbar.LENGTH_LONG)
                .setAction(R.string.sns_btn_undo) { viewModel.onStreamerFollowButtonClickSubject.onNext(Unit) }
                .show()
        }

        observeViewLifecycle(viewModel.fansData) {
            val fragmentManager = requireFragmentManager()
            // A new dialog is shown for every fansData emission, under a fixed tag, with the
            // broadcast and streamer ids as its arguments.
            val dialog = BroadcastEndViewerAllViewersDialog()
            val args = Bundle()
            args.putString("arg_broadcast_id", it.broadcastId)
            args.putString("arg_streamer_id", it.userId)
            // The dialog gets a copy of the bundle, not the local instance.
            dialog.arguments = Bundle(args)
            dialog.show(fragmentManager, "BroadcastEndViewerAllViewersDialog")
        }

        observeViewLifecycle(suggestedViewModel.broadcastNavigations) {
            // Each navigation event opens the chosen broadcast using the fragment's current
            // context.
            liveBroadcastNavigator.openBroadcast(requireContext(), it)
        }
    }

    companion object {
        /**
         * The grid layout manager and the item decoration must get the same column count, and both
         * read it here.
         */
        const val SPAN_COUNT = 3

        /** Where the end screen's follows and opened broadcasts come from. */
        private const val SOURCE = "live_end_broadcast"
    }
}
