/*
 * The fragment builds its presenter in onAttach, over a source chosen by the leaderboard type, and
 * then serves as that presenter's view. A slice asked for before the view exists waits in
 * pendingSlice and is loaded in onViewCreated, after presenter.onStart. Paging is gated by
 * loadMoreEnabled, which showLoading sets and hideLoading clears. The scroll listener asks the
 * presenter for more rows only while that flag is on. Row taps and follow toggles go to the
 * presenter, which answers through the view methods with list updates, mini profiles or
 * navigation.
 */
package io.wondrous.sns.leaderboard.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.time.SnsClock
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.LeaderboardRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.fragment.SnsWebviewDialogFragment
import io.wondrous.sns.leaderboard.LeaderboardSlice
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.adapter.LeaderboardAdapter
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.fragment.source.LeaderboardContestSource
import io.wondrous.sns.leaderboard.fragment.source.LeaderboardGlobalSource
import io.wondrous.sns.leaderboard.views.SnsLeaderboardSelfPositionItemView
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.util.MiniProfileManager

/**
 * One leaderboard (a global sort or a contest) as a list for the slice that the main screen
 * picks ([loadLeaderboard]): the ranked users, the own position below, follow toggles, and a tap
 * that opens the user's stream. More rows load when the end of the list is reached.
 */
abstract class LeaderboardFragment : SnsFragment(), LeaderboardMvp.View, LeaderboardActionsCallback {

    /** Told the position of the first visible row as the list scrolls. */
    interface Callback {
        fun onItemPosition(position: Int)
    }

    /**
     * Chooses the source in onAttach: a Global type reads the leaderboard and video repositories,
     * a Contest type reads the contests repository and the config.
     */
    abstract fun getLeaderboardType(): LeaderboardType

    private lateinit var presenter: LeaderboardMvp.Presenter
    private lateinit var imageLoader: ImageLoader
    private lateinit var adapter: LeaderboardAdapter
    private var list: RecyclerView? = null
    /**
     * Only while this is true does reaching the end of the list ask the presenter for more rows.
     * The presenter's answer replaces it, and showLoading and hideLoading set it too.
     */
    private var loadMoreEnabled = false
    /**
     * Not cleared in onDestroyView, so a recreated view loads the same slice again in
     * onViewCreated.
     */
    private var pendingSlice: LeaderboardSlice? = null

    /**
     * Set by the host; while it is null, scroll positions go unreported.
     */
    var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = Injector.get(context)
        val type = getLeaderboardType()
        val profiles = component.get(SnsProfileRepository::class.java)
        val config = component.get(ConfigRepository::class.java)
        // This when is an expression, so it must cover every LeaderboardType; a new type needs a
        // source here. Only the contest source gets a clock.
        val source = when (type) {
            is LeaderboardType.Global -> LeaderboardGlobalSource(
                type, component.get(LeaderboardRepository::class.java), component.get(VideoRepository::class.java), profiles)
            is LeaderboardType.Contest -> LeaderboardContestSource(
                type, component.get(ContestsRepository::class.java), profiles, config, SnsClock())
        }
        imageLoader = component.get(ImageLoader::class.java)
        // The follow repository is handed to the model as a provider, not as an instance.
        presenter = LeaderboardPresenter(this, LeaderboardModel(source, component.provider(FollowRepository::class.java), config, type, LeaderboardProperties()))
        adapter = LeaderboardAdapter(type, imageLoader, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_leaderboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.sns_leaderboard_list)
        recycler.layoutManager = LinearLayoutManager(view.context)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                callback?.onItemPosition(manager.findFirstVisibleItemPosition())
                // findLastVisibleItemPosition returns -1 when no row is laid out, so an empty
                // adapter still passes the check (-1 >= 0 - 1). With 20 rows, the check passes
                // once row 19 is visible.
                if (loadMoreEnabled && manager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    // The empty emitter ignores any results. A false answer stops further requests
                    // until showLoading turns the flag on again.
                    loadMoreEnabled = presenter.shouldShowItem(LeaderboardMvp.ResultEmitter { })
                }
            }
        })
        list = recycler
        // Runs on every view creation; the pending slice is then loaded, so a recreated view shows
        // the board it had before.
        presenter.onStart()
        pendingSlice?.let { presenter.loadLeaderboard(it) }
    }

    override fun onDestroyView() {
        // With list cleared, loadLeaderboard only records the slice and stops calling the
        // presenter until the next view exists.
        list = null
        super.onDestroyView()
    }

    /**
     * Shows the board for [slice]; before the view exists it is shown once the view is made. The
     * slice shown already is not loaded again.
     */
    fun loadLeaderboard(slice: LeaderboardSlice) {
        // The duplicate check applies only while a view exists; without one, each call just
        // replaces the pending slice. For example, if THIS_WEEK is loaded after the view is made,
        // a second THIS_WEEK does nothing, and a switch to TODAY loads.
        if (list != null && slice == pendingSlice) return
        pendingSlice = slice
        if (list != null) presenter.loadLeaderboard(slice)
    }

    override fun updateLeaderboardStyle(style: LeaderboardStyle) {
        // The winner color becomes the background of the whole root view; nothing happens when
        // there is no view.
        view?.setBackgroundColor(style.winnerBgColor)
    }

    override fun showUserDetails(user: SnsLeaderboardsUserDetails?) {
        // Nothing happens without a view; with a null user, the self-position row is hidden.
        val self = view?.findViewById<SnsLeaderboardSelfPositionItemView>(R.id.sns_leaderboard_self_position) ?: return
        self.isVisible = user != null
        if (user == null) return
        self.setUserName(user.userDetails.fullName)
        self.setUserEarnings(user.score)
        self.setRank(user.rank)
        imageLoader.loadImage(user.userDetails.avatarUrl, self.avatarView, ImageLoader.ImageOptions.AVATAR)
    }

    override fun showItems(items: List<LeaderboardItem>) {
        // Replaces every row at once, including an empty-state row.
        adapter.replaceList(items)
    }

    /** The list may load more rows when its end is reached. */
    override fun showLoading() {
        loadMoreEnabled = true
    }

    override fun hideLoading() {
        loadMoreEnabled = false
    }

    /** Live users are marked when the leaderboard config shows the live indicator. */
    override fun setRefreshing(value: Boolean) {
        adapter.liveIndicatorEnabled = value
    }

    override fun showEmpty() {
        // The empty state is shown as the list's only row and replaces any ranked rows.
        adapter.replaceList(listOf(LeaderboardItem.EmptyState))
    }

    override fun hideEmpty() {
        view?.findViewById<View>(R.id.sns_leaderboard_error)?.isVisible = false
    }

    override fun showError() {
        view?.findViewById<View>(R.id.sns_leaderboard_error)?.isVisible = true
    }

    override fun hideError() {
        view?.findViewById<View>(R.id.sns_leaderboard_error)?.isVisible = false
    }

    override fun showFollowState(tmgUserId: String, toFollow: Boolean) {
        val items = adapter.currentList
        // Changes every row with that id in place, so the full notifyDataSetChanged is what makes
        // the new follow state appear.
        items.filterIsInstance<LeaderboardItem.Item>().filter { it.objectId == tmgUserId }.forEach { it.isFollowed = toFollow }
        adapter.notifyDataSetChanged()
    }

    override fun showModalWebView(url: String) {
        SnsWebviewDialogFragment.show(this, url, "leaderboard:web")
    }

    override fun openUrl(url: String) {
        navigation().openUrl(Uri.parse(url))
    }

    /** The user's mini profile, opened from [entryPoint]; one's own offers no follow. */
    override fun showUserProfile(item: LeaderboardItem.Item, user: SnsUserDetails, isUserMe: Boolean, entryPoint: String) {
        val profiles = Injector.get(requireContext()).get(MiniProfileManager::class.java)
        // Only one mini profile opens at a time; a tap while one is showing does nothing.
        if (profiles.isShowing(activity)) return
        profiles.createMiniProfile(user.networkUserId, entryPoint, userName = user.fullName, showFollow = !isUserMe).show(activity)
    }

    override fun showBroadcast(item: LeaderboardItem.Item, broadcastId: String, entryPoint: String) {
        navigation().openBroadcast(broadcastId, entryPoint)
    }

    override fun showBroadcastFromList(item: LeaderboardItem.Item, broadcastIds: List<String>, position: Int, entryPoint: String) {
        // The id is read from broadcastIds at position, so position must lie within that list or
        // the lookup throws.
        navigation().openBroadcast(broadcastIds[position], entryPoint)
    }

    override fun onUserClicked(tmgUserId: String) {
        presenter.onUserClicked(tmgUserId)
    }

    override fun onItemClicked(item: LeaderboardItem.Item) {
        // The presenter receives the whole current list along with the tapped row.
        presenter.onItemAction(item, adapter.currentList)
    }

    override fun onItemToggled(item: LeaderboardItem.Item, checked: Boolean) {
        // Passes the row's id and the new checked state; the presenter's answer comes back through
        // showFollowState.
        presenter.followChanged(item.objectId, checked)
    }

    /**
     * Builds a new controller bound to this fragment on each call. requireContext throws if the
     * fragment is not attached.
     */
    private fun navigation(): NavigationController =
        Injector.get(requireContext()).get(NavigationController.LiveFeedControllerFactory::class.java).create(this)
}
