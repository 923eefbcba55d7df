/*
 * Base fragment for a paged list of users, backed by a view model whose class each subclass
 * supplies through viewModelClass. onCreate gets the view model and observes its live data.
 * onViewCreated binds the list, adapter and refresh views, and adds a scroll listener that pages
 * through isLoadMoreAvailable and resetLoading. onResume loads the first page only when the
 * adapter is empty. LiveData calls these observers only once the fragment is started, which comes
 * after onViewCreated has set the views they write to. Follow clicks and profile results run Rx
 * work on the io scheduler, deliver on the main thread, and store each subscription in the view
 * model's disposables.
 */
package io.wondrous.sns.followers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.nav.NavigationController

import paging.LoadMore

import io.wondrous.sns.profile.ProfileIntentResult

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.theme.SnsThemedFragment
import io.wondrous.sns.ui.UserItem
import io.wondrous.sns.ui.UserItemAdapter
import io.wondrous.sns.ui.UserItemDiffCallback
import io.wondrous.sns.ui.UserItemListeners
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.MiniProfileManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class AbsFollowersFragment : SnsThemedFragment(), UserItemListeners.Listener, LoadMore.Listener.Callback {

    companion object {
        const val DEFAULT_VALUE: Int = 0

        /**
         * Reads the event only once, so a handled event does nothing. The details go to
         * appSpecifics and are then wrapped in a new LiveDataEvent, so showMiniProfile sees
         * unhandled content and opens the mini profile for the same user.
         */
        @JvmStatic
        private fun handleUserDetailsEvent(fragment: AbsFollowersFragment, event: LiveDataEvent<SnsUserDetails>) {
            event.getContentIfNotHandled()?.let {
                fragment.appSpecifics.notifyUserDetails(fragment.requireContext(), it)
                // the same details open the mini profile too
                showMiniProfile(fragment, LiveDataEvent(it))
            }
        }

        /**
         * Opens the mini profile for the user's object id, tagged with logTag. Because only the
         * first read returns content, an event that is delivered again does not open a second
         * profile.
         */
        @JvmStatic
        private fun showMiniProfile(fragment: AbsFollowersFragment, event: LiveDataEvent<SnsUserDetails>) {
            event.getContentIfNotHandled()?.let {
                fragment.miniProfileViewManager.createMiniProfile(it.snsUser.objectId, fragment.logTag).show(fragment)
            }
        }
    }

    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var imageLoader: ImageLoader
    lateinit var appSpecifics: SnsAppSpecifics
    lateinit var navFactory: NavigationController.Factory
    lateinit var miniProfileViewManager: MiniProfileManager
    @ViewModel
    lateinit var startBroadcastViewModel: StartBroadcastViewModel

    /**
     * Uses the runtime class name, so each subclass tags mini profiles with its own name.
     */
    val logTag = javaClass.simpleName

    /**
     * onCreate asks the injected factory for this exact type, so each subclass chooses its own
     * view model.
     */
    abstract val viewModelClass: Class<out AbsFollowersViewModel>

    protected lateinit var viewModel: AbsFollowersViewModel
    lateinit var recyclerView: RecyclerView

    lateinit var multiStateView: SnsMultiStateView
    private lateinit var loadingMore: ProgressBar
    lateinit var adapter: UserItemAdapter
    lateinit var navigator: NavigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory must be injected before this line, or the lateinit access throws.
        viewModel = ViewModelProvider(this, viewModelFactory).get(viewModelClass)
        viewModel.apply {
            items.observe(this@AbsFollowersFragment) { updateItems(it) }
            isRefreshing.observe(this@AbsFollowersFragment) { setRefreshing(it) }
            userDetailsEvent.observe(this@AbsFollowersFragment) { handleUserDetailsEvent(this@AbsFollowersFragment, it) }
            showMiniProfileEvent.observe(this@AbsFollowersFragment) { showMiniProfile(this@AbsFollowersFragment, it) }
            isLoadingMore.observe(this@AbsFollowersFragment) {
                loadingMore.visibility = if (it) View.VISIBLE else View.GONE
            }
            // Any error replaces the whole list with the error state.
            error.observe(this@AbsFollowersFragment) { multiStateView.showError() }
        }
        navigator = navFactory.create(this)
    }

    /**
     * While refreshing, the loader hides the list; when done, the content shows. The paging footer
     * is hidden in both cases, so a refresh never shows two spinners. Overrides must call super.
     */
    @CallSuper
    open fun setRefreshing(refreshing: Boolean) {
        multiStateView.run { if (refreshing) showLoading() else showContent() }
        loadingMore.visibility = View.GONE
    }

    /**
     * Paging is allowed only when the cursor is non-empty and isLoading is exactly false. A null
     * isLoading counts as busy, so no load is started before the view model sets it.
     */
    final override fun isLoadMoreAvailable(): Boolean =
        !viewModel.cursor.isNullOrEmpty() && viewModel.isLoading.value == false

    /**
     * The scroll listener calls this to fetch the next page. It passes false, whereas the first
     * load and pull-to-refresh pass true.
     */
    final override fun resetLoading() {
        viewModel.loadUsers(false)
    }

    /**
     * Maps the live config to whether follow is enabled for this user's social network. If the
     * config fails, follow counts as enabled. onFollowClicked gets the result on the main thread.
     * The subscription is kept in the view model's disposables.
     */
    override fun onItemFollowClick(viewHolderAdapterPosition: Int) {
        val userItem = adapter.getItem(viewHolderAdapterPosition)
        val model = viewModel
        val userDetails = userItem.userDetails
        val networkName = userDetails.socialNetwork.name
        model.disposables.add(
            model.configRepository.liveConfig
                .map { config -> config.isFollowEnabled(networkName) }
                .onErrorReturnItem(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { followEnabled -> model.onFollowClicked(userDetails, followEnabled) }
        )
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onItemLongClick(viewHolderAdapterPosition: Int): Boolean {
        return false
    }

    @CallSuper
    open fun updateItems(items: List<UserItem>) {
        // Kotlin computes calculateDiff first, against the old adapter.items, and only then runs
        // the apply block that clears and refills the list. So the dispatched updates describe the
        // change from the old list to the new one. Building the new list before the diff would
        // leave nothing to compare.
        DiffUtil.calculateDiff(UserItemDiffCallback(adapter.items, items)).dispatchUpdatesTo(adapter.apply {
            clear()
            this.items.addAll(items)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the profile screen that carries data is handled, and only with
        // the toggle-follow action.
        if (requestCode == R.id.sns_request_view_profile && resultCode == Activity.RESULT_OK && data != null) {
            val action = data.action
            if ("com.meetme.intent.action.TOGGLE_FOLLOW" == action) {
                data.getParcelableExtra<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")?.let {
                    val model = viewModel
                    val followRepository = model.repository
                    // If the result reports isFollowing, the user is unfollowed. Otherwise the
                    // user is followed with the result's source and no third argument.
                    val disposable = if (it.isFollowing) {
                        followRepository.unfollowUser(it.userId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {}
                    } else {
                        followRepository.followUser(it.userId, it.source, null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {}
                    }
                    // Kept in the view model's disposables, like the follow-click subscription.
                    model.disposables.add(disposable)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_followers, container, false)
    }

    final override fun onResume() {
        super.onResume()
        // Loads with refresh only when the adapter is empty, so coming back to a filled list keeps
        // its items. The method is final, so subclasses cannot drop this step.
        if (adapter.items.isEmpty()) {
            viewModel.loadUsers(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(android.R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // A divider is added only when the theme's listDivider resolves to a nonzero resource id
        // and its drawable loads. Otherwise the list has no divider.
        AttrResolver.resolveAttribute(android.R.attr.listDivider, requireContext()).let { typedValue ->
            typedValue.resourceId.takeIf { id -> id != 0 }?.let {  id ->
                ContextCompat.getDrawable(requireContext(), id)
            }
        }?.let {
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(it)
            })
        }

        multiStateView = view.findViewById(R.id.sns_followers_multi_state_view)

        // Pull-to-refresh reloads from the first page.
        multiStateView.setOnRefreshListener { viewModel.loadUsers(true) }

        loadingMore = view.findViewById(R.id.sns_loading_more)
        adapter = UserItemAdapter(this, imageLoader)
        recyclerView.adapter = adapter
        // The listener asks isLoadMoreAvailable before it calls resetLoading for the next page.
        recyclerView.addOnScrollListener(LoadMore.Listener(this))
        // Observed with the view's lifecycle. The adapter is fully rebound only when the config
        // differs from the current one, so repeated equal values cause no redraw.
        LiveDataUtils.observeObservable(viewModel.renderConfig, viewLifecycleOwner) { config ->
            if (adapter.renderConfig != config) {
                adapter.renderConfig = config
                adapter.notifyDataSetChanged()
            }
        }
    }
}
