/*
 * Shows the users the current user follows and lets them be selected through a support action mode
 * so they can be unfollowed together. onAttach pulls every dependency from the injector, and
 * onViewCreated observes the view model's empty-state tab and unfollow outcomes. A long click, or
 * a follow click while selecting, flips an item's selected flag, and toggleSelection starts or
 * ends the action mode from the selected count. The mode's unfollow item opens a yes/no dialog,
 * and onActivityResult passes the selected items to FollowingViewModel. Ending the mode clears
 * every selection and turns pull-to-refresh back on.
 */
package io.wondrous.sns.followers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.FragmentUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.Injector
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.ui.FollowItem
import io.wondrous.sns.profile.ProfileIntentResult

class FollowingFragment : AbsFollowersFragment(), ActionMode.Callback {

    /**
     * Non-null only while selection mode is active: toggleSelection sets it when the first item is
     * selected, and onDestroyActionMode resets it to null.
     */
    var actionMode: ActionMode? = null
    /**
     * Found in onAttach and cleared in onDetach, so it is only called while the fragment is
     * attached.
     */
    var countsChangedListener: OnCountsChangedListener? = null
    override val viewModelClass: Class<out AbsFollowersViewModel> = FollowingViewModel::class.java

    /**
     * The cast relies on viewModelClass above being FollowingViewModel.
     */
    val followingViewModel: FollowingViewModel
        get() = viewModel as FollowingViewModel

    // Notified whenever the list of followed users is updated
    interface OnCountsChangedListener {
        fun onCountsChanged()
    }

    /**
     * The listener runs after the base class has applied the new items, so it sees the updated
     * list.
     */
    override fun updateItems(items: List<FollowItem>) {
        super.updateItems(items)
        countsChangedListener?.onCountsChanged()
    }

    /**
     * Every dependency is assigned before super.onAttach, so it is already in place when the base
     * class's attach logic runs.
     */
    override fun onAttach(context: Context) {
        val appComponent = Injector.get(context)
        theme = SnsFeatureTheme(R.attr.snsFollowingListTheme, R.style.Sns_MultiStateView_Following)
        viewModelFactory = followersViewModelFactory(appComponent)
        imageLoader = appComponent.get(ImageLoader::class.java)
        appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        navFactory = appComponent.get(NavigationController.LiveFeedControllerFactory::class.java)
        miniProfileViewManager = appComponent.get(MiniProfileManager::class.java)
        // Scoped to the activity rather than the fragment, so this instance is shared with other
        // fragments of the same activity.
        startBroadcastViewModel = ViewModelProvider(requireActivity(), appComponent.viewModelFactory()).get(StartBroadcastViewModel::class.java)
        super.onAttach(context)
        countsChangedListener = FragmentUtils.findCallback(this, OnCountsChangedListener::class.java)
    }

    // Inflate with a copy of the inflater bound to this fragment's context
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var inflater = inflater
        inflater = inflater.cloneInContext(requireContext())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        countsChangedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        followingViewModel.emptyShown.observe(viewLifecycleOwner,
                Observer { feedTab -> updateEmptyView(feedTab) })
        LiveDataUtils.observe(followingViewModel.unfollowComplete, viewLifecycleOwner) {
            // Only logs, and only when the injected app specifics is a VPaasAppSpecifics; other
            // apps ignore the event.
            if (appSpecifics is VPaasAppSpecifics) {
                Log.i(logTag, "Users were removed from the list")
            }
        }
        LiveDataUtils.observe(followingViewModel.unfollowError, viewLifecycleOwner) {
            // The snackbar stays until it is dismissed, and its retry action reloads the list
            // instead of repeating the unfollow.
            val snackbar = Snackbar.make(requireView(), R.string.sns_generic_error, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(R.string.sns_try_again) { onRefresh() }
            snackbar.show()
        }
    }

    /**
     * While selecting, a tap on the follow control only toggles that row's selection, so no follow
     * change happens mid-selection.
     */
    override fun onItemFollowClick(position: Int) {
        if (actionMode != null) {
            toggleSelection(position)
            return
        }
        super.onItemFollowClick(position)
    }

    /**
     * Returning true consumes the long click, and the first long click starts selection mode
     * through toggleSelection.
     */
    override fun onItemLongClick(position: Int): Boolean {
        toggleSelection(position)
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // disable swipe to refresh while items are being selected
        multiStateView.setRefreshEnabled(false)

        // Inflate a menu resource providing context menu items
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.sns_followers_context, menu)

        // tint the action icon
        val context = requireContext()
        // The fallback is 0, which equals Color.TRANSPARENT, so a theme without this attribute
        // leaves the icons untinted.
        val iconColor = context.resolveColor(R.attr.snsFollowersActionModeIconTint, 0)
        if (iconColor != Color.TRANSPARENT) {
            for (i in 0 until menu.size()) {
                menu.getItem(i).icon?.let { DrawableCompat.setTint(it, iconColor) }
            }
        }

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // False tells the action mode that the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Any other menu item returns false so it is not handled here.
        return if (item.itemId == R.id.sns_menu_unfollow) {
            val selectedSize = adapter.selectedCount
            val builder = SimpleDialogFragment.Builder()
            // The count is both the plural selector and the format argument; for example, 3
            // selected gives the plural form for 3 filled with "3".
            builder.setTitle(resources.getQuantityString(R.plurals.sns_unfollow_dialog_title, selectedSize, selectedSize))
            val params = builder.params
            params.positiveButton = R.string.sns_btn_yes
            params.negativeButton = R.string.sns_btn_no
            val message: String
            if (selectedSize == 1) {
                // The non-null assertion relies on selectedCount being 1, which means exactly one
                // item has its selected flag set.
                val followData = adapter.items.firstOrNull { it.selected }!!

                message = getString(R.string.sns_unfollow_dialog_message_one,
                        orNoName(followData.profile.fullName))
            } else {
                message = resources.getQuantityString(
                        R.plurals.sns_unfollow_dialog_message_multiple,
                        selectedSize, selectedSize)
            }

            builder.setMessage(message)
            val dialog = builder.build()
            // Only the request code matters here, and onActivityResult matches it as
            // sns_request_unfollow_user.
            dialog.setTargetFragment(null, R.id.sns_request_unfollow_user)
            dialog.show(childFragmentManager, "unfollow")
            true
        } else {
            false
        }
    }

    /**
     * Clears each selected flag and refreshes only the rows that changed.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        multiStateView.setRefreshEnabled(true)
        actionMode = null
        for ((index, followData) in adapter.items.withIndex()) {
            if (followData.selected) {
                followData.selected = false
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            R.id.sns_request_unfollow_user -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The selected items are read before the mode is finished below, because
                    // ending the mode clears every selected flag.
                    followingViewModel.unfollowUsers(adapter.items.filter { it.selected })
                }

                // The mode ends after either answer, so "No" also leaves selection mode.
                actionMode?.finish()
            }
            R.id.sns_request_view_profile -> {
                // The profile screen reported a follow toggle: the matching row is found by user
                // id and only that user is unfollowed. A missing extra, or a user who is not in
                // the list, returns without doing anything.
                if (resultCode == Activity.RESULT_OK && data?.action == "com.meetme.intent.action.TOGGLE_FOLLOW") {
                    val result = data.getParcelableExtra<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult") ?: return
                    val followItem = adapter.items.firstOrNull {
                        result.userId == it.profile.snsUser.objectId
                    } ?: return
                    followingViewModel.unfollowUsers(listOf(followItem))
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        actionMode?.let {
            // leave selection mode once the page is hidden
            if (!visible) it.finish()
        }
    }

    /** The empty list offers the feed's [tab]: its button selects that tab. */
    private fun updateEmptyView(tab: LiveFeedTab) {
        multiStateView.showEmpty()
        multiStateView.setActionBtnOnClickListener { navigator.selectTab(tab) }
    }

    /**
     * Reloads the whole list through the view model; the unfollow error snackbar uses it as its
     * retry action.
     */
    private fun onRefresh() = viewModel.refresh()

    /**
     * Flips one row's flag and then acts on the new total. Going from 0 to 1 starts the action
     * mode, which needs an AppCompatActivity host, and each later change sets the mode's title to
     * the count. For example, selecting two rows shows "2", and deselecting both finishes the
     * mode. If there is no activity, the flag still flips, but no mode starts.
     */
    fun toggleSelection(position: Int) {
        val followData = adapter.getItem(position)
        followData.selected = !followData.selected

        adapter.notifyItemChanged(position)

        val selectedSize = adapter.selectedCount
        if (selectedSize > 0) {

            if (actionMode == null) {
                val activity = activity
                if (activity != null) {
                    actionMode = (activity as AppCompatActivity).delegate.startSupportActionMode(this)
                }
            }
            actionMode?.title = selectedSize.toString()
        } else {
            actionMode?.finish()
        }
    }
}
