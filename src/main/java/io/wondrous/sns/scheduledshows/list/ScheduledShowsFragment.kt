/*
 * Shows the scheduled-shows list and starts the broadcast flow from it, using the shows view model
 * that is shared with the activity and the injected start-broadcast view model. User input goes to
 * the view models through their subjects: dropdown picks, card clicks, refresh and retry. Their
 * streams come back into the UI, where observers fill the paged adapter, switch the multi-state
 * view, update the options menu and open screens through the navigation controller. The injector
 * must run before onViewCreated, because it fills viewModel and navigationController, which are
 * not field-injected. Dialogs and child fragments report back through fragment-result listeners,
 * and those listeners feed more requests into the start-broadcast view model.
 */
package io.wondrous.sns.scheduledshows.list

import com.meetme.util.androidx.recyclerview.MergeAdapter
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.ui.EmptyView
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.contentguidelines.ContentGuidelinesFragment
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.scheduledshows.details.ScheduledShowDetailsFragment
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import com.meetme.util.android.PermissionRequestFragment
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider
import java.text.DateFormat
import javax.inject.Inject

class ScheduledShowsFragment : SnsDaggerFragment<ScheduledShowsFragment>() {

    /**
     * Assigned by the injector from an activity-scoped provider rather than by field injection.
     */
    lateinit var viewModel: ScheduledShowsViewModel

    @Inject
    @ViewModel
    lateinit var startBroadcastViewModel: StartBroadcastViewModel

    @Inject
    lateinit var snsImageLoader: ImageLoader

    /**
     * Also assigned in the injector, from the live-feed controller factory bound to this fragment.
     */
    lateinit var navigationController: NavigationController

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var snsTracker: SnsTracker

    /**
     * Held so that visibility updates arriving after the menu is inflated can reach the item
     * directly.
     */
    private var createShowItem: MenuItem? = null

    /**
     * The last value from canCreateFromShowsTab, or null before the first emission.
     * onCreateOptionsMenu reapplies it each time the menu is rebuilt.
     */
    private var canCreateShow: Boolean? = null

    /**
     * A short date in the default locale, built once and read by the decoration callback for
     * day-section titles.
     */
    val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.SHORT)

    companion object {
        private const val REQUEST_KEY_ASK_PERMS = "3"
        private const val KEY_COOLDOWN_DIALOG_REQUEST = "key_cooldown_dialog"
    }

    /**
     * The live library's component fills the fragment; the shows' view model is its activity's,
     * which the details sheet shares, and paging starts on the config's first tab.
     */
    override fun createInjector(): FragmentInjector<ScheduledShowsFragment> = FragmentInjector { fragment ->
        val component = Injector.get(fragment.requireContext())
        component.inject(fragment)
        fragment.viewModel = ViewModelProvider(fragment.requireActivity(), Provider {
            ScheduledShowsViewModel(
                component.get(ConfigRepository::class.java),
                component.get(ScheduledShowsRepository::class.java),
                component.get(SnsProfileRepository::class.java),
                component.get(FollowRepository::class.java),
                component.get(SearchRepository::class.java),
                null,
                listOf(fragment.resources.configuration.locales[0].language)
            )
        }.toViewModelFactory())[ScheduledShowsViewModel::class.java]
        fragment.navigationController = component.get(NavigationController.LiveFeedControllerFactory::class.java).create(fragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.sns_scheduled_shows_list_fragment, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sns_scheduled_shows_list, menu)
        menu.findItem(R.id.menu_create_show).apply {
            createShowItem = this
            // The item keeps its inflated visibility until the view model has emitted. After that,
            // the cached flag is applied on every rebuild, including rebuilds triggered by
            // invalidateOptionsMenu.
            canCreateShow?.let { isVisible = it }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // Stores the flag as well as applying it, because the menu may not exist yet when the
        // value arrives.
        observeViewLifecycle(viewModel.canCreateFromShowsTab) {
            canCreateShow = it
            createShowItem?.isVisible = it
        }

        // Maps category keys to their labels. The same map turns view-model keys into menu titles
        // and turns a clicked title back into its key.
        val dropdownItems = mapOf(
                "all" to getString(R.string.sns_all_shows),
                "featured" to getString(R.string.sns_featured_shows),
                "suggested" to getString(R.string.sns_shows_for_you),
                "my" to getString(R.string.sns_my_shows)
        )

        // The spinner lives in the activity's layout, not this fragment's. If it is absent, no
        // dropdown is wired.
        requireActivity().findViewById<View?>(R.id.sns_scheduled_shows_spinner)?.let { viewSpinner ->
            val popupMenu = PopupMenu(requireContext(), viewSpinner)
                    .apply {
                        // Rebuilds the popup in the order the view model emits. A key without a
                        // label in dropdownItems is skipped.
                        observeViewLifecycle(viewModel.menuOrder) { menuItems ->
                            menu.clear()
                            menuItems.forEach {
                                dropdownItems[it]?.let {
                                    menu.add(it)
                                }
                            }
                        }
                        // Finds the key by matching the clicked title against the labels. If
                        // nothing matches, the listener returns false and no category is pushed.
                        setOnMenuItemClickListener { item ->
                            dropdownItems.entries.find { it.value == item.title }?.key?.let {
                                viewModel.menuOrderSubject.onNext(it)
                                true
                            } ?: false
                        }
                    }
            viewSpinner.setOnClickListener {
                popupMenu.show()
            }
        }

        // Shows the label of the currently selected tab. An unknown key sets the text to null.
        requireActivity().findViewById<TextView?>(R.id.sns_scheduled_shows_spinner_text)?.let {
            observeViewLifecycle(viewModel.selectedTab) { selectedCategory ->
                it.text = dropdownItems[selectedCategory]
            }
        }

        val viewRecycle = view.findViewById<RecyclerView>(R.id.sns_scheduled_shows_recycle_view)

        val adapter = ScheduledShowsAdapter(
                snsImageLoader,
                { viewModel.showClicked.onNext(it) },
                { viewModel.editClicked.onNext(it) },
                { viewModel.subscribeShow.onNext(it) },
                {
                    startBroadcastViewModel.startBroadcastRequests.onNext(Unit)
                    viewModel.startBroadcast.onNext(Unit)
                }
        )
        // Wrapping the adapter in a MergeAdapter gives PageLoadRetryViewHelper one adapter to
        // attach its load and retry rows to.
        val concatAdapter = MergeAdapter().apply {
            addAdapter(adapter)
        }
        viewRecycle.adapter = concatAdapter
        // Section headers come from ScheduledShowsDecoration, which asks the callback where
        // sections start and what they are titled.
        viewRecycle.addItemDecoration(
                ScheduledShowsDecoration(
                        resources.getDimensionPixelSize(R.dimen.sns_scheduled_show_date_item_height),
                        true,
                        ScheduledShowsItemDecorationCallback(adapter, this)
                )
        )
        // With no item animator, the frequent notifyDataSetChanged calls rebind items without
        // change animations.
        viewRecycle.itemAnimator = null

        PageLoadRetryViewHelper(
                requireContext(),
                concatAdapter,
                { viewModel.retry() }
        ).apply {
            // Network-state changes drive the helper's loading and retry rows, and its retry
            // action calls viewModel.retry().
            viewModel.networkState.observe(viewLifecycleOwner, Observer {
                onNetworkStateChanged(it)
            })
        }

        // Keeps the adapter's local sets of subscribed show IDs and favourite streamer IDs in line
        // with the latest result. It then rebinds every row and tracks "rsvp" or "unrsvp" together
        // with the tab.
        observeViewLifecycle(viewModel.subscribeToShowWithTab) { (scheduledShowState, selectedCategory) ->
            val show = scheduledShowState.show
            with(adapter) {
                if (scheduledShowState.isSubscribed) {
                    subscribedShowIds.add(show.id)
                } else {
                    subscribedShowIds.remove(show.id)
                }

                if (scheduledShowState.isStreamerFavorite) {
                    favoriteStreamerIds.add(show.streamerId)
                } else {
                    favoriteStreamerIds.remove(show.streamerId)
                }
                notifyDataSetChanged()
            }
            val tag = if (scheduledShowState.isSubscribed) "rsvp" else "unrsvp"
            snsTracker.track(TrackingEvent.SCHEDULED_SHOWS_ACTION_CLICKED, bundleOf("action" to tag, "tab" to selectedCategory))
        }

        observeViewLifecycle(viewModel.subscribeToShowResult) {
            val subscribedToShow = it.isSubscribed
            val favoritedStreamer = it.isStreamerFavorite
            // Picks the toast from the two flags. Any result with isSubscribed false falls to the
            // removed message, whatever the favourite flag is.
            ToastUtils.show(
                    when {
                        subscribedToShow && favoritedStreamer -> R.string.sns_scheduled_show_added_to_my_shows
                        subscribedToShow && !favoritedStreamer -> R.string.sns_scheduled_show_added_to_my_shows_and_favorites
                        else -> R.string.sns_scheduled_show_removed_from_my_shows
                    },
                    requireContext()
            )
        }

        (viewRecycle.layoutManager as LinearLayoutManager).also { layoutManager ->
            viewModel.compositeLiveData.observe(viewLifecycleOwner, Observer {
                // Each emission hands the list's state on, paired with its tab below.
                viewModel.contentStateChanged.onNext(it)
            })
        }

        // Each new paged list replaces the adapter's list, and the decoration callback reads from
        // that list.
        viewModel.pagedList.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

        observeViewLifecycle(viewModel.descriptionMaxLines) {
            // Rebinds only when the value actually changes; repeated equal values cost nothing.
            if (adapter.maxLines != it) {
                adapter.maxLines = it
                adapter.notifyDataSetChanged()
            }
        }
        observeViewLifecycle(viewModel.currentUserId) {
            // Uses the same compare-then-rebind guard as maxLines, so a repeated user ID does not
            // rebind the rows.
            if (adapter.currentUserId != it) {
                adapter.currentUserId = it
                adapter.notifyDataSetChanged()
            }
        }
        observeViewLifecycle(viewModel.startWindowMillis) {
            // Uses the same guard for the start window, which the adapter reads when it binds each
            // show.
            if (adapter.startWindowMillis != it) {
                adapter.startWindowMillis = it
                adapter.notifyDataSetChanged()
            }
        }


        view.findViewById<SnsMultiStateView>(R.id.sns_scheduled_shows_state_view).also { multiStateView ->
            multiStateView.setOnRefreshListener {
                // Pull-to-refresh asks the view model to reload the list.
                viewModel.refresh()
            }

            viewModel.compositeLiveData.observe(viewLifecycleOwner, Observer {
                // Every composite emission rebuilds the options menu, which reapplies
                // canCreateShow to the create item.
                requireActivity().invalidateOptionsMenu()
            })

            // Each state sets the action button's listener again, so the button always acts for
            // the state now shown.
            observeViewLifecycle(viewModel.contentStateWithTab) { (state, category) ->
                when (state) {
                    ContentState.NO_LOADING -> multiStateView.hideLoading()
                    ContentState.CONTENT -> multiStateView.showContent()
                    ContentState.EMPTY_DATA -> {
                        // Chooses an empty-view style by tab. A category outside the four known
                        // keys gets 0.
                        val styleAttrRes = when (category) {
                            "all" -> R.attr.snsScheduledShowsAllEmptyViewStyle
                            "suggested" -> R.attr.snsScheduledShowsSuggestedEmptyViewStyle
                            "featured" -> R.attr.snsScheduledShowsFeaturedEmptyViewStyle
                            "my" -> R.attr.snsScheduledShowsMyEmptyViewStyle
                            else -> 0
                        }
                        multiStateView.getEmptyView().let {
                            // The style is applied only when the empty view is an EmptyView.
                            // showEmpty runs either way.
                            if (it is EmptyView) {
                                it.setStyle(styleAttrRes)
                            }
                        }
                        multiStateView.showEmpty()
                        multiStateView.setActionBtnOnClickListener {
                            // The empty view's button sets the category again to the tab that came
                            // back empty.
                            viewModel.setCategoryType(category)
                        }
                    }
                    ContentState.ERROR -> {
                        multiStateView.showError()
                        multiStateView.setActionBtnOnClickListener {
                            viewModel.refresh()
                        }
                    }
                    ContentState.ERROR_NO_CONNECTION -> {
                        // With no connection, the action button calls retry rather than refresh,
                        // unlike the ERROR case.
                        multiStateView.showErrorWithFallback()
                        multiStateView.setActionBtnOnClickListener {
                            viewModel.retry()
                        }
                    }
                    else -> Unit
                }
            }
        }


        observeViewLifecycle(viewModel.editClickedEvents) {
            navigationController.openShowEditor(it)
        }
        // Shows opened before they are live get the details sheet, with the show state and tab as
        // arguments.
        observeViewLifecycle(viewModel.showClickedNotLive) { (scheduledShowState, category) ->
            parentFragmentManager.let {
                // The tag check stops a second details sheet from stacking when clicks repeat.
                if (it.findFragmentByTag("tag_show_details") == null) {
                    ScheduledShowDetailsFragment().apply {
                        arguments = bundleOf(
                                "arg_show" to scheduledShowState,
                                "arg_tab" to category
                        )
                    }.show(it, "tag_show_details")
                }
            }
        }
        // Shows that are already live open the broadcast directly and are tracked with the tab and
        // their subscription state.
        observeViewLifecycle(viewModel.showClickedLive) { (scheduledShowState, category) ->
            navigationController.openBroadcast(scheduledShowState.show.broadcastId!!, "view_stream_shows_guide ")
            snsTracker.track(TrackingEvent.SCHEDULED_SHOWS_LIVE_OPENED, bundleOf("tab" to category, "subscribed" to scheduledShowState.isSubscribed))
        }

        // The showStorage flag chooses a rationale body that also mentions storage. Both bodies
        // take the app's display name.
        observeViewLifecycle(startBroadcastViewModel.connectionAlertNeeded) { showStorage ->
            val bodyRes = if (showStorage) R.string.sns_broadcast_permissions_body_w_storage else R.string.sns_broadcast_permissions_body
            val bundle = Bundle()
            val permissionFragment: Fragment = PermissionRequestFragment()
            permissionFragment.arguments = bundle
            permissionFragment.setTargetFragment(null, 3)
            bundle.putInt("rationaleTitle", R.string.sns_broadcast_permissions_title)
            bundle.putString("rationalMessage", getString(bodyRes, appSpecifics.appInfo.appDisplayName))
            // The permission fragment is added headless as a child, tagged "a:" followed by its
            // target request code.
            childFragmentManager.beginTransaction()
                    .add(permissionFragment, "a:" + permissionFragment.targetRequestCode)
                    .commit()
        }
        // Results from child fragments under key "3" go on to the streaming permission check.
        childFragmentManager.setFragmentResultListener(
                REQUEST_KEY_ASK_PERMS, this
        ) { _, _ -> startBroadcastViewModel.checkStreamingPermissionRequests.onNext(Unit) }
        // The start-broadcast view model reports that no camera is available, and the user sees a
        // toast.
        observeViewLifecycle(startBroadcastViewModel.noCamera) {
            ToastUtils.show(R.string.sns_broadcast_no_camera, requireContext())
        }
        observeViewLifecycle(startBroadcastViewModel.broadcasterConnectionAlert) {
            // The tag check keeps at most one connection alert open in the parent manager.
            if (parentFragmentManager.findFragmentByTag("connectionAlert") == null) {
                val builder = SimpleDialogFragment.Builder()
                builder.setMessage(R.string.sns_broadcast_connection_msg)
                val params = builder.params
                params.negativeButton = R.string.sns_cancel
                params.positiveButton = R.string.sns_btn_continue
                // Continue and cancel are reported under the request ID's string form, and the
                // listener below uses that same key.
                builder.show(
                        R.id.sns_request_connectionAlert_broadcaster,
                        parentFragmentManager,
                        "connectionAlert"
                )
            }
        }
        // Any result under this key, whichever button was pressed, sends a connection-alert
        // request.
        setFragmentResultListener(R.id.sns_request_connectionAlert_broadcaster.toString()) { _, _ ->
            startBroadcastViewModel.connectionAlertRequests.onNext(Unit)
        }
        observeViewLifecycle(startBroadcastViewModel.startCooldown) { time ->
            val appName = appSpecifics.appInfo.appDisplayName
            // Formats the cooldown time through the guidelines fragment's helper and puts it into
            // the dialog message with the app name.
            val duration = ContentGuidelinesFragment.formatDuration(resources, time)
            val builder = ModalBuilder(requireContext())
            builder.title = getString(R.string.sns_guidelines_cooldown_dialog_title)
            builder.message = getString(R.string.sns_guidelines_cooldown_dialog_message, appName, duration)
            builder.positiveText = getString(R.string.sns_guidelines_cooldown_dialog_guidlines_btn)
            builder.negativeText = getString(R.string.sns_btn_close)
            builder.requestKey = KEY_COOLDOWN_DIALOG_REQUEST
            builder.build().show(parentFragmentManager, null)
        }
        setFragmentResultListener(KEY_COOLDOWN_DIALOG_REQUEST) { _, bundle ->
            if (bundle.get("key_modal_dialog_button") == DialogInterface.BUTTON_POSITIVE) {
                startBroadcastViewModel.showGuidelineRequests.onNext(Unit)
            }
        }
        observeViewLifecycle(startBroadcastViewModel.guidelinesUrl) {
            // An empty URL is ignored rather than parsed and opened.
            if (it.isNotEmpty()) {
                navigationController.openUri(Uri.parse(it))
            }
        }

        observeViewLifecycle(startBroadcastViewModel.contentGuideline) {
            // Opens the guidelines screen with both URLs carried by the emitted guideline.
            startActivity(appSpecifics.createContentGuidelinesIntent(requireContext(), it.guidelinesUrl, it.termsOfServicesUrl))
        }
        observeViewLifecycle(startBroadcastViewModel.contentGuidelineSuccess) {
            navigationController.openStartBroadcast()
        }
        // Tracks that a broadcast was started from this list, together with the tab it started on.
        observeViewLifecycle(viewModel.startBroadcastTab) { category ->
            snsTracker.track(
                    TrackingEvent.SCHEDULED_SHOWS_BROADCAST_STARTED,
                    bundleOf(
                            "tab" to category,
                            "source" to "start_stream_shows_guide"
                    )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is invalidated on every resume, so returning from the editor or a broadcast
        // reloads the shows.
        viewModel.invalidate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.menu_create_show -> {
                    // A null show opens the editor to create a new show rather than edit one.
                    navigationController.openShowEditor(null)
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
}
