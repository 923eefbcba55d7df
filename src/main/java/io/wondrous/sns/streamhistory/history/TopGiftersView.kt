/*
 * Shows a stream's top gifters as one horizontal row that holds only as many gifter items as fit
 * beside a trailing "more" view. The gifter adapter and a single-view adapter for that view are
 * merged into one adapter. Gifters come in through setTopGifters, and refreshItems trims them to
 * the current width whenever the list or the view size changes.
 */
package io.wondrous.sns.streamhistory.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsHistoryTopGifter
import javax.inject.Inject
import com.meetme.util.androidx.recyclerview.SingleViewAdapter
import com.meetme.util.androidx.recyclerview.MergeAdapter

class TopGiftersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Inflated without a parent. Its width is subtracted from the row width in refreshItems, and
     * that width reads 0 until the view has been laid out.
     */
    val moreView: android.view.View = LayoutInflater.from(context)
        .inflate(R.layout.sns_stream_history_more_view, null, false)
    private var topGifters: List<SnsHistoryTopGifter>? = null
    val adapter: TopGifterAdapter
    /**
     * Horizontal space one gifter takes: photo size plus photo margin plus item padding. It is
     * read from resources once, on first use.
     */
    private val topGiftItemWidth by lazy {
        resources.getDimensionPixelOffset(R.dimen.sns_stream_history_top_gifter_photo_size) +
                resources.getDimensionPixelOffset(R.dimen.sns_stream_history_top_gifter_photo_margin) +
                resources.getDimensionPixelOffset(R.dimen.sns_stream_history_top_gifter_item_padding)

    }

    init {
        // Injection has to come first, because imageLoader is lateinit and is read on the next
        // step to build TopGifterAdapter.
        Injector.get(context).inject(this)

        // main adapter
        adapter = TopGifterAdapter(imageLoader)
        // more adapter
        val more = SingleViewAdapter(moreView, 111)

        // wrap them in merge adapter
        val mergeAdapter = MergeAdapter()
        mergeAdapter.addAdapter(adapter)
        mergeAdapter.addAdapter(more)
        mergeAdapter.setFullSpan(moreView, true)

        // create horizontal layout manager
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // assign adapter
        setAdapter(mergeAdapter)
    }

    // Recompute how many gifters fit into the new width.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        refreshItems()
    }

    /**
     * Keeps the list for later refreshes. While width is still 0 the row cannot be sized, so
     * trimming waits for onSizeChanged.
     */
    fun setTopGifters(photos: List<SnsHistoryTopGifter>) {
        topGifters = photos
        if (width != 0) {
            refreshItems()
        }
    }

    fun refreshItems() {
        // With no list set yet, the row is cleared instead.
        val items = topGifters ?: run {
            adapter.submitList(emptyList())
            return
        }

        // Example: a width of 1000 px, a more view of 200 px and an item width of 80 px give (1000
        // - 200) / 80 = 10 gifters, and integer division drops any partial item.
        val availableViews = (width - moreView.width) / topGiftItemWidth
        adapter.submitList(
            if (items.size > availableViews) {
                items.subList(0, availableViews)
            } else {
                items
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
