/*
 * Checks PurchasableMenuTabsAdapter, which builds one view per tab and puts that tab's own
 * PagerAdapter inside it. The test gives it a tab of 3 pages and a tab of 1 page. The dot
 * indicator must show only where there is more than one page. The page-change callback must fire
 * for a user's page change. Recreating a tab's view must restore the page chosen before, without
 * firing the callback again.
 */
package io.wondrous.sns.economy

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.data.ProductCatalogState
import io.wondrous.sns.economy.data.PurchasableMenuData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchasableMenuTabsAdapterTest {

    /**
     * A minimal inner adapter with count blank pages; each page view is also its own key object.
     */
    private class Pages(private val count: Int) : PagerAdapter() {
        override fun getCount() = count
        override fun isViewFromObject(view: View, obj: Any) = view == obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun aTabShowsItsProductPagesWithDotsOnlyForSeveralPagesAndKeepsThePageChosen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Set before any view is built, so the tab layouts inflate with an AppCompat theme.
        activity.setTheme(R.style.Theme_AppCompat_Light)
        val container = FrameLayout(activity)
        var pageChanges = 0
        val adapter = PurchasableMenuTabsAdapter(
            listOf(
                PurchasableMenuData<Product>(PurchasableMenuTab.POPULAR, ProductCatalogState.CONTENT, emptyList()),
                PurchasableMenuData<Product>(PurchasableMenuTab.RECENT, ProductCatalogState.CONTENT, emptyList())
            ),
            listOf(Pages(3), Pages(1))
        ) { pageChanges++ }

        var popular = adapter.instantiateItem(container, 0) as View
        val recent = adapter.instantiateItem(container, 1) as View
        assertEquals(View.VISIBLE, popular.findViewById<View>(R.id.sns_product_menu_indicator).visibility)
        assertEquals(View.GONE, recent.findViewById<View>(R.id.sns_product_menu_indicator).visibility)

        // Selecting the third page of the 3-page tab fires the callback once.
        popular.findViewById<ViewPager>(R.id.sns_product_menu_pager).currentItem = 2
        assertEquals(1, pageChanges)
        // Destroys the tab view; the second instantiateItem below must build a fresh view from the
        // adapter's own state.
        adapter.destroyItem(container, 0, popular)

        popular = adapter.instantiateItem(container, 0) as View
        // The new pager starts on page 2, so the adapter kept the chosen page across the view's
        // recreation.
        assertEquals(2, popular.findViewById<ViewPager>(R.id.sns_product_menu_pager).currentItem)
        // Restoring the page does not count as a page change.
        assertEquals(1, pageChanges)
    }
}
