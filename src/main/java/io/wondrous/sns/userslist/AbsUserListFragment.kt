/*
 * Abstract fragment that shows a paged list of users that can be selected, searched and removed
 * after confirmation, with subclasses supplying the view model, text resources and formatters.
 * onViewCreated builds the views and adapters, then drives the UI almost entirely from the view
 * model's LiveData. A tap toggles selection in the view model, which calls back to refresh that
 * row and opens or closes the DeleteActionMode. Its remove action posts an undo event that opens a
 * confirmation modal, and an OK result removes the ids that are still selected. The host must be
 * an AppCompatActivity with a support action bar, and imageLoader and searchHintString must be
 * assigned before the view is created.
 */
package io.wondrous.sns.userslist

import com.meetme.util.androidx.recyclerview.MergeAdapter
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.meetme.util.android.DialogDismissListener
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.addDisposable
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.NetworkState
import io.wondrous.sns.Retryable
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.userslist.AbsUserListItem
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.theme.SnsThemedFragment
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.SnsSearchView
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.userslist.adapter.UserDiffItemCallback
import io.wondrous.sns.userslist.adapter.UsersAdapter
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.OnBackPressedListener
import io.wondrous.sns.util.extensions.findEditTexts
import io.wondrous.sns.views.DeleteActionMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.wondrous.sns.util.KeyboardUtils
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The dialog result comes back through DialogDismissListener, and OnBackPressedListener lets a
 * back press close an open search before the activity handles it.
 */
abstract class AbsUserListFragment<T : AbsUserListFragment<T, U>, U : AbsUserListItem> : SnsThemedFragment(),
    DialogDismissListener,
    OnBackPressedListener {

    /**
     * Read in onViewCreated to build the UsersAdapter, so it throws
     * UninitializedPropertyAccessException if it is not set by then.
     */
    lateinit var imageLoader: ImageLoader

    /**
     * Built in onViewCreated around mergeAdapter and fed from viewModel.networkState to show
     * page-load retry state.
     */
    lateinit var pageLoadRetryHelper: PageLoadRetryViewHelper
    private lateinit var recyclerView: RecyclerView
    protected lateinit var usersAdapter: UsersAdapter<U>
    private lateinit var actionMode: DeleteActionMode
    var selectionMode: Boolean = false
    private lateinit var search: SnsSearchView
    /**
     * Must be set before onViewCreated, because it is passed to setSearchHint there.
     */
    lateinit var searchHintString: String
    /**
     * Holds the search query subscription, and is cleared when the view is destroyed.
     */
    private val disposables = CompositeDisposable()
    private lateinit var multiStateView: SnsMultiStateView
    private lateinit var progressBar: ProgressBar
    /**
     * Stays null until onCreateOptionsMenu runs, so every use goes through a safe call.
     */
    private var searchMenuItem: MenuItem? = null

    /**
     * Undoes what the menu_search branch of onOptionsItemSelected does: hides the search view,
     * shows the menu item again and restores the up arrow and title. It is called from the search
     * view's hint icon and close button, from handlesBackPress and whenever noneSelected emits.
     */
    fun closeSearch() {
        search.hide()
        searchMenuItem?.setVisible(true)
        val actionBar = (activity as AppCompatActivity).supportActionBar

        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(true)
        }
    }

    private val diffCallback = UserDiffItemCallback<U>()
    protected abstract val viewModel: AbsUsersListViewModel<U>

    /**
     * Resources used by buildUnblockMessage: the single-user string is formatted with the user's
     * name and the multiple-users string with the count.
     */
    protected abstract val singleUserMessageRes: Int
    protected abstract val multipleUsersMessageRes: Int
    /**
     * Dialog title used by showUnblockConfirmation unless a subclass overrides it.
     */
    protected open val titleRes: Int = R.string.sns_blocked_users_unblock_dialog_title
    protected abstract val positiveButtonText: Int
    /**
     * Passed unchanged to UsersAdapter; null is allowed by the type.
     */
    protected abstract val dateFormatter: ((Date) -> String)?
    protected open val subtitleFormatter: ((U, UserRenderConfig, Int) -> String)? = null

    protected open val itemChangeListener: ((U, Int) -> Unit)? = null

    /**
     * Decides whether the search menu item is visible when the menu is created.
     */
    abstract val isSearchAllowed: Boolean

    /**
     * Default tap behaviour; the view model is expected to call itemSelectedListener, which
     * redraws that row.
     */
    open fun onItemClick(user: U, position: Int) {
        viewModel.toggleSelection(user, position)
    }


    /**
     * clear() disposes the search subscription but leaves the CompositeDisposable usable, so a
     * recreated view can add a new subscription.
     */
    final override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * usersAdapter is the first adapter added, so a user's index in the paged list equals its
     * position here, which itemSelectedListener relies on.
     */
    private lateinit var mergeAdapter: MergeAdapter

    /**
     * Every later cast of activity to AppCompatActivity depends on this check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity !is AppCompatActivity)
            throw IllegalAccessError("This fragment should be attached to AppCompatActivity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_fragment_users_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        multiStateView = view.findViewById(R.id.sns_users_list_multi_state_view)
        recyclerView = view.findViewById(R.id.sns_users_list_recycler_view)
        progressBar = view.findViewById(R.id.sns_users_list_progress_bar)

        multiStateView.setOnRefreshListener { viewModel.refresh() }
        setHasOptionsMenu(true)

        // The click lambda hides the keyboard before delegating to onItemClick, so subclasses that
        // override onItemClick still get this.
        usersAdapter = UsersAdapter(
            imageLoader,
            { user, position ->
                KeyboardUtils.hideKeyboard(activity)
                onItemClick(user, position)
            },
            dateFormatter,
            subtitleFormatter,
            itemChangeListener,
            diffCallback
        )
        mergeAdapter = MergeAdapter().apply { addAdapter(usersAdapter) }
        // Retry only works when the current paged list's data source implements Retryable;
        // otherwise the callback does nothing.
        pageLoadRetryHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
            viewModel.pagedList.value?.let { state ->
                (state.dataSource as? Retryable)?.retry()
            }
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(this@AbsUserListFragment.context)
            adapter = mergeAdapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                val dividerContext = requireContext()
                // A resource id of 0 means the theme does not point listDivider at a resource, in
                // which case the decoration's default drawable is kept.
                AttrResolver.resolveAttribute(android.R.attr.listDivider, dividerContext).resourceId
                    .takeIf { it != 0 }
                    ?.let { ContextCompat.getDrawable(dividerContext, it) }
                    ?.let { setDrawable(it) }
            })
            setHasFixedSize(true)
        }

        viewModel.pagedList.observe(viewLifecycleOwner) { usersAdapter.submitList(it) }
        // NO_LOADING and CONTENT both show the list; each error kind shares one error view and
        // each empty kind shares one empty view.
        viewModel.combinedState.observe(viewLifecycleOwner) { state ->
            when (state) {
                UsersListContentState.LOADING -> multiStateView.showLoading()
                UsersListContentState.NO_LOADING, UsersListContentState.CONTENT -> multiStateView.showContent()
                UsersListContentState.EMPTY_DATA, UsersListContentState.EMPTY_SEARCH_DATA -> multiStateView.showEmpty()
                UsersListContentState.ERROR, UsersListContentState.ERROR_NO_INTERNET -> multiStateView.showError()
            }
        }
        viewModel.networkState.observe(viewLifecycleOwner) { pageLoadRetryHelper.onNetworkStateChanged(it) }

        // The full rebind only happens when the config actually differs, so repeated equal
        // emissions do not redraw every row.
        LiveDataUtils.observeObservable(viewModel.renderConfig, viewLifecycleOwner) { config ->
            if (usersAdapter.renderConfig != config) {
                usersAdapter.renderConfig = config
                usersAdapter.notifyDataSetChanged()
            }
        }

        actionMode = DeleteActionMode().apply {
            // A fallback of 0 is used when the theme does not define these attributes.
            iconTint = requireContext().resolveColor(R.attr.snsDeleteActionModeIconTint, 0)
            textColor = requireContext().resolveColor(R.attr.snsDeleteActionModeStatusBarColor, 0)
            // Deselects every selected user by its list index, then turns selectionActive off so
            // the observer at 198 does not try to finish the mode again with stale selections.
            onDismiss = {
                viewModel.pagedList.value?.forEachIndexed { index, user ->
                    if (user.isSelected) {
                        viewModel.deselectUser(user, index)
                    }
                }
                viewModel.selectionActive.value = false
            }
            onItemSelected = {
                when (it.itemId) {
                    // Remove does not delete anything directly: it wraps the current selection in
                    // a LiveDataEvent, and the undoEvent observer turns it into the confirmation
                    // dialog.
                    R.id.menu_remove -> {
                        viewModel.pagedList.value
                            ?.filter { item -> item.isSelected }
                            ?.let { selection -> viewModel.undoEvent.value = LiveDataEvent(selection) }
                    }
                    R.id.menu_select_all -> viewModel.setAllSelected(true)
                    R.id.menu_deselect_all -> viewModel.setAllSelected(false)
                }
            }
        }

        // This observer alone starts and finishes the action mode, so other code only flips
        // selectionActive.
        viewModel.selectionActive.observe(viewLifecycleOwner) { active ->
            if (active) actionMode.start(requireActivity() as AppCompatActivity) else actionMode.finishActionMode()
        }
        viewModel.selectedCount.observe(viewLifecycleOwner) { count -> actionMode.setSelectedCount(count) }
        // Positions map onto mergeAdapter unchanged because usersAdapter is its first child.
        viewModel.itemSelectedListener = { _, position -> mergeAdapter.notifyItemChanged(position) }
        viewModel.removedUsers.observe(viewLifecycleOwner) { showErrorSnackBar() }
        // Tracks remove and other actions separately from page loading; a failure hides the
        // spinner and offers a refresh through the snackbar.
        viewModel.actionNetworkState.observe(viewLifecycleOwner) { state ->
            when (state.status) {
                NetworkState.Status.LOADING -> progressBar.visibility = View.VISIBLE
                NetworkState.Status.CANCELED, NetworkState.Status.SUCCESS -> progressBar.visibility = View.GONE
                NetworkState.Status.FAILED -> {
                    progressBar.visibility = View.GONE
                    showErrorSnackBar()
                }
            }
        }
        viewModel.actionError.observe(viewLifecycleOwner) { showErrorSnackBar() }
        viewModel.allSelected.observe(viewLifecycleOwner) { allSelected -> actionMode.setAllSelected(allSelected) }
        // Any emission closes the search UI; the value itself is ignored.
        viewModel.noneSelected.observe(viewLifecycleOwner) { closeSearch() }
        viewModel.undoEvent.observe(viewLifecycleOwner) { showUnblockConfirmation(it) }
        (activity as AppCompatActivity).apply {
            supportActionBar?.run {
                setDisplayShowCustomEnabled(true)
                setCustomView(R.layout.sns_search_view)
                // Clears the toolbar's content insets so the search view spans its full width
                (customView?.parent as Toolbar).setContentInsetsAbsolute(0, 0)

                // The custom view set just above is the SnsSearchView; the cast fails if the
                // layout root is anything else.
                search = customView as SnsSearchView
                search.apply {
                    // Starts hidden until the search menu item is tapped.
                    visibility = View.GONE
                    layoutParams = Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setSearchHint(searchHintString)
                    setOnSearchHintIconClickListener {
                        closeSearch()
                    }
                    setOnSearchCloseClickListener {
                        closeSearch()
                    }

                }

                val searchHintColor = requireContext().resolveColor(R.attr.snsUserSearchHintColor, 0)
                // 0 is the fallback from resolveColor, so the default hint colour is kept when the
                // attribute is missing.
                if (searchHintColor != 0) {
                    search.findEditTexts().forEach { it?.setHintTextColor(searchHintColor) }
                }
                // skipInitialValue avoids searching with the field's starting text. debounce emits
                // only after 1 second of no typing, so typing "ab" quickly sends one search for
                // "ab". observeOn moves delivery back to the main thread after debounce, and
                // distinctUntilChanged drops a settled query equal to the previous one.
                disposables.addDisposable(
                    search.searchView
                        .queryTextChanges()
                        .skipInitialValue()
                        .debounce(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .subscribe {
                            viewModel.search(it.toString())
                        }
                )
            }
        }

    }

    /**
     * Search visibility is fixed here from isSearchAllowed; closeSearch later makes the item
     * visible again without checking it.
     */
    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_action_mode_search, menu)
        searchMenuItem = menu.findItem(R.id.menu_search)?.apply { setVisible(isSearchAllowed) }
    }

    /**
     * menu_search hides the title and up arrow so the full-width search view takes the bar;
     * closeSearch reverses this. Handled items return true.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_search -> {
                search.show()
                searchMenuItem?.setVisible(false)

                val actionBar = (activity as AppCompatActivity).supportActionBar

                actionBar?.let {
                    it.setDisplayHomeAsUpEnabled(false)
                    it.setDisplayShowTitleEnabled(false)
                }

            }
            android.R.id.home -> activity?.onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Returns quietly when the view is already gone; the retry action calls refresh rather than
     * repeating the failed action.
     */
    private fun showErrorSnackBar() {
        val view = view ?: return
        Snackbar.make(view, R.string.sns_blocked_users_snack_bar_error, Snackbar.LENGTH_LONG)
            .setAction(R.string.sns_blocked_users_snack_bar_retry) { viewModel.refresh() }
            .show()
    }

    /**
     * Returns early when the event yields no content. The modal reports back with request code
     * sns_request_confirm_unblock, which onDialogDismissed checks.
     */
    open fun showUnblockConfirmation(event: LiveDataEvent<List<U>>) {
        val users = event.getContentIfNotHandled() ?: return
        ModalBuilder(requireActivity())
            .run {
                title = getString(titleRes)
                message = buildUnblockMessage(users)
                positiveText = getString(this@AbsUserListFragment.positiveButtonText)
                negativeText = getString(R.string.sns_cancel)
                themeRes = R.style.Sns_ModalDialogTheme
                build()
            }
            .showWithTarget(
                R.id.sns_request_confirm_unblock,
                requireFragmentManager(),
                "usersList:action"
            )
    }

    /**
     * For example, three users give the multiple-users string formatted with 3, and one user gives
     * the single-user string formatted with that user's name.
     */
    private fun buildUnblockMessage(selectedUsers: List<U>): String {
        return if (selectedUsers.size > 1) {
            getString(multipleUsersMessageRes, selectedUsers.size)
        } else {
            getString(singleUserMessageRes, selectedUsers.first().name)
        }
    }

    /**
     * Returns true only when it closed a visible search, so the host handles every other back
     * press.
     */
    final override fun handlesBackPress(): Boolean {
        if (search.visibility == View.VISIBLE) {
            closeSearch()
            return true
        }
        return false
    }

    /**
     * The ids are read again from the current paged list when the dialog closes, not from the
     * event, and nothing is removed when none are selected.
     */
    final override fun onDialogDismissed(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == R.id.sns_request_confirm_unblock && resultCode == Activity.RESULT_OK) {
            viewModel.pagedList.value?.filter { it.isSelected }?.map { it.id }?.takeIf { it.isNotEmpty() }
                ?.let { viewModel.removeUsers(it) }
        }
    }

    /**
     * Routes activity results with the same request code through the dialog handler.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onDialogDismissed(requestCode, resultCode, data)
    }

    companion object {

        const val DEFAULT_REQUEST_CODE = 0
    }
}
