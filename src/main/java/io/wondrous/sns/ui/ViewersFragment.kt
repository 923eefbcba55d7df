/*
 * The fragment gets a FansTabViewModel at injection, reads the user, the broadcast and its flags
 * from its arguments, and pushes a FansTabModel into the view model. Once the view model reports
 * whether the leaderboard and gifts are on, it builds the FansPagerAdapter a single time, adds one
 * stats tab per page and links the tabs and the pager both ways. showDiamonds then writes the
 * diamond counts from modelLiveData into the tabs, offset by the broadcast page's index.
 */
package io.wondrous.sns.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fans.FansTabModel
import io.wondrous.sns.fans.FansTabViewModel
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ui.adapters.FansPagerAdapter
import io.wondrous.sns.ui.views.SnsStreamStatsView

/**
 * A user's fans: the pages of [FansPagerAdapter] (this broadcast's fans, the week's and all time's
 * top fans) under a header whose tabs name each page with its diamonds, from [FansTabViewModel].
 * The viewer's end screen shows it in its all-viewers sheet, with the ended broadcast's page alone.
 */
class ViewersFragment : SnsDaggerFragment<ViewersFragment>() {

    lateinit var viewModel: FansTabViewModel

    /**
     * The factory builds the view model from the dependency component, and ViewModelProvider keys
     * it to this fragment, so the same instance comes back for as long as the fragment lives.
     */
    override fun createInjector() = FragmentInjector<ViewersFragment> { fragment ->
        val component = getSnsComponent()
        val factory = object : ViewModelProvider.Factory {
            // The cast is needed because create must return the generic T, while it always builds
            // a FansTabViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = FansTabViewModel(
                component.get(SnsLeaderboardsRepository::class.java), component.get(VideoRepository::class.java),
                component.get(VideoRepository::class.java), component.get(ConfigRepository::class.java),
                component.get(SnsFeatures::class.java), component.get(SnsTracker::class.java)
            ) as T
        }
        viewModel = ViewModelProvider(fragment, factory).get(FansTabViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_viewers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // newInstance always stores a user id, so arguments without one throw here.
        val userId = requireNotNull(args.getString(ARG_USER_ID))
        val broadcastId = args.getString(ARG_BROADCAST_ID)
        val header = view.findViewById<SnsDiamondInfoViewersHeaderView>(R.id.sns_viewers_header)
        val pager = view.findViewById<ViewPager>(R.id.sns_viewers_pager)

        // the pages once the config tells whether gifts and the all time's leaderboard are on
        viewModel.inStreamLeaderboardInfo.observe(viewLifecycleOwner) { info ->
            if (pager.adapter != null) return@observe
            // The guard above keeps a repeated info value from rebuilding the pages and adding a
            // second set of tabs.
            val adapter = FansPagerAdapter(childFragmentManager, userId, args.getString(ARG_FOLLOW_SOURCE),
                args.getString(ARG_FANS_HEADER_NAME), info.isLeaderboardEnabled, broadcastId, info.isGiftsEnabled,
                args.getBoolean(ARG_IS_BROADCASTING), args.getBoolean(ARG_IS_ON_END_SCREEN), args.getBoolean(ARG_IS_BOUNCER))
            pager.adapter = adapter
            // With the broadcast page at index 0, all three labels stay; any other index drops the
            // broadcast label, so the tab labels start with the week's.
            val labels = listOf(R.string.sns_fans_tab_broadcast, R.string.sns_fans_tab_week, R.string.sns_fans_tab_all)
                .drop(if (adapter.broadcastPageIndex == 0) 0 else 1)
            (0 until adapter.count).forEach { position ->
                val stats = SnsStreamStatsView(requireContext()).apply { setStatLabel(getString(labels[position])) }
                header.tabLayout.addTab(header.tabLayout.newTab().setCustomView(stats))
            }
            // These two listeners keep the tabs and the pager in step: a swipe selects the tab,
            // and a tap on a tab turns the page.
            pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(header.tabLayout))
            header.tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
            // A missing page argument reads as 0, the first page.
            pager.currentItem = args.getInt(ARG_PAGE)
            // The model observer below skips any value that arrives before the adapter exists, so
            // the latest value is applied here.
            viewModel.modelLiveData.value?.let { showDiamonds(header, adapter, it.broadcastDiamonds, it.weekRecord, it.allRecord) }
        }
        // Skips models until the pages exist; the info observer then catches up from the current
        // value.
        viewModel.modelLiveData.observe(viewLifecycleOwner) { model ->
            (pager.adapter as? FansPagerAdapter)?.let { showDiamonds(header, it, model.broadcastDiamonds, model.weekRecord, model.allRecord) }
        }
        // The FansTabModel takes the all-time record before the week's, the reverse of the
        // newInstance order. Both observers are registered before this push.
        viewModel.modelSubject.onNext(FansTabModel(userId, args.getLong(ARG_ALL_RECORD), args.getLong(ARG_WEEK_RECORD), broadcastId))
    }

    /** Each page's tab shows its diamonds: the broadcast's, the week's and all time's. */
    private fun showDiamonds(header: SnsDiamondInfoViewersHeaderView, adapter: FansPagerAdapter, broadcast: Long, week: Long, all: Long) {
        // The i-th count goes to tab first + i. With the broadcast page at 0, the broadcast, week
        // and all-time counts land on tabs 0, 1 and 2; an index of -1 would put the week on 0 and
        // all time on 1.
        val first = adapter.broadcastPageIndex
        listOf(broadcast, week, all).forEachIndexed { index, diamonds -> header.setTabStatCount(first + index, diamonds) }
    }

    companion object {
        /**
         * The keys are private, so only newInstance writes these arguments and onViewCreated reads
         * them.
         */
        private const val ARG_FANS_HEADER_NAME = "args:fans_header_name"
        private const val ARG_USER_ID = "args:user_id"
        private const val ARG_FOLLOW_SOURCE = "args:follow_source"
        private const val ARG_PAGE = "args:page"
        private const val ARG_ALL_RECORD = "args:all_record"
        private const val ARG_WEEK_RECORD = "args:week_record"
        private const val ARG_BROADCAST_ID = "args:broadcast_id"
        private const val ARG_IS_BROADCASTING = "args:isBroadcasting"
        private const val ARG_IS_ON_END_SCREEN = "args:isOnEndScreen"
        private const val ARG_IS_BOUNCER = "args:isBouncer"

        @JvmStatic
        fun newInstance(
            fansHeaderName: String?,
            @TmgUserId userId: String,
            followSource: String?,
            page: Int,
            allRecord: Long,
            weekRecord: Long,
            broadcastId: String?,
            isBroadcasting: Boolean,
            isOnEndScreen: Boolean,
            isBouncer: Boolean
        ) = ViewersFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FANS_HEADER_NAME, fansHeaderName)
                putString(ARG_USER_ID, userId)
                putString(ARG_FOLLOW_SOURCE, followSource)
                putInt(ARG_PAGE, page)
                putLong(ARG_ALL_RECORD, allRecord)
                putLong(ARG_WEEK_RECORD, weekRecord)
                putString(ARG_BROADCAST_ID, broadcastId)
                putBoolean(ARG_IS_BROADCASTING, isBroadcasting)
                putBoolean(ARG_IS_ON_END_SCREEN, isOnEndScreen)
                putBoolean(ARG_IS_BOUNCER, isBouncer)
            }
        }
    }
}
