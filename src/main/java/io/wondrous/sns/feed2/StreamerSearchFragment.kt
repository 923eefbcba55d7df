/*
 * Runs a streamer search screen on top of the shared live feed fragment. Typed text is debounced
 * and handed to UserSearchViewModel, which answers with a search request of a mode and a query.
 * The fragment writes that query into the name or description data source factory and passes the
 * factory to the feed view model, so the base feed's list shows the results. The view model's
 * streams also drive the mode toggles, empty states and the two lists of previous results, while
 * opening a profile or broadcast records the user in the previous results.
 */
package io.wondrous.sns.feed2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import de.renmezo.calrivex.R
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.FeedErrorType
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.blockedusers.adapter.PreviousStreamerSearchResultsAdapter
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.datasource.SnsDataSourceStreamerSearch
import io.wondrous.sns.feed2.datasource.SnsDataSourceStreamerSearchDescription
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.streamersearch.SearchByDescriptionMode
import io.wondrous.sns.streamersearch.SearchByNameMode
import io.wondrous.sns.streamersearch.UserSearchViewModel
import io.wondrous.sns.ui.views.SnsSearchView
import io.wondrous.sns.util.extensions.applyFlag
import androidx.paging.PagedList
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import java.util.concurrent.TimeUnit

/**
 * The fragment passes itself as its own type argument so the base can build the typed injector
 * from createInjector.
 */
class StreamerSearchFragment : AbsLiveFeedFragment<StreamerSearchFragment>() {

    companion object

    /**
     * The two search factories are mutable: their query is written on each search request and
     * reset to empty when the view is destroyed.
     */
    @Inject
    internal lateinit var nameSearchFactory: SnsDataSourceStreamerSearch.Factory
    @Inject
    internal lateinit var descriptionSearchFactory: SnsDataSourceStreamerSearchDescription.Factory
    @Inject
    internal lateinit var feedViewHolderFactory: LiveFeedViewHolder.LiveFeedViewHolderFactory
    @Inject
    internal lateinit var imageLoader: ImageLoader
    internal lateinit var searchView: SnsSearchView
    internal lateinit var previousResultsRecyclerView: RecyclerView
    internal lateinit var previousDescriptionResultsRecyclerView: RecyclerView
    /**
     * Built with the base class's viewModelFactory and scoped to this fragment, so it lives across
     * view recreation.
     */
    val searchViewModel by viewModels<UserSearchViewModel>(factoryProducer = { viewModelFactory })

    override fun getTab(): LiveFeedTab = LiveFeedTab.UNKNOWN

    override fun getTabName(): String = "search_results"

    override val layoutRes: Int = R.layout.sns_fragment_streamer_search

    override fun createInjector(): FragmentInjector<StreamerSearchFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    /**
     * Name search is the starting mode, so the feed is first bound to the name factory with
     * whatever query it holds.
     */
    override fun onFeedReady() {
        viewModel.setDataSourceFactory(nameSearchFactory)
    }

    override fun showError(error: FeedErrorType?) {
        // Every error other than a lost connection is shown as maintenance
        error?.let {
            // A null error shows nothing and the base is not called.
            super.showError(if (it == FeedErrorType.NO_CONNECTION) it else FeedErrorType.MAINTENANCE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            R.id.sns_request_view_profile -> {
                // Only a successful profile result whose action is the follow toggle is handled;
                // newFollow is the inverse of isFollowing, so a profile reporting isFollowing true
                // asks for an unfollow.
                if (resultCode == Activity.RESULT_OK && data != null && data.action == "com.meetme.intent.action.TOGGLE_FOLLOW") {
                    val profileResult: ProfileIntentResult? = data.getParcelableExtra("com.meetme.intent.extra.profileIntentResult")
                    if (profileResult != null) {
                        searchViewModel.followUser(
                                tmgUserId = profileResult.userId,
                                followSource = profileResult.source,
                                newFollow = !profileResult.isFollowing)
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        // The streamer search theme is chosen before super.onAttach runs.
        initFeedTheme(
               R.attr.snsStreamerSearchStyle,
               R.style.Sns_Streamer_Search
        )

        super.onAttach(context)
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (enter) {
            // Entering fades the view from transparent to opaque over 300 ms; exiting keeps the
            // base animator.
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                duration = 300
            }
        } else {
            super.onCreateAnimator(transit, enter, nextAnim)
        }
    }

    override fun onDestroyView() {
        // The factories belong to the fragment, which outlives its view, so clearing them here
        // makes a recreated view start with empty queries.
        nameSearchFactory.query = ""
        descriptionSearchFactory.query = ""
        searchView.hide()
        super.onDestroyView()
    }

    override fun getViewHolderFactory(): LiveFeedViewHolder.LiveFeedViewHolderFactory = feedViewHolderFactory

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        previousResultsRecyclerView = view.findViewById(R.id.sns_search_previous_results)
        previousDescriptionResultsRecyclerView = view.findViewById(R.id.sns_search_previous_description_results)

        searchView = view.findViewById<SnsSearchView>(R.id.sns_search_container).apply {
            // searchEmptyText carries a string resource id, resolved here into the hint.
            observeViewLifecycle(searchViewModel.searchEmptyText) {
                setSearchHint(resources.getString(it))
            }
        }

        val streamerSearchContainer = view.findViewById<View>(R.id.sns_streamer_search_container)
        observeViewLifecycle(searchViewModel.isDescriptionSearchEnabled) {
            streamerSearchContainer.applyFlag(it)
        }

        val streamerNameSearchView = view.findViewById<CheckedTextView>(R.id.sns_streamer_search_name)
        // Clicks only notify the view model; the checked state is set back from isSearchByName, so
        // the toggles always mirror the view model.
        streamerNameSearchView.setOnClickListener { searchViewModel.searchName() }
        observeViewLifecycle(searchViewModel.isSearchByName) {
            streamerNameSearchView.isChecked = it
        }
        val streamerDescriptionSearchView = view.findViewById<CheckedTextView>(R.id.sns_streamer_search_description)
        streamerDescriptionSearchView.setOnClickListener { searchViewModel.searchDescription() }
        observeViewLifecycle(searchViewModel.isSearchByDescription) {
            streamerDescriptionSearchView.isChecked = it
        }

        searchView.setOnSearchHintIconClickListener { searchView.show() }
        // With a 600 ms debounce, typing "abc" quickly emits once; if the settled text matches the
        // last settled text, distinctUntilChanged drops it. The loading state is set before the
        // query reaches the view model.
        addDisposables(
                searchView.searchView.queryTextChanges()
                        .debounce(600, TimeUnit.MILLISECONDS)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { setLoadingState(true) }
                        .subscribe {
                            searchViewModel.onQueryChanged(it.toString())
                        }
        )

        searchView.show()

        // The adapter starts with an all-false render config until isNotEnoughDataEnabled emits
        // one.
        val adapter = PreviousStreamerSearchResultsAdapter(imageLoader, UserRenderConfig(false, false, false, false)) {
            searchViewModel.onUserDetailsClicked(it.userId)
        }

        observeViewLifecycle(searchViewModel.isNotEnoughDataEnabled) {
            // The list is redrawn only when the emitted config differs from the current one.
            if (adapter.renderConfig != it) {
                adapter.renderConfig = it
                adapter.notifyDataSetChanged()
            }
        }

        previousResultsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
            this.adapter = adapter
        }

        observeViewLifecycle(searchViewModel.shouldShowPreviousResults) {
            previousResultsRecyclerView.applyFlag(it)
        }

        observeViewLifecycle(searchViewModel.previousSearchResults) {
            // Each emission replaces the whole list instead of merging into it.
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
        }

        val descriptionSearchAdapter = PreviousStreamDescriptionSearchResultsAdapter {
            // Tapping a previous description entry passes its text to searchView.setQuery.
            searchView.setQuery(it)
        }

        previousDescriptionResultsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
            this.adapter = descriptionSearchAdapter
        }

        observeViewLifecycle(searchViewModel.shouldShowPreviousDescriptionResults) {
            previousDescriptionResultsRecyclerView.applyFlag(it)
        }

        observeViewLifecycle(searchViewModel.previousDescriptionResults) {
            descriptionSearchAdapter.items.clear()
            descriptionSearchAdapter.items.addAll(it)
            descriptionSearchAdapter.notifyDataSetChanged()
        }

        // The results give way to the name search's empty state.
        observeViewLifecycle(searchViewModel.emptyNameVisible) {
            // recyclerView and emptyView come from the base fragment.
            recyclerView.applyFlag(!it)
        }

        observeViewLifecycle(searchViewModel.emptyDescriptionVisible) {
            emptyView.applyFlag(it)
        }

        observeViewLifecycle(searchViewModel.emptyStyle) {
            emptyView.setStyle(it)
        }

        observeViewLifecycle(searchViewModel.profileClickResult) {
            navigateToProfile(it)
        }

        observeViewLifecycle(searchViewModel.followResults) {
            //Do nothing
        }

        // For example, SearchByDescriptionMode with query "guitar" sets
        // descriptionSearchFactory.query to "guitar" and binds the feed to that factory; the query
        // is always written before the factory is handed over.
        observeViewLifecycle(searchViewModel.searchRequest) { (mode, query) ->
            val factory = when (mode) {
                SearchByNameMode -> {
                    nameSearchFactory.query = query
                    nameSearchFactory
                }
                SearchByDescriptionMode -> {
                    descriptionSearchFactory.query = query
                    descriptionSearchFactory
                }
            }
            viewModel.setDataSourceFactory(factory)
        }
    }

    override fun onItemsLoaded(items: PagedList<LiveFeedItem>?) {
        // The view model is signalled before the base renders the loaded page.
        searchViewModel.previousClearSubject.onNext(Unit)
        super.onItemsLoaded(items)
    }

    override fun setLoadingState(isLoading: Boolean) {
        // Loading is only forwarded to the view model's empty state stream; the base loading
        // behavior is not called.
        searchViewModel.emptyChangeSubject.onNext(isLoading)
    }

    override fun openProfile(user: SnsUserDetails) {
        // The user is saved to previous results before navigating.
        searchViewModel.saveUserToPreviousResults(user.tmgUserId)
        navigateToProfile(user)
    }

    override fun openBroadcast(videoItem: LiveFeedItem, snapshot: List<LiveFeedItem>) {
        // Items that are not UserVideoFeedItem are never saved but still go to the base.
        if (videoItem is UserVideoFeedItem) {
            // A broadcast is stored by tmgUserId, and only when user details exist. Every
            // broadcast still opens.
            videoItem.video.userDetails?.tmgUserId?.let {
                searchViewModel.saveUserToPreviousResults(it)
            }
        }

        super.openBroadcast(videoItem, snapshot)
    }
}
