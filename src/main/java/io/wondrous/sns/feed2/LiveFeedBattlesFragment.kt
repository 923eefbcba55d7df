/*
 * Shows the battles tab of the live feed as a paged, pull-to-refresh list backed by
 * LiveFeedBattlesViewModel. Observers registered in onCreate push paged lists into the adapter and
 * toggle the empty view, refresh indicator and error display. onViewCreated creates the adapter
 * with an inflater for the card theme and applies the current view model values. Refreshing
 * invalidates the current data source so paging builds a fresh one.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.DataSource

import de.renmezo.calrivex.R

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.paging.PaginationStatus

import javax.inject.Inject

internal class LiveFeedBattlesFragment : AbsLiveFeedUiFragment<LiveFeedBattlesFragment>() {

    private val viewModel by viewModels<LiveFeedBattlesViewModel> { viewModelFactory }

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var feedAdapter: LiveFeedBattlesAdapter

    companion object {
        const val DEFAULT_FLAGS2 = 0
    }

    override fun getTab(): LiveFeedTab = LiveFeedTab.BATTLES

    override fun createInjector(): FragmentInjector<LiveFeedBattlesFragment> =
            FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun onAttach(context: Context) {
        initFeedTheme(R.attr.snsLiveFeedBattlesStyle, R.style.Sns_Feed_Battles)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.run {
            // These observers use the fragment as lifecycle owner and fire only once it is
            // started, which is after onViewCreated has set feedAdapter.
            paginationStatus.observe(this@LiveFeedBattlesFragment, Observer {
                if (it is PaginationStatus.Error) showError(FeedViewModel.errorTypeOf(it.throwable))
            })
            pagedList.observe(this@LiveFeedBattlesFragment, Observer { feedAdapter.submitList(it) })
            isEmpty.observe(this@LiveFeedBattlesFragment, Observer { empty ->
                emptyView.visibility = if (empty) View.VISIBLE else View.GONE
            })
            isLoading.observe(this@LiveFeedBattlesFragment, Observer { isLoading ->
                refreshLayout.isRefreshing = isLoading
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout.visibility = View.VISIBLE
        // Inflaters for the card items are cached per theme
        val theme = feedTheme
        val inflaters = theme.inflaterCache
        val cardItemsTheme = theme.cardThemeResId
        var inflater = inflaters.get(cardItemsTheme)
        if (inflater == null) {
            // On a cache miss, the inflater is built from a context themed with the card style.
            inflater = LayoutInflater.from(theme.themedContext(cardItemsTheme))
            inflaters.put(cardItemsTheme, inflater)
        }
        feedAdapter = LiveFeedBattlesAdapter(inflater, imageLoader)
        recyclerView.adapter = feedAdapter
        // An observer that already saw a value is not called again for it, so a recreated view
        // would otherwise stay empty.
        viewModel.pagedList.value?.let { feedAdapter.submitList(it) }
        viewModel.isEmpty.value?.let { empty -> emptyView.visibility = if (empty) View.VISIBLE else View.GONE }
        viewModel.isLoading.value?.let { isLoading -> refreshLayout.isRefreshing = isLoading }
    }

    /**
     * True only when userId equals the current user's objectId; with no current user the result is
     * false.
     */
    override fun isUserBlocked(userId: String) =
            viewModel.currentUser.value?.objectId == userId

    /**
     * A null data source leaves the list as is; otherwise invalidation makes paging build a new
     * source and reload.
     */
    override fun refreshFeed() {
        (viewModel.factory.dataSource.value as DataSource<*, *>?)?.invalidate()
    }
}
