/*
 * Outer pager adapter for the purchasable menu, with one page per data entry. Each page is
 * inflated from the tab layout and shows an empty state, or an inner ViewPager run by the inner
 * adapter at the same index. The inner page last selected in each tab is stored by tab position
 * and restored when that tab page is created again. Each user change of inner page calls back the
 * owner.
 */
package io.wondrous.sns.economy

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meetme.util.android.ui.CirclePageIndicator
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.data.ProductCatalogState
import io.wondrous.sns.economy.data.PurchasableMenuData
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView

class PurchasableMenuTabsAdapter<T : Product>(
    private val data: List<PurchasableMenuData<T>>,
    private val innerAdapters: List<PagerAdapter>,
    private val onInnerPageChanged: () -> Unit
) : PagerAdapter() {

    /**
     * Maps tab position to the last selected inner page. Missing keys read as 0, so a tab first
     * opens on its first inner page, and entries survive destroyItem.
     */
    private val pageIndices = SparseIntArray()

    override fun getCount(): Int = data.size

    /**
     * instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.sns_purchasable_menu_tab, container, false)
        val multiStateView = view.findViewById<SnsMultiStateView>(R.id.sns_purchasable_menu_tab_multi_state_view)
        multiStateView.setRefreshEnabled(false)
        multiStateView.disableNestedScrolling()
        // Only CONTENT positions read innerAdapters, so that list must have an adapter at every
        // such index.
        when (data[position].productCatalogState) {
            ProductCatalogState.EMPTY_SPECIFIC -> multiStateView.showEmptyWithFallback()
            ProductCatalogState.EMPTY_GENERIC -> multiStateView.showEmpty()
            ProductCatalogState.CONTENT -> {
                multiStateView.showContent()
                val indicator = view.findViewById<CirclePageIndicator>(R.id.sns_product_menu_indicator)
                val viewPager = view.findViewById<ViewPager>(R.id.sns_product_menu_pager)
                val adapter = innerAdapters[position]
                viewPager.adapter = adapter
                indicator.setViewPager(viewPager)
                // restore the inner page last selected for this tab
                viewPager.currentItem = pageIndices.get(position)
                // The dots are shown only when the tab has more than one inner page.
                indicator.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
                // The listener is added after the page is restored, so the restore neither records
                // an index nor calls onInnerPageChanged.
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageSelected(page: Int) {
                        // Here position is the tab index captured from instantiateItem; the
                        // parameter of onPageScrolled shadows it only inside that method.
                        pageIndices.put(position, page)
                        onInnerPageChanged.invoke()
                    }
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                })
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    companion object
}
