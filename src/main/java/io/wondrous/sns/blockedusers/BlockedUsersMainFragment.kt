/*
 * Shows a paged list of blocked users that the user can search, multi-select and unblock. Tapping
 * a row toggles selection in the view model, and its hasSelection and selectedCount drive an
 * action mode. The action mode's unblock action opens a confirm dialog; its result goes through
 * onDialogDismissed into onActivityResult, which passes the selected user ids to unblockUsers. The
 * fragment also observes view-model LiveData to switch the multi-state view, show the progress bar
 * and offer a retry snackbar. A search view placed in the support action bar sends debounced query
 * text to viewModel.searchQuery, and back press or its close icons restore the action bar's saved
 * display options.
 */
package io.wondrous.sns.blockedusers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.meetme.util.android.ConfirmDialogFragment
import com.meetme.util.android.DialogDismissListener
import com.meetme.util.android.viewIdForFragment
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.NetworkState
import io.wondrous.sns.Retryable
import io.wondrous.sns.blockedusers.adapter.BlockedUserDiffItemCallback
import io.wondrous.sns.blockedusers.adapter.BlockedUsersAdapter
import io.wondrous.sns.data.model.SnsBlockedUser
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.theme.SnsAttributeTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.util.KeyboardUtils
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.SnsSearchView
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.OnBackPressedListener
import io.wondrous.sns.util.extensions.findEditTexts
import com.meetme.util.androidx.recyclerview.MergeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BlockedUsersMainFragment : SnsDaggerFragment<BlockedUsersMainFragment>(),
        DialogDismissListener,
        OnBackPressedListener {

    companion object {
        /**
         * Tag under which the unblock confirmation dialog is added to the fragment manager.
         */
        private const val TAG_UNBLOCK = "blockedUsers:unblock"
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The library's theme (the list has no theme of its own). */
    private val featureTheme: SnsTheme = SnsAttributeTheme(R.attr.snsLibraryTheme)

    /**
     * These lateinit fields are assigned in onViewCreated, so any use before the view exists
     * throws.
     */
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var pageLoadRetryHelper: PageLoadRetryViewHelper
    private lateinit var blockedAdapter: BlockedUsersAdapter
    private lateinit var actionMode: UnblockActionMode

    /**
     * True only while the hasSelection observer is starting or finishing the action mode, so an
     * emission that arrives during that call is ignored.
     */
    private var pendingAction: Boolean = false
    /**
     * Holds the last value from configObservable, because that value may arrive before the options
     * menu exists; onCreateOptionsMenu applies it.
     */
    private var searchMenuVisible = false
    /**
     * -1 means search has never been opened, so closeSearch enables home-as-up and the title
     * instead of restoring saved options.
     */
    private var savedDisplayOptions = -1
    /**
     * Null until onCreateOptionsMenu runs, hence the safe calls wherever it is used.
     */
    private var searchMenuItem: MenuItem? = null

    /**
     * Assigned only inside the supportActionBar block of onViewCreated.
     */
    private lateinit var search: SnsSearchView

    private val recyclerView: RecyclerView by viewIdForFragment(this, R.id.sns_users_list_recycler_view)
    private val multiStateView: SnsMultiStateView by viewIdForFragment(this, R.id.sns_blocked_users_multi_state_view)
    private val progressBar: ProgressBar by viewIdForFragment(this, R.id.sns_users_list_progress_bar)

    /**
     * Built by the injected factory, so the view model must not be read before injection has run.
     */
    private val viewModel: BlockedUsersViewModel by viewModels { viewModelFactory }

    override fun createInjector() = FragmentInjector<BlockedUsersMainFragment> { getSnsComponent().inject(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment later casts its activity to AppCompatActivity for the action bar and action
        // mode, so it fails here at attach time instead.
        if (activity !is AppCompatActivity) {
            throw IllegalAccessError("This fragment should be attached to AppCompatActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the context in the library theme so the layout's theme attributes resolve against
        // it.
        val theme = featureTheme.wrapContextDefault(requireContext())

        return inflater.cloneInContext(theme).inflate(R.layout.sns_fragment_blocked_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        multiStateView.setOnRefreshListener { viewModel.refresh() }

        // Without this, onCreateOptionsMenu is never called and the search item never appears.
        setHasOptionsMenu(true)
        // The keyboard is hidden first so that selecting a row while searching does not leave the
        // keyboard covering the list.
        val onToggleSelectionClicked: (SnsBlockedUser, Int) -> Unit = { blockedUser: SnsBlockedUser, pos: Int ->
            KeyboardUtils.hideKeyboard(activity)
            viewModel.toggleUser(blockedUser, pos)
        }
        blockedAdapter = BlockedUsersAdapter(
                imageLoader,
                onToggleSelectionClicked,
                BlockedUserDiffItemCallback()
        )

        mergeAdapter = MergeAdapter()
        mergeAdapter.addAdapter(blockedAdapter)
        // The retry callback retries the current paged list's data source only when that source
        // implements Retryable; otherwise it does nothing.
        pageLoadRetryHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
            (viewModel.pagedList.value?.dataSource as? Retryable)?.retry()
        }

        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        recyclerView.setAdapter(mergeAdapter)

        (recyclerView.itemAnimator as? SimpleItemAnimator)?.apply {
            // Change animations are turned off so the notifyItemChanged call made on each
            // selection toggle does not cross-fade the row.
            supportsChangeAnimations = false
        }

        viewModel.pagedList.observe(viewLifecycleOwner) { blockedAdapter.submitList(it) }

        viewModel.compositeLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                BlockedUsersContentState.LOADING -> multiStateView.showLoading()
                // NO_LOADING and CONTENT both show the list; each pair of empty states and each
                // pair of error states shares one view.
                BlockedUsersContentState.NO_LOADING, BlockedUsersContentState.CONTENT -> multiStateView.showContent()
                BlockedUsersContentState.EMPTY_DATA, BlockedUsersContentState.EMPTY_SEARCH_DATA -> multiStateView.showEmpty()
                BlockedUsersContentState.ERROR, BlockedUsersContentState.ERROR_NO_INTERNET -> multiStateView.showError()
            }
        }
        // Follows the page-load status: LOADING shows the bar, CANCELED and SUCCESS hide it,
        // FAILED hides it and shows the retry snackbar, and null changes nothing.
        viewModel.networkStateLive.observe(viewLifecycleOwner) { state ->
            when (state?.status) {
                NetworkState.Status.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                }
                NetworkState.Status.CANCELED, NetworkState.Status.SUCCESS -> {
                    progressBar.visibility = View.GONE
                }
                NetworkState.Status.FAILED -> {
                    progressBar.visibility = View.GONE
                    showLoadError()
                }
                null -> Unit
            }
        }

        actionMode = io.wondrous.sns.blockedusers.UnblockActionMode()
        // Falls back to 0 when the attribute is not set.
        actionMode.iconColor = requireContext().resolveColor(R.attr.snsDeleteActionModeIconTint, 0)
        // Clears the selection by toggling each selected user at its list index; the view model
        // then reports each change through onSelectionChanged.
        actionMode.cancelAction = {
            viewModel.pagedList.value?.apply {
                forEachIndexed { i, blockedUser -> if (blockedUser.isSelected) viewModel.toggleUser(blockedUser, i) }
            }
        }

        actionMode.unblockAction = {
            val selectedUsers = viewModel.pagedList.value?.filter { blockedUser -> blockedUser.isSelected }
            selectedUsers?.let { blockedList ->
                val message = if (blockedList.size > 1) {
                    // With several users selected the message uses the count (for example 3); with
                    // one user it uses that user's full name.
                    getString(R.string.sns_blocked_users_unblock_dialog_body, blockedList.size)
                } else {
                    getString(R.string.sns_blocked_user_unblock_dialog_body, blockedList.first().fullName)
                }

                val dialog = ConfirmDialogFragment.Builder()
                        .setTitle(R.string.sns_blocked_users_unblock_dialog_title)
                        .setMessage(message)
                        .apply {
                            params.run {
                                negativeButtonText = R.string.sns_cancel
                                positiveButtonText = R.string.sns_blocked_users_unblock_dialog_confirmation
                            }
                        }.build()
                // This request code is what onActivityResult checks to recognise the confirmation.
                dialog.setRequestCode(R.id.sns_request_confirm_unblock)
                dialog.show(fragmentManager!!, TAG_UNBLOCK)
            }
        }

        // Guards against starting or finishing the action mode while a change is in progress
        viewModel.hasSelection.observe(viewLifecycleOwner) { result ->
            if (result != null && !pendingAction) {
                pendingAction = true
                // A true value starts the support action mode and a false value finishes it.
                if (result) {
                    (activity as? AppCompatActivity)?.startSupportActionMode(actionMode)
                } else {
                    actionMode.finish()
                }
                pendingAction = false
            }
        }

        // The title is set only for counts above zero, so a count of 0 leaves the old title while
        // the mode is being finished.
        viewModel.selectedCount.observe(viewLifecycleOwner) { result ->
            if (result != null && result > 0) actionMode.title = result.toString()
        }

        // The position from the view model is passed to the merge adapter unchanged.
        viewModel.onSelectionChanged = { _, pos -> mergeAdapter.notifyItemChanged(pos) }

        // Any emission rebinds the whole list.
        viewModel.blockedUsers.observe(viewLifecycleOwner) { blockedAdapter.notifyDataSetChanged() }

        // The progress bar is hidden on every unblock state, whatever its value.
        viewModel.unblockState.observe(viewLifecycleOwner) {
            progressBar.visibility = View.GONE
        }

        viewModel.error.observe(viewLifecycleOwner) {
            if (it != null) showLoadError()
        }

        (activity as AppCompatActivity).supportActionBar?.apply {
            // Replaces the title area with the custom search view, which stays hidden until the
            // search menu item is chosen.
            setDisplayShowCustomEnabled(true)
            setCustomView(R.layout.sns_search_view)
            val toolbar = customView?.parent as Toolbar
            // Zero insets let the search view fill the toolbar's full width.
            toolbar.setContentInsetsAbsolute(0, 0)

            search = customView as SnsSearchView

            search.run {
                visibility = View.GONE
                layoutParams = Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT)
                setSearchHint(getString(R.string.sns_blocked_users_search_hint))
                setOnSearchHintIconClickListener {
                    closeSearch()
                }
                setOnSearchCloseClickListener {
                    closeSearch()
                }
                val userSearchHintColor = requireContext().resolveColor(R.attr.snsUserSearchHintColor, 0)
                // 0 is the fallback for an unset attribute, so in that case the edit texts keep
                // their default hint color.
                if (userSearchHintColor != 0) {
                    findEditTexts().forEach { it?.setHintTextColor(userSearchHintColor) }
                }
            }

            // Search only after the query has been stable for a second
            val subscription = search.searchView.queryTextChanges()
                    .skipInitialValue()
                    .debounce(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .subscribe {
                        // distinctUntilChanged runs after the debounce. If the text goes from "ab"
                        // to "abc" and back to "ab" within one second, only "ab" is emitted, and
                        // it is then dropped if "ab" was the last query sent.
                        viewModel.searchQuery = it.toString()
                    }
            // The subscription is registered with addDisposables.
            addDisposables(subscription)
        }

        // The config decides whether search is offered. The flag is also stored for a menu that
        // has not been created yet.
        viewModel.configObservable.observeViewLifecycle { visible ->
            searchMenuItem?.isVisible = visible
            searchMenuVisible = visible
        }

    }

    /**
     * While search is open, back closes it and consumes the event; otherwise false leaves back
     * handling to the caller.
     */
    override fun handlesBackPress(): Boolean {
        if (search.visibility == View.VISIBLE) {
            closeSearch()
            return true
        }
        return false
    }

    private fun closeSearch() {
        // Hides the search view, shows the search item again and restores the action bar options
        // saved in onOptionsItemSelected.
        search.hide()
        searchMenuItem?.isVisible = true
        (activity as AppCompatActivity).supportActionBar?.let {
            if (savedDisplayOptions != -1) {
                it.displayOptions = savedDisplayOptions
            } else {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowTitleEnabled(true)
            }
        }
    }

    private fun showLoadError() {
        // Returns without showing anything when the fragment has no view, for example after its
        // view is destroyed.
        val view = view ?: return
        Snackbar.make(view, R.string.sns_blocked_users_snack_bar_error, Snackbar.LENGTH_LONG)
                .setAction(R.string.sns_blocked_users_snack_bar_retry) { viewModel.refresh() }
                .show()
    }

    /**
     * Sends the dialog result to onActivityResult, so the confirmation is handled in one place.
     */
    override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult(requestCode, resultCode, data)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == R.id.sns_request_confirm_unblock && resultCode == Activity.RESULT_OK) {
            // The selection is read when the user confirms, not when the dialog opened, and only
            // the user ids are sent.
            val usersToUnblock = viewModel.pagedList.value?.filter { it.isSelected }?.map { it.userId }
            // No call is made when there is no paged list or no user is selected.
            if (!usersToUnblock.isNullOrEmpty()) {
                viewModel.unblockUsers(usersToUnblock)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_action_mode_search, menu)
        searchMenuItem = menu.findItem(R.id.menu_search)
        // Applies the stored config visibility, because the config may have arrived before the
        // menu existed.
        searchMenuItem?.isVisible = searchMenuVisible
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home arrow is handled like a press of the activity's back button.
                activity?.onBackPressed()
            }
            R.id.menu_search -> {
                search.show()
                searchMenuItem?.isVisible = false
                (activity as AppCompatActivity).supportActionBar?.let {
                    // Saves the current display options before hiding home-as-up and the title, so
                    // closeSearch can restore them exactly.
                    savedDisplayOptions = it.displayOptions
                    it.setDisplayHomeAsUpEnabled(false)
                    it.setDisplayShowTitleEnabled(false)
                }
            }
            else -> {
                // Unhandled items go to the superclass; the two handled cases return true.
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

}
