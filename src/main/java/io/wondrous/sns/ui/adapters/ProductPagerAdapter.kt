/*
 * Splits a product list into ViewPager pages, each one a non-scrolling grid RecyclerView with its
 * own adapter from createPageAdapter. instantiateItem slices the list by summing the sizes of
 * earlier pages, records the page's view and adapter by page index, and reapplies the current
 * selection. destroyItem releases the page's ProductAdapter and forgets both the view and the
 * adapter. updateSelectedProduct pushes one selected product to every live page adapter,
 * unwrapping a MergeAdapter where there is one.
 */
package io.wondrous.sns.ui.adapters

import com.meetme.util.androidx.recyclerview.MergeAdapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.core.util.forEach
import androidx.core.util.set
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Product

import kotlin.math.ceil
import kotlin.math.min

abstract class ProductPagerAdapter<T: Product>(
    products: List<T>?,
    protected val imageLoader: ImageLoader,
    protected val columnCount: Int,
    protected val itemsPerPage: Int
) : PagerAdapter() {

    companion object {
        /**
         * Returns the ProductAdapter itself or the one wrapped by a MergeAdapter, and null
         * otherwise, so other adapter types take no part in selection or release.
         */
        fun getProductAdapter(adapter: RecyclerView.Adapter<*>?): ProductAdapter<*, *>? {
            return when (adapter) {
                is MergeAdapter -> adapter.wrappedAdapter as? ProductAdapter<*, *>
                is ProductAdapter<*, *> -> adapter
                else -> null
            }
        }
    }

    /**
     * Copied so later changes to the caller's list do not shift pages; a null list gives zero
     * pages.
     */
    private val products = ArrayList(products ?: emptyList())
    private var selectedProduct: T? = null

    protected val pageViews = SparseArray<RecyclerView>()
    protected val pageAdapters = SparseArray<RecyclerView.Adapter<*>>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        (obj as? RecyclerView)?.apply {
            // The position is removed from pageAdapters only when the page held a ProductAdapter,
            // which is then released.
            getProductAdapter(adapter)?.let {
                pageAdapters.remove(position)
                it.release()
            }
            adapter = null
        }
        pageViews.remove(position)
    }

    /**
     * Example: 10 products with itemsPerPage 4 gives ceil(2.5) = 3 pages. The count uses
     * getProductCount and itemsPerPage, not getItemsInPage.
     */
    override fun getCount() = ceil(getProductCount() / itemsPerPage.toFloat()).toInt()

    protected open fun getItemsInPage(pageIndex: Int): Int = itemsPerPage

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val recyclerView = RecyclerView(context).apply {
            layoutManager = ProductLayoutManager(context, columnCount)

            // Runs after the layout manager is set and before the adapter is set.
            onCreatePage(context, this, position)

            // The start index is the sum of earlier page sizes, so a subclass that varies
            // getItemsInPage still gets contiguous slices. Example: with 4 per page and 10
            // products, page 2 starts at 8 and ends at min(10, 12) = 10, so it holds items 8 and
            // 9.
            var index = 0
            for (i in 0 until position) {
                index += getItemsInPage(i)
            }

            val productList = products.subList(index, min(products.size, index + getItemsInPage(position)))
            val productAdapter = createPageAdapter(position, productList)
            pageAdapters.put(position, productAdapter)
            adapter = productAdapter
        }

        container.addView(recyclerView)

        // Runs after this page's adapter is in pageAdapters, so a selection made before the page
        // existed shows on it; it also resends the selection to every other live page.
        updateSelectedProduct(selectedProduct)

        pageViews[position] = recyclerView

        return recyclerView
    }

    /**
     * Create the [RecyclerView.Adapter] for the particular page
     */
    abstract fun createPageAdapter(pageIndex: Int, items: List<T>): RecyclerView.Adapter<*>

    /**
     * Perform any additional configuration on a new page before its adapter is set
     */
    protected open fun onCreatePage(context: Context, recyclerView: RecyclerView, pageIndex: Int) {
        // no-op
    }

    protected open fun getProductCount() = products.size

    /**
     * Pages are matched by identity because instantiateItem returns the RecyclerView itself as the
     * page key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * Detaches adapters without calling release, unlike destroyItem.
     */
    fun clearPages() {
        pageViews.forEach { _, recyclerView -> recyclerView.adapter = null }
        pageViews.clear()
        pageAdapters.clear()
    }

    fun updateSelectedProduct(product: T?) {
        selectedProduct = product
        // The unchecked cast assumes every page adapter was built by createPageAdapter for
        // products of type T.
        pageAdapters.valueIterator().forEach { adapter: RecyclerView.Adapter<*> ->
            @Suppress("UNCHECKED_CAST")
            (getProductAdapter(adapter) as ProductAdapter<T, *>?)?.setSelectedProduct(product)
        }
    }

    class ProductLayoutManager(context: Context, spanCount: Int)
        : GridLayoutManager(context, spanCount, VERTICAL, false) {
        /**
         * Each page shows its slice as a fixed grid, and rows that do not fit cannot be reached by
         * scrolling.
         */
        override fun canScrollVertically() = false
    }
}
