package io.wondrous.sns.broadcast.contest.results

import android.content.Intent
import android.os.Bundle
import com.meetme.util.android.os.withDataArg
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDaggerFragment

class ContestResultsFragment : SnsDaggerFragment<ContestResultsFragment>() {

    @ViewModel
    internal lateinit var viewModel: ContestResultsViewModel

    override fun createInjector(): FragmentInjector<ContestResultsFragment> = ResultsFragmentInjector(this, 0)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the contest result dialog's request code carries an id. Other codes and null data
        // are ignored.
        if (R.id.sns_request_contest_result == requestCode && data != null) {
            data.getStringExtra("extras:contestId")?.let {
                val preference = viewModel.viewedPreference
                val viewedIds = preference.get()
                // The write is skipped when the id is already stored. viewedIds + it builds a new
                // set and leaves the one read untouched.
                if (!viewedIds.contains(it)) {
                    preference.preferences.edit().putStringSet(preference.key, viewedIds + it).apply()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each emitted result opens a new dialog that targets this fragment. Its dismissal
        // therefore comes back through onActivityResult.
        viewModel.contestResults.observeInOwner(this) {
            val dialog = ContestResultDialog().apply {
                arguments = withDataArg(it)
                setTargetFragment(this@ContestResultsFragment, R.id.sns_request_contest_result)
            }
            dialog.show(parentFragmentManager, dialog.tag)
        }
    }

    companion object
}
