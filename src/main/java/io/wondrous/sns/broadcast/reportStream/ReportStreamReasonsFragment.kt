/*
 * Shows a bottom sheet of report reasons for a broadcast and routes the user's choice through
 * ReportStreamViewModel. A tapped row pushes its reason into the view model. The fragment then
 * observes the view model's outputs to fill the list, show or hide the content-policy link, open
 * ReportStreamDetailsFragment, or publish a report-success result. The broadcast id, user id and
 * optional broadcast source arrive as arguments set by show, and they are passed unchanged to the
 * details sheet.
 */
package io.wondrous.sns.broadcast.reportStream

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import com.selvetor.di.viewmodel.ViewModel

import io.wondrous.sns.nav.NavigationController

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.broadcast.BroadcastSource
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_BROADCAST_ID
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_BROADCAST_SOURCE
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_REPORT_REASON
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_RESULT_KEY_REPORT_SUCCESS
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_USER_BLOCKED
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_USER_PARSE_ID
import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.util.extensions.BottomSheetShowListener

import de.renmezo.calrivex.R

class ReportStreamReasonsFragment : SnsBottomSheetDialogDaggerFragment<ReportStreamReasonsFragment>() {

    /**
     * Set during injection; because it is lateinit, using it before the injector runs throws.
     */
    @field:ViewModel
    internal lateinit var viewModel: ReportStreamViewModel

    lateinit var navigationController: NavigationController

    override fun createInjector(): FragmentInjector<ReportStreamReasonsFragment> =
        ReportStreamReasonsInjector(this)

    /**
     * The cast throws if the base class returns some other Dialog type; the show listener is built
     * around this same dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            this as BottomSheetDialog
            setOnShowListener(BottomSheetShowListener(this))
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sns_fragment_report_reasons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.sns_report_reasons_close_btn).setOnClickListener {
            dismiss()
        }

        val contentPolicyLinkView = view.findViewById<View>(R.id.sns_report_reasons_content_policy)
        // Row taps only forward the reason to the view model; the navigation itself happens in the
        // selectedReason observer below.
        val adapter = ReasonListAdapter(object : ReasonListAdapter.OnItemClickListener {
            override fun onItemClick(reason: ReportStreamReason) {
                viewModel.reasonSelectedSubject.onNext(reason)
            }
        })
        view.findViewById<RecyclerView>(R.id.sns_report_reasons_container).adapter = adapter

        observeWith(viewModel.reasonList) {
            adapter.replaceList(it)
        }

        observeWith(viewModel.contentPolicyUrl) {
            // An empty URL hides the link. The click listener is replaced on every emission, so it
            // always uses the latest URL.
            contentPolicyLinkView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            contentPolicyLinkView.setOnClickListener(ContentPolicyClickListener(this@ReportStreamReasonsFragment, it))
        }

        observeWith(viewModel.selectedReason) { selectedReason ->
            parentFragmentManager.apply {
                // The !! makes a missing broadcast or user id throw here; the broadcast source may
                // be null and is passed on as it is.
                val broadcastId = requireArguments().getString(ARG_BROADCAST_ID)!!
                val userParseId = requireArguments().getString(ARG_USER_PARSE_ID)!!
                val broadcastSource = requireArguments().getString(ARG_BROADCAST_SOURCE) // nullable
                // Creates no second details sheet if the parent manager already holds one under
                // this tag.
                if (findFragmentByTag("ReportStreamDetailsFr") == null) {
                    ReportStreamDetailsFragment().apply {
                        arguments = bundleOf(
                            ARG_BROADCAST_ID to broadcastId,
                            ARG_USER_PARSE_ID to userParseId,
                            ARG_REPORT_REASON to selectedReason,
                            ARG_BROADCAST_SOURCE to broadcastSource
                        )
                    }.show(this, "ReportStreamDetailsFr")
                }
            }
            // Closes this sheet whether or not a details sheet was just shown.
            dismiss()
        }

        // Publishes the result to the parent fragment manager under the public success key, with
        // the observed value stored as ARG_USER_BLOCKED, and then closes the sheet.
        observeWith(viewModel.reasonDetails) { isBlockedSelected ->
            setFragmentResult(
                ARG_RESULT_KEY_REPORT_SUCCESS,
                bundleOf(ARG_USER_BLOCKED to isBlockedSelected)
            )
            dismiss()
        }
    }

    companion object {
        /**
         * The same tag is used to show the sheet and to detect one that is already showing.
         */
        private val FRAGMENT_TAG = "ReportStreamReasonsFr"

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            broadcastId: String,
            userParseId: String,
            @BroadcastSource broadcastSource: String?
        ) {
            // Does nothing while a reasons sheet is already attached under FRAGMENT_TAG, so
            // repeated calls open only one sheet.
            if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
                ReportStreamReasonsFragment().apply {
                    arguments = bundleOf(
                        ARG_BROADCAST_ID to broadcastId,
                        ARG_USER_PARSE_ID to userParseId,
                        ARG_BROADCAST_SOURCE to broadcastSource
                    )
                }.show(fragmentManager, FRAGMENT_TAG)
            }
        }
    }
}
