package io.wondrous.sns.economy

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.meetme.util.android.ui.CirclePageIndicator
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.ui.adapters.RechargePagerAdapter

/**
 * The base of the recharge menus: a dialog fragment (shown as a dialog or placed into a container)
 * whose context wears the menu's [rechargeTheme]. It holds the product pager of the layout, its page
 * indicator and the pager's adapter, which the subclasses fill with the products.
 */
abstract class RechargeBaseFragment : ProductMenuThemedFragment() {

    /**
     * The theme of the menu; set before the fragment is attached.
     */
    var rechargeTheme: SnsTheme?
        get() = snsTheme
        set(value) {
            snsTheme = value
        }

    var viewPager: ViewPager? = null

    var pageIndicator: CirclePageIndicator? = null

    internal var pagerAdapter: RechargePagerAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.sns_recharge_pager)
        pageIndicator = view.findViewById(R.id.sns_recharge_page_indicator)
    }

    override fun onDestroyView() {
        viewPager = null
        pageIndicator = null
        pagerAdapter = null
        super.onDestroyView()
    }
}
