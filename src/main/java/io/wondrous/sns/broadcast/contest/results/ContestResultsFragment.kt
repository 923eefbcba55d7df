/*
 * Shows a result dialog for each contest result the view model emits and stores the ids of results
 * the user has dismissed. createInjector builds the view model from the user id argument, both
 * repositories and the viewed-ids preference, so injection has to happen before onCreate reads
 * viewModel. Each dialog gets this fragment as its target with the sns_request_contest_result
 * request code. When the dialog closes, onActivityResult adds the returned contest id to the
 * stored set, which the view model then reads as seen ids.
 */
package io.wondrous.sns.broadcast.contest.results

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.meetme.util.android.os.withDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDaggerFragment

class ContestResultsFragment : SnsDaggerFragment<ContestResultsFragment>() {

    internal lateinit var viewModel: ContestResultsViewModel

    /**
     * The view model of the user in the arguments, with the viewed ids kept in the default preferences.
     */
    override fun createInjector() = FragmentInjector<ContestResultsFragment> { fragment ->
        val component = getSnsComponent()
        // A factory is needed because the view model takes constructor arguments;
        // ViewModelProvider keeps one instance per fragment, so the factory runs only when none
        // exists yet.
        val factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory ignores modelClass and always builds a
            // ContestResultsViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ContestResultsViewModel(
                requireNotNull(fragment.requireArguments().getString("args:userId")),
                component.get(ContestsRepository::class.java),
                ContestResultsViewedPreference(PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())),
                component.get(ConfigRepository::class.java)
            ) as T
        }
        fragment.viewModel = ViewModelProvider(fragment, factory).get(ContestResultsViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (R.id.sns_request_contest_result == requestCode && data != null) {
            data.getStringExtra("extras:contestId")?.let {
                val preference = viewModel.viewedPreference
                val viewedIds = preference.loadSet()
                // An id that is already stored is not written again; viewedIds + it is a new set,
                // so the loaded set is left unchanged.
                if (!viewedIds.contains(it)) {
                    preference.preferences.edit().putStringSet(preference.key, viewedIds + it).apply()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each result the stream emits builds and shows a new dialog.
        viewModel.contestResults.observeWithOwner(this) {
            val dialog = ContestResultDialog().apply {
                arguments = it.withDataArg()
                // The target fragment and request code route the dialog's result back to
                // onActivityResult here.
                setTargetFragment(this@ContestResultsFragment, R.id.sns_request_contest_result)
            }
            dialog.show(parentFragmentManager, dialog.tag)
        }
    }

    companion object
}
