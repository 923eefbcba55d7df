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
import com.meetme.util.android.SnsDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.viewIdForFragment

import de.renmezo.calrivex.R

import injection.FragmentInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.SnsDateData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.ui.PageLoadRetryViewHelper
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.util.MiniProfileManager

import javax.inject.Inject

import profile.GuestMenuSelection

/**
 * Lists past dates as a paged list and handles the delete, profile and favorite actions on each
 * entry.
 */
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

    private val viewModel: DatesViewModel by viewModels { viewModelFactory }

    private val recyclerView by viewIdForFragment<RecyclerView>(R.id.sns_next_date_dates_recycler_view)

    private val multiStateView by viewIdForFragment<SnsMultiStateView>(R.id.sns_next_date_dates_multi_state_view)

    private lateinit var adapter: DatesAdapter
    private lateinit var mergeAdapter: MergeAdapter
    private lateinit var retryViewHelper: PageLoadRetryViewHelper
    private var retryShown = false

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

    override fun createInjector() = FragmentInjector<DatesFragment> { component ->
        component.inject(this)
    }

    override fun onDestroyView() {
        // Uses the same tag the delete dialog is shown under, so an open dialog is dismissed along
        // with the view.
        FragmentUtils.dismissDialog(requireFragmentManager(), "delete_date")
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            R.id.sns_request_next_date_delete_date -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The user id is the extra attached to the dialog's result intent in
                    // onDeleteRequested; with no data or no extra, nothing is ended.
                    val userId = data?.getStringExtra("date_game_id") ?: return
                    viewModel.endDate(userId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.compositeLiveData.observe(viewLifecycleOwner) {
            multiStateView.viewState = it
        }

        // While retryShown is true, network states go to the retry helper; otherwise they drive
        // the multi-state view.
        viewModel.networkState.observe(viewLifecycleOwner) {
            if (retryShown) {
                retryViewHelper.setState(it)
            }
            if (!retryShown) {
                multiStateView.viewState = it
            }
        }

        // These observers do nothing with the values; they only keep the LiveData active while the
        // view exists.
        viewModel.videoCapsLive.observe(viewLifecycleOwner) {}
        viewModel.nextDateLive.observe(viewLifecycleOwner) {}
        viewModel.messagesLive.observe(viewLifecycleOwner) {}
        viewModel.datesLive.observe(viewLifecycleOwner) {}

        val onItemClickListener = object : DatesAdapter.OnItemClickListener {

            override fun onOpenProfile(item: SnsDateUser) {
                appSpecifics.showProfile(requireContext(), item.networkUserId)
            }

            override fun onAvatarClick(item: SnsDateUser) {
                miniProfileManager.createMiniProfile(
                    item.networkUserId,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    false,
                    false,
                    true,
                    false,
                    false,
                    false,
                    false
                ).show(this@DatesFragment)
            }

            override fun onDeleteRequested(data: SnsDateData) {
                // the request code and the user id come back in onActivityResult
                SnsDialogFragment.Builder()
                    .apply {
                        setMessage(getString(R.string.sns_next_date_delete_date_message, data.userInfo.fullName))
                        params.positiveButtonText = R.string.sns_btn_yes
                        params.negativeButtonText = R.string.sns_btn_no
                    }
                    .show(
                        R.id.sns_request_next_date_delete_date,
                        fragmentManager,
                        "delete_date"
                    )
                    .getResultIntent()
                    .putExtra("date_game_id", data.userInfo.networkUserId)
            }
        }

        adapter = DatesAdapter(imageLoader, onItemClickListener)
        mergeAdapter = MergeAdapter().apply {
            addAdapter(adapter)
        }
        // The helper is built on the merge adapter and calls back to viewModel.retry() when the
        // user asks to reload.
        retryViewHelper = PageLoadRetryViewHelper(requireContext(), mergeAdapter) {
            viewModel.retry()
        }

        // The merge adapter is attached rather than DatesAdapter, so the list is what the retry
        // helper was built on.
        recyclerView.adapter = mergeAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        )

        viewModel.pagedList.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // The check skips a full rebind when the same config arrives again; a changed config needs
        // notifyDataSetChanged because it affects every row.
        observeViewLifecycle(viewModel.userRenderConfigs) { config ->
            if (adapter.config != config) {
                adapter.config = config
                adapter.notifyDataSetChanged()
            }
        }

        // Fires only for changes the profile repository reports as true.
        observeViewLifecycle(viewModel.favoriteChanges) {
            ToastUtils.show(requireContext(), R.string.sns_favorites_added, Toast.LENGTH_SHORT)
        }

        // A result without a GuestMenuSelection under this key is ignored.
        setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
            bundle.getParcelable<GuestMenuSelection>("com.meetme.intent.extra.profileIntentResult")?.let {
                viewModel.postSnsChange(it)
            }
        }

        multiStateView.setOnRefreshListener {
            viewModel.refresh()
        }
    }

}
