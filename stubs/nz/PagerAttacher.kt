// Stand-in for the pager dots indicator library (see iz/PagerIndicator.java).
package nz

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import iz.PagerIndicator

/**
 * Keeps an indicator in step with a ViewPager2: its dots follow the adapter's items and the
 * selected dot follows scrolling.
 */
abstract class PagerAttacher {

    lateinit var pager: ViewPager2
        private set
    lateinit var attachedAdapter: RecyclerView.Adapter<*>
        private set

    /** The pager's adapter now, which may have been replaced since [attach]. */
    val currentAdapter: RecyclerView.Adapter<*>? get() = pager.adapter

    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    private var dataObserver: RecyclerView.AdapterDataObserver? = null

    /** Sets the indicator's dots from [attachedAdapter] and [pager]. */
    abstract fun attach(indicator: PagerIndicator)

    /** Binds [indicator] to [pager]; a pager without an adapter leaves it unbound. */
    fun attach(indicator: PagerIndicator, pager: ViewPager2) {
        val adapter = pager.adapter ?: return
        this.pager = pager
        attachedAdapter = adapter
        dataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = attach(indicator)
        }.also { adapter.registerAdapterDataObserver(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                onPageScrolled(indicator, position, positionOffset)
        }.also { pager.registerOnPageChangeCallback(it) }
        attach(indicator)
    }

    open fun onPageScrolled(indicator: PagerIndicator, position: Int, positionOffset: Float) {
        indicator.onPageScrolled(position, positionOffset)
    }

    fun detach() {
        pageCallback?.let { pager.unregisterOnPageChangeCallback(it) }
        dataObserver?.let { attachedAdapter.unregisterAdapterDataObserver(it) }
        pageCallback = null
        dataObserver = null
    }
}
