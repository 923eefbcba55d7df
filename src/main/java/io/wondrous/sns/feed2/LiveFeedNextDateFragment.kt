/*
 * Shows the next-date live feed tab, which is a grid of streams behind a horizontal marquee
 * header, plus a container that can replace the feed with a full-profile sub-tab fragment. The
 * grid adapter is wrapped in a MergeAdapter, and the marquee header is inflated and prepended to
 * it lazily, the first time a marquee list and config arrive together. Observers on feedViewModel
 * drive marquee loading, marquee content, the profile sub-tab, coin actions and tab-click
 * tracking. The data source factory is configured once, from the first non-null next-date config.
 * Span sizes and grid offsets both treat adapter position 0 as the full-width header.
 */
package io.wondrous.sns.feed2

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.DialogUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.config.NextDateLiveFeedConfig
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.datasource.SnsDataSourceLiveFeedNextDate
import io.wondrous.sns.marquee.ItemDataProvider
import io.wondrous.sns.marquee.MarqueeItemDecoration
import io.wondrous.sns.ui.SpacingDecoration
import io.wondrous.sns.ui.decorations.DrawDecorationStrategyFactory
import io.wondrous.sns.ui.decorations.EnabledItemDecorations
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.letBoth
import javax.inject.Inject
import marqueeadapter.MarqueeAdapterConfig
import marqueeadapter.NextDateMarqueeAdapter
import com.meetme.util.androidx.recyclerview.MergeAdapter
import com.meetme.util.androidx.recyclerview.SingleViewAdapter

class LiveFeedNextDateFragment : AbsLiveFeedFragment<LiveFeedNextDateFragment>() {

    @Inject lateinit var dataSourceFactory: SnsDataSourceLiveFeedNextDate.Factory
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Holds the full-profile sub-tab's view, which setSubTabVisible shows in place of
     * refreshLayout.
     */
    lateinit var subTabFragmentContainer: FrameLayout

    override val layoutRes: Int = R.layout.sns_fragment_next_date_feed
    override val tab: LiveFeedTab = LiveFeedTab.NEXT_DATE
    override val tabName: String = nextDateTabName
    /**
     * Lazy, so the marquee header is inflated and added to feedAdapter only when the first marquee
     * config arrives; creating it needs an attached context.
     */
    private val nextDateMarquee = lazy { NextDateMarqueeHelper() }

    /**
     * Fragment whose view was added by hand to subTabFragmentContainer; setSubTabVisible removes
     * it and clears this field, and onActivityResult forwards results to it.
     */
    var subTabFragment: Fragment? = null
    /**
     * Wraps the base feed adapter. The marquee header adapter is inserted ahead of it, and its
     * span sizes drive the grid's SpanSizeLookup.
     */
    private val feedAdapter = MergeAdapter()

    override fun onAttach(context: Context) {
        initFeedTheme(R.attr.snsLiveFeedNextDateStyle, R.style.Sns_Feed_NextDate)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subTabFragmentContainer = view.findViewById(R.id.sns_feed_next_date_fragment_container)
        feedViewModel.reloadMarqueeLiveData
            .observe(viewLifecycleOwner, Observer {
                viewModel.loadMarqueeFeed()
            })
        feedViewModel.nextDateMarqueeConfigLiveData
            .observe(viewLifecycleOwner, Observer { marqueeData ->
                letBoth(marqueeData?.first, marqueeData?.second) { list, config ->
                    nextDateMarquee.value.let {
                        val marqueeList = it.marqueeList
                        val marqueeAdapter = marqueeList.adapter
                        // On the first config, the adapter is built with the image loader and a
                        // Callback bound to the helper, and marquee decorations are enabled only
                        // when blind date is on; later configs take the else branch.
                        if (null == marqueeAdapter) {
                            val nextDateAdapter = NextDateMarqueeAdapter(
                                    imageLoader = imageLoader,
                                    maxDistance = config.maxDistanceKm,
                                    displaySize = config.displaySize,
                                    showBlindDate = config.isBlindDateEnabled,
                                    showAge = config.isStreamerAgeEnabled,
                                    showDistanceBadge = config.isDistanceDisplayEnabled,
                                    mCallback = (Callback(it))
                            )
                            marqueeList.adapter = nextDateAdapter
                            // Decorations are set only here, on first creation, so a later config
                            // that switches blind date on or off does not change them.
                            if (config.isBlindDateEnabled) {
                                val itemDecorations = EnabledItemDecorations(isBlindDateEnabled = config.isBlindDateEnabled)
                                it.marqueeDecoration.enabledDecorations = itemDecorations
                            }
                            nextDateAdapter.setItems(list)
                        } else {
                            (marqueeAdapter as? NextDateMarqueeAdapter)?.apply {
                                // Later configs replace only the display config and the items; the
                                // image loader and callback from creation are kept, and an adapter
                                // of any other type is left untouched.
                                mConfig = MarqueeAdapterConfig.Config(
                                    maxDistance = config.maxDistanceKm,
                                    displaySize = config.displaySize,
                                    showBlindDate = config.isBlindDateEnabled,
                                    showAge = config.isStreamerAgeEnabled,
                                    showDistanceBadge = config.isDistanceDisplayEnabled
                                )
                                setItems(list)
                            }
                        }
                    }
                }
            })

        feedViewModel.openFullProfileLiveData.observe(viewLifecycleOwner, Observer {
            // The lambda receives the opened profile fragment. setSubTabVisible(true) first
            // removes any previous sub-tab, so the new fragment must be stored after that call;
            // its view is then faded in from alpha 0.
            callback.openFullProfile(it.first, it.second) { fragment ->
                setSubTabVisible(true)
                subTabFragment = fragment
                subTabFragmentContainer.alpha = 0f
                subTabFragmentContainer.addView(fragment.view)
                subTabFragmentContainer.animate().alpha(1f).start()
            }
        })

        feedViewModel.nextDateCoinActionTypeLiveData.observe(viewLifecycleOwner, Observer {
            openCoinActivity()
        })

        feedViewModel.trackTabClicksLiveData.observe(viewLifecycleOwner, Observer {
            callback.trackTabClicks(it, { onTabSelected() })
        })

        // NONE is filtered out here, so clearing an error never calls showError.
        viewModel.errorState.observe(viewLifecycleOwner, Observer { if (it != FeedErrorType.NONE) showError(it) })
    }

    override fun refreshFeed() {
        // The marquee side is refreshed before the base feed refresh.
        feedViewModel.refresh()
        super.refreshFeed()
    }

    override fun initializeDataSourceFactory() {
        val data = viewModel.nextDateLiveFeedConfig
        // Configures the data source once, as soon as the first config is available
        data.observe(viewLifecycleOwner, object : Observer<NextDateLiveFeedConfig> {
            override fun onChanged(t: NextDateLiveFeedConfig?) {
                // Null values are skipped without removing the observer, so configuration waits
                // for the first non-null config. After that the observer unregisters itself, and
                // later config changes are ignored.
                val config = data.value ?: return
                data.removeObserver(this)
                // All settings are applied before the factory is handed to the view model.
                dataSourceFactory.setMinMarqueeToShow(config.minCount)
                dataSourceFactory.mergeNearMeToFeed = config.mergeNearMeToHot
                dataSourceFactory.setMarqueePageSize(config.size)
                dataSourceFactory.setShowDistanceBadge(config.showDistanceBadge)
                dataSourceFactory.setDistanceKm(config.maxDistance)
                viewModel.setDataSourceFactory(dataSourceFactory)
            }
        })
    }

    override fun createGridDecoration(): RecyclerView.ItemDecoration =
            LiveGridWithMarqueeItemDecoration(feedTheme.spacing, feedTheme.numColumns).apply {
                flushToSide = feedTheme.flushToSide
                flushToTop = feedTheme.flushToTop
            }

    override fun listLayoutManager(): GridLayoutManager =
            super.listLayoutManager().apply {
                // Span sizes come from the MergeAdapter, so the marquee header's SingleViewAdapter
                // can claim feedTheme.numColumns and fill a whole row.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = feedAdapter.getSpanSize(position)
                }
            }

    override fun createCardDecoration(): RecyclerView.ItemDecoration =
            LiveFeedDateTabItemDecoration(DrawDecorationStrategyFactory(feedTheme.contextForCardItems))

    override fun createInjector() = NextDateInjector(this)

    override fun onResume() {
        super.onResume()
        // Because both onResume and refreshFeed refresh feedViewModel, marquee data is reloaded
        // each time the fragment returns to the foreground.
        feedViewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the current sub-tab, so a profile opened there receives results
        // delivered to this fragment.
        subTabFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun setSubTabVisible(visible: Boolean) {
        // Always tears down the current sub-tab, whether showing or hiding. It then shows the
        // container and hides refreshLayout when visible is true, or does the reverse.
        subTabFragment?.fragmentManager?.let {
            DialogUtils.removeFragment(it, subTabFragment)
        }
        subTabFragment = null
        subTabFragmentContainer.applyFlag(visible)
        refreshLayout.applyFlag(!visible)
    }

    override fun setupRecyclerView() {
        // The base adapter is added first; the marquee header is prepended later through
        // addHeaderAdapter, when NextDateMarqueeHelper is created.
        feedAdapter.addAdapter(adapter)
        recyclerView.adapter = feedAdapter
    }

    private inner class NextDateMarqueeHelper() {

        val marqueeDecoration: MarqueeItemDecoration
        val hotLabel: View
        val nearMeLabel: TextView
        val nearbyLabel: TextView
        val marqueeList: RecyclerView

        init {
            // The data provider reads marqueeList only when queried, so it can be built before
            // marqueeList is assigned later in this init; it yields null when the adapter is not a
            // NextDateMarqueeAdapter.
            marqueeDecoration = MarqueeItemDecoration(
                DrawDecorationStrategyFactory(requireContext()),
                EnabledItemDecorations(),
                object : ItemDataProvider {
                    override fun metadataAt(position: Int): VideoMetadata? {
                        return (marqueeList.adapter as? NextDateMarqueeAdapter)?.getItem(position)?.metadata
                    }
                }
            )

            val view = View.inflate(context, R.layout.sns_live_next_date_marquee, null)
            hotLabel = view.findViewById(R.id.sns_next_date_marquee_hot_label)
            marqueeList = view.findViewById(R.id.sns_next_date_marquee_list)
            nearMeLabel = view.findViewById(R.id.sns_next_date_marquee_near_me)
            nearbyLabel = view.findViewById(R.id.sns_date_night_marquee_nearby_label)

            // The header adapter claims feedTheme.numColumns spans, so the marquee occupies a full
            // grid row at adapter position 0.
            feedAdapter.addHeaderAdapter(object : SingleViewAdapter<View>(view, R.id.sns_next_date_marque_view_type) {
                override fun getSpanSize(position: Int): Int = feedTheme.numColumns
            })
            marqueeList.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                // Tiles are spaced by the marquee tile margin dimension, then decorated by
                // marqueeDecoration.
                addItemDecoration(SpacingDecoration(this.context.resources.getDimensionPixelOffset(R.dimen.sns_marquee_tile_margin)))
                addItemDecoration(marqueeDecoration)
            }
        }
    }

    class LiveGridWithMarqueeItemDecoration(spacing: Int, numColumns: Int) : LiveGridDecoration(spacing, numColumns) {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // A view with no layout manager falls back to position 0 and gets header offsets.
            val layoutPosition = parent.layoutManager?.getPosition(view) ?: 0

            // The marquee header spans the full width, the grid items follow it
            if (layoutPosition == 0) {
                outRect.left = 0
                outRect.right = 0
            } else {
                // Example with spacing 12 and spanCount 3: column 0 gets left 0 and right 8,
                // column 1 gets 4 and 4, and column 2 gets 8 and 0, so every column's offsets
                // total the same. A zero left on column 0 or a zero right on column 2 becomes the
                // full spacing of 12 unless flushToSide is set.
                val adjustedPosition = layoutPosition - 1
                val column = adjustedPosition % spanCount
                val personalSpacing = (column * spacing / spanCount)
                outRect.left = if (personalSpacing > 0 || flushToSide) personalSpacing else spacing
                val right = spacing - (column + 1) * spacing / spanCount
                outRect.right = if (right > 0 || flushToSide) right else spacing
            }
        }
    }

    private class Callback(private val nextDateMarqueeHelper: LiveFeedNextDateFragment.NextDateMarqueeHelper) : MarqueeCallback {

        /**
         * Reports the marquee adapter's item count; the !! throws if the marquee list has no
         * adapter at that point.
         */
        override fun getAllCount(): Int {
            return nextDateMarqueeHelper.marqueeList.adapter!!.itemCount
        }
    }

    companion object {

        private const val nextDateTabName = "nd_hot"
    }


}
