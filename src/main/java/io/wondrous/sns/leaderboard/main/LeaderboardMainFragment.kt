/*
 * Shows the leaderboard screen: a spinner of boards, a horizontal list of time slices, a weekly
 * reset notice, and the picked board hosted as a child fragment. The view model drives it. The
 * view subscribes to the view model's streams on the main thread. Spinner picks go into
 * `selectedSpinnerItem` and slice clicks into `userSelectedSlice`, and the view model answers
 * through `selectedType` and `selectedSlice`, which update the widgets and swap or reload the
 * child. The last slice is kept in a field, so a newly created child starts on the slice already
 * chosen.
 */
package io.wondrous.sns.leaderboard.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.leaderboard.LeaderboardSlice
import io.wondrous.sns.leaderboard.LeaderboardSpinnerItem
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.LeaderboardContestsFragment
import io.wondrous.sns.leaderboard.fragment.LeaderboardFragment
import org.funktionale.option.Option

/**
 * The leaderboards: a picker of the boards on offer (the global ones and the running contests),
 * the time slices of a global board, the weekly reset notice, and the picked board below.
 * Its arguments ([LeaderboardMainFragmentArgs], key "fragment:args:data") may filter the boards
 * and name the one shown first.
 */
class LeaderboardMainFragment : SnsFragment(), LeaderboardSliceAdapter.SliceClickListener {

    /**
     * Built in onCreate through a factory that takes the fragment's arguments and the injected
     * repositories.
     */
    private lateinit var viewModel: LeaderboardMainViewModel
    private lateinit var typeAdapter: LeaderboardTypeAdapter
    private lateinit var sliceAdapter: LeaderboardSliceAdapter
    private val disposables = CompositeDisposable()
    /**
     * Holds the last value of `selectedSlice`, and stays THIS_WEEK until that stream emits;
     * showLeaderboard hands it to each new child.
     */
    private var slice: LeaderboardSlice = LeaderboardSlice.THIS_WEEK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the default args offer every board and leave the first pick to the
        // view model.
        val args = arguments?.getParcelable(ARGS) ?: LeaderboardMainFragmentArgs()
        val component = Injector.get(requireContext())
        // The provider is scoped to this fragment, so the factory runs only when no view model is
        // stored yet; after a configuration change, the existing view model and its original args
        // are reused.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LeaderboardMainViewModel(
                args,
                component.get(ConfigRepository::class.java),
                component.get(ContestsRepository::class.java),
                component.get(SnsProfileRepository::class.java),
                component.get(SnsFeatures::class.java),
                component.get(SnsClock::class.java)
            ) as T
        }).get(LeaderboardMainViewModel::class.java)
        typeAdapter = LeaderboardTypeAdapter(requireContext(), component.get(ImageLoader::class.java))
        sliceAdapter = LeaderboardSliceAdapter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sns_fragment_leaderboard_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spinner = view.findViewById<Spinner>(R.id.sns_leaderboard_type_spinner)
        spinner.adapter = typeAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
                // setSelection in the `selectedType` subscriber also triggers this callback; that
                // position already equals selectedPosition, so the view model's own choice is not
                // sent back to it.
                if (position != typeAdapter.selectedPosition) {
                    viewModel.selectedSpinnerItem.onNext(Option.Some(typeAdapter.items[position]))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        val slices = view.findViewById<RecyclerView>(R.id.sns_leaderboard_slices)
        slices.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        slices.adapter = sliceAdapter
        val announcement = view.findViewById<TextView>(R.id.sns_leaderboard_reset_announcement)

        // The subscriptions are added to `disposables` and cleared in onDestroyView, so the same
        // composite can take new ones when the view is recreated.
        disposables.addAll(
            viewModel.availableTypes.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Null entries are dropped before the spinner sees the list.
                typeAdapter.items = it.items.filterNotNull()
            },
            viewModel.selectedType.observeOn(AndroidSchedulers.mainThread()).subscribe { type ->
                val item = type.orNull() ?: return@subscribe
                // selectedPosition is set before setSelection, so the spinner callback sees a
                // matching position and skips it.
                typeAdapter.selectedPosition = typeAdapter.items.indexOf(item)
                spinner.setSelection(typeAdapter.selectedPosition)
                showLeaderboard(item)
            },
            viewModel.sliceItems.observeOn(AndroidSchedulers.mainThread()).subscribe { sliceAdapter.setItems(it) },
            viewModel.globalTypeSelected.observeOn(AndroidSchedulers.mainThread()).subscribe { slices.isVisible = it },
            viewModel.selectedSlice.observeOn(AndroidSchedulers.mainThread()).subscribe {
                slice = it
                sliceAdapter.selectedSlice = it
                // Every slice is redrawn, so both the old and the new selection change their look.
                sliceAdapter.notifyDataSetChanged()
                // This is null while no child is hosted yet; the new slice then reaches the child
                // through the `slice` field in showLeaderboard.
                currentLeaderboard()?.loadLeaderboard(it)
            },
            Observable.combineLatest(viewModel.typeResetAnnouncement, viewModel.selectedSliceResetAnnouncement) { type, slice ->
                type as? LeaderboardMainViewModel.ResetAnnouncementState.Show ?: slice
            }.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
                announcement.isVisible = state is LeaderboardMainViewModel.ResetAnnouncementState.Show
                if (state is LeaderboardMainViewModel.ResetAnnouncementState.Show) {
                    // The day is shown by its enum name, e.g. MONDAY.
                    announcement.text = getString(R.string.sns_leaderboard_weekly_reset, state.dayOfWeek.name)
                }
            }
        )
    }

    override fun onDestroyView() {
        // Subscriptions are dropped before the view goes, so no emission touches destroyed
        // widgets.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onSliceClicked(slice: LeaderboardSlice) {
        // The click is only passed on; the highlight changes when the view model emits
        // `selectedSlice`.
        viewModel.userSelectedSlice.onNext(slice)
    }

    private fun currentLeaderboard(): LeaderboardFragment? =
        childFragmentManager.findFragmentById(R.id.sns_leaderboard_content) as LeaderboardFragment?

    /** Shows the board of [item] below the picker, unless it is shown already. */
    private fun showLeaderboard(item: LeaderboardSpinnerItem) {
        // The tag identifies the hosted board: a global board's type name or a contest's id. Any
        // other item shows nothing.
        val tag = when (item) {
            is LeaderboardSpinnerItem.Global -> item.leaderboardType.name
            is LeaderboardSpinnerItem.Contest -> item.snsContest.id
            else -> return
        }
        // If the same board is already hosted, it is kept, so picking it again does not reload it.
        if (currentLeaderboard()?.tag == tag) return
        val fragment = when (item) {
            is LeaderboardSpinnerItem.Contest -> LeaderboardContestsFragment().apply {
                arguments = bundleOf("leaderboard_type" to LeaderboardType.Contest(item.snsContest.id))
            }
            is LeaderboardSpinnerItem.Global -> when (item.leaderboardType) {
                // Only the most-popular type gets its own fragment; every other global type shows
                // top diamonds.
                LeaderboardMostPopularFragment.popularType.leaderboardId -> LeaderboardMostPopularFragment()
                else -> LeaderboardTopDiamondsFragment()
            }
            else -> return
        }
        // The child is loaded before it is committed. commitNow runs the transaction at once, so
        // currentLeaderboard finds the child on the next slice change.
        fragment.loadLeaderboard(slice)
        childFragmentManager.beginTransaction().replace(R.id.sns_leaderboard_content, fragment, tag).commitNow()
    }

    companion object {
        /**
         * The bundle key that newInstance writes and onCreate reads.
         */
        private const val ARGS = "fragment:args:data"

        /**
         * Lets Java callers use this factory without the companion, with the default arguments.
         */
        @JvmStatic
        fun newInstance(args: LeaderboardMainFragmentArgs = LeaderboardMainFragmentArgs()): LeaderboardMainFragment =
            LeaderboardMainFragment().apply { arguments = bundleOf(ARGS to args) }
    }
}
