/*
 * Shows the user's past dates as a paged list inside a multi-state view, and lets the user open a
 * full profile, open a mini profile, or end a date after confirming. Data comes from
 * DatesViewModel: pagedList fills DatesAdapter, which the RecyclerView shows through a
 * MergeAdapter; compositeLiveData picks the visible state; and userRenderConfigs updates the
 * adapter's config. Deleting takes two steps. onDeleteRequested stores the user id in deleteUserId
 * and shows a confirm dialog tagged "delete_date", and onActivityResult passes that id to endDate
 * when the matching request code comes back with RESULT_OK.
 */
package io.wondrous.sns.nextdate.dateshistory

import com.meetme.util.androidx.recyclerview.MergeAdapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ConfirmDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.viewIdForFragment

import de.renmezo.calrivex.R

import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.MiniProfileManager

import javax.inject.Inject


class DatesFragment : SnsDaggerFragment<DatesFragment>() {

    companion object

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var miniProfileManager: MiniProfileManager
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    /**
     * The view model is scoped to this fragment and built by the injected factory. The factory is
     * read only on first access, which comes after injection.
     */
    private val viewModel: DatesViewModel by viewModels { viewModelFactory }

    private val recyclerView by viewIdForFragment<RecyclerView>(R.id.sns_next_date_dates_recycler_view)

    private val multiStateView by viewIdForFragment<SnsMultiStateView>(R.id.sns_next_date_dates_multi_state_view)

    /**
     * These three are assigned in onViewCreated, so using them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: DatesAdapter
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var retryViewHelper: PageLoadRetryViewHelper
    private var retryShown = false

    /** The user whose date the open delete confirmation is about. */
    private var deleteUserId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.sns_fragment_next_date_dates,
            container,
            false
        )
    }

    override fun createInjector() = FragmentInjector<DatesFragment> { getSnsComponent().inject(it) }

    override fun onDestroyView() {
        // Uses the same "delete_date" tag the dialog is shown with, so an open confirmation is
        // dismissed together with the view.
        FragmentUtils.dismissDialog(requireFragmentManager(), "delete_date")
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // This id is the request code set on the dialog in onDeleteRequested, so only that
            // dialog's result reaches this branch.
            R.id.sns_request_next_date_delete_date -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The user id was kept when the dialog was shown in onDeleteRequested; without
                    // one, nothing is ended.
                    val userId = deleteUserId ?: return
                    viewModel.endDate(userId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each content state is mapped to a multi-state view mode by showState.
        viewModel.compositeLiveData.observe(viewLifecycleOwner) { showState(it) }

        // While retryShown is true, network states go to the retry helper; otherwise the content
        // state above drives the multi-state view.
        viewModel.networkState.observe(viewLifecycleOwner) {
            if (retryShown) {
                retryViewHelper.onNetworkStateChanged(it)
            }
        }

        viewModel.videoCapsLive.observe(viewLifecycleOwner) {}
        viewModel.nextDateLive.observe(viewLifecycleOwner) {}
        viewModel.messagesLive.observe(viewLifecycleOwner) {}
        viewModel.datesLive.observe(viewLifecycleOwner) {}

        val onItemClickListener = object : DatesAdapter.OnItemClickListener {

            override fun onOpenProfile(item: SnsDateUser) {
                // Opens the full profile, while an avatar tap opens only the mini profile.
                appSpecifics.showUserProfile(requireContext(), item.networkUserId)
            }

            override fun onAvatarClick(item: SnsDateUser) {
                miniProfileManager.createMiniProfile(item.networkUserId, null).show(this@DatesFragment)
            }

            override fun onDeleteRequested(data: SnsDateData) {
                // the request code comes back in onActivityResult, the user id is kept until then
                deleteUserId = data.userInfo.networkUserId
                // The message is formatted with the date's full name, and its Yes and No buttons
                // use the shared button strings.
                ConfirmDialogFragment.Builder()
                    .apply {
                        setMessage(getString(R.string.sns_next_date_delete_date_message, data.userInfo.fullName))
                        params.positiveButtonText = R.string.sns_btn_yes
                        params.negativeButtonText = R.string.sns_btn_no
                    }
                    .build()
                    .apply { setRequestCode(R.id.sns_request_next_date_delete_date) }
                    .show(parentFragmentManager, "delete_date")
            }
        }

        adapter = DatesAdapter(imageLoader, onItemClickListener)
        // The RecyclerView is given the MergeAdapter, not DatesAdapter directly, and that same
        // MergeAdapter is handed to the retry helper.
        mergeAdapter = MergeAdapter().apply {
            addAdapter(adapter)
        }
        // Its callback sends a retry request to the view model.
        retryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
            viewModel.retry()
        }

        recyclerView.adapter = mergeAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        )

        // Each new paged list emitted by the view model replaces the adapter's current list.
        viewModel.pagedList.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // The adapter is refreshed only when the config actually differs, because
        // notifyDataSetChanged rebinds every visible row.
        observeViewLifecycle(viewModel.userRenderConfigs) { config ->
            if (adapter.config != config) {
                adapter.config = config
                adapter.notifyDataSetChanged()
            }
        }

        // Pull-to-refresh asks the view model to invalidate the list rather than reloading it
        // here.
        multiStateView.setOnRefreshListener {
            viewModel.invalidate()
        }
    }

    /**
     * ERROR and ERROR_NO_CONNECTION both show the same error view. A null state, or any state not
     * listed here, falls through to showContent.
     */
    private fun showState(state: ContentState?) = when (state) {
        ContentState.LOADING -> multiStateView.showLoading()
        ContentState.EMPTY_DATA -> multiStateView.showEmpty()
        ContentState.ERROR, ContentState.ERROR_NO_CONNECTION -> multiStateView.showError()
        else -> multiStateView.showContent()
    }

}
