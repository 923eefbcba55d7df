package io.wondrous.sns.followers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.renmezo.calrivex.R

/**
 * The favorites screen: the user's followers and the users they follow, a tab each. It opens on
 * the tab its arguments name under [EXTRA_TAB] (followers when none).
 */
class FavoritesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_fragment_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = FavoritesTab.values()
        val pager = view.findViewById<ViewPager>(R.id.sns_favorites_pager)
        // Only the shown tab is resumed, and so loads its list; the pages' menus follow the shown tab.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size

            override fun getItem(position: Int): Fragment = when (tabs[position]) {
                FavoritesTab.FOLLOWERS -> FollowersFragment()
                FavoritesTab.FOLLOWING -> FollowingFragment()
            }

            override fun getPageTitle(position: Int): CharSequence = getString(when (tabs[position]) {
                FavoritesTab.FOLLOWERS -> R.string.sns_followers
                FavoritesTab.FOLLOWING -> R.string.sns_following
            })
        }
        view.findViewById<TabLayout>(R.id.sns_favorites_tabs).setupWithViewPager(pager)
        if (savedInstanceState == null) {
            pager.currentItem = ((arguments?.getSerializable(EXTRA_TAB) as? FavoritesTab) ?: FavoritesTab.FOLLOWERS).ordinal
        }
    }

    companion object {
        const val EXTRA_TAB = "FollowersFragment2.EXTRA_TAB"
    }
}
