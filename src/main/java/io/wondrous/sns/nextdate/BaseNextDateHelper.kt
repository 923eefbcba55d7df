/*
 * Ties an activity to a NextDateViewModel for the next date game. On construction it observes the
 * view model's live data, with the activity as lifecycle owner, and forwards the config, enabled
 * state, contestant end and date night status to the NextDateListener, while subclasses handle
 * state changes. It also runs the report-contestant flow: showReportContestantDialog stores a
 * ReportInfo in the view model and shows a modal tagged next_date_report. When
 * onReportDialogResult later receives that dialog's OK result, it loads the contestant's mini
 * profile and files the abuse report.
 */
package io.wondrous.sns.nextdate

import android.app.Activity
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.meetme.util.android.FragmentUtils
import com.meetme.utils.rxjava.addDisposable
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder

abstract class BaseNextDateHelper(
    val activity: AppCompatActivity,
    val nextDateListener: NextDateListener,
    val viewModel: NextDateViewModel
) {

    @JvmField
    var loading: Boolean = false
    /**
     * Starts at 0, the same value as NO_SESSION_STATE.
     */
    var sessionState: Int = 0
    val activeGameFeatures = NextDateActiveGameFeatures()

    init {
        viewModel.getNextDateConfigLiveData().observe(activity, Observer { nextDateListener.getNextDateConfig(it) })
        viewModel.getEnabledLiveData().observe(activity, Observer { nextDateListener.setNextDateEnabled(it) })
        viewModel.getStateLiveData().observe(activity, Observer { onStateChanged() })
        viewModel.getContestantEndLiveData().observe(activity, Observer { nextDateListener.onContestantEnd(it) })
        // A null value counts as false, so date night is active only on an explicit true.
        viewModel.getDateNightEnabledLiveData().observe(activity, Observer { activeGameFeatures.isDateNightActive = it == true })
        viewModel.getDateNightStatusLiveData().observe(activity, Observer { nextDateListener.setupDateNightDisplay(it) })
    }

    abstract fun onStateChanged()

    @CallSuper
    open fun dismiss() {
        // Clears loading first, then resets the view model state and removes the report and
        // leave-confirmation dialogs by their tags.
        setLoading(false)
        viewModel.resetState()
        FragmentUtils.removeByTag(activity.supportFragmentManager, "next_date_report")
        FragmentUtils.removeByTag(activity.supportFragmentManager, "leave_stream_confirmation")
    }

    open fun startLoading() {
        setLoading(true)
    }

    @CallSuper
    open fun setLoading(loading: Boolean) {
        this.loading = loading
        nextDateListener.setDateNightEnabled(loading)
    }

    open fun isEnabled(): Boolean {
        return false
    }

    @CallSuper
    open fun onReportDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the report dialog's request id with RESULT_OK goes on; a cancel, another request or
        // a missing ReportInfo is ignored.
        if (requestCode == R.id.sns_request_next_date_report_contestant_dialog && resultCode == Activity.RESULT_OK) {
            val reportInfo = viewModel.getReportInfo()
            if (reportInfo != null) {
                viewModel.getProfileRepository()
                    .getMiniProfile(reportInfo.contestantId, null)
                    .map { it.userDetails!! }
                    .map { viewModel.toUserProperties(it) }
                    .flatMapCompletable { viewModel.reportAbuse(reportInfo, it) }
                    .compose(viewModel.getRxTransformer().completableSchedulers())
                    .subscribe(
                        { viewModel.onContestantReported() },
                        { viewModel.reportError.value = it }
                    )
                    .let { viewModel.disposables.addDisposable(it) }
            }
        }
    }

    fun showReportContestantDialog(broadcastId: String, networkUserId: String, streamClientId: String) {
        val reportInfo = ReportInfo(
            broadcastId, networkUserId, streamClientId
        ) { clientId -> nextDateListener.getContestantName(clientId) }
        viewModel.setReportInfo(reportInfo)
        val dialog = ModalBuilder(activity).apply {
            title = activity.getString(R.string.sns_next_date_report_dialog_title)
            message = activity.getString(R.string.sns_next_date_report_dialog_body)
            positiveText = activity.getString(R.string.sns_next_date_report_dialog_report_btn)
            negativeText = activity.getString(R.string.sns_cancel)
        }.build()
        dialog.showWithTarget(
            R.id.sns_request_next_date_report_contestant_dialog,
            activity.supportFragmentManager,
            "next_date_report"
        )
    }

    companion object {

        const val NO_SESSION_STATE = 0
    }

}
