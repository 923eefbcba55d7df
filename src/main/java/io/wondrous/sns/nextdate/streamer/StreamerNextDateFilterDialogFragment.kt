/*
 * Shows a bottom-sheet dialog where a streamer edits next-date filters. Saved values from
 * StreamerNextDateFilterPreference are loaded into the radio groups and switches. A one-shot
 * filtersConfig observer then hides the loading view, chooses which sections are visible and
 * builds the round-time buttons. Every control's listener writes into the same FilterData instance
 * created in onViewCreated and enables saving. The save button passes that object, with the chosen
 * round index, to the view model. When the reset-game dialog returns RESULT_OK, the view model's
 * filterData is persisted and a result flagged "filters_restart_game" is sent before the dialog
 * dismisses.
 */
package io.wondrous.sns.nextdate.streamer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import androidx.core.view.ViewCompat
import androidx.core.view.forEachIndexed
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.meetme.broadcast.service.BroadcastServiceObserver
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ViewUtils
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import dialogs.DialogShowListener
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.battles.challenges.ChallengeToggleMapper
import io.wondrous.sns.broadcast.ChangeObserver
import io.wondrous.sns.broadcast.contest.results.ContestResultsInjector
import io.wondrous.sns.chat.input.InputObserver
import io.wondrous.sns.data.model.nextdate.SnsNextDateFiltersConfig
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import javax.inject.Inject

class StreamerNextDateFilterDialogFragment : SnsBottomSheetDialogDaggerFragment<StreamerNextDateFilterDialogFragment>() {

    companion object

    @Inject
    lateinit var nextDateFilterPreference: StreamerNextDateFilterPreference
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    /**
     * Created lazily through the injected factory, so it must not be read before injection has set
     * viewModelFactory.
     */
    private val viewModel: StreamerNextDateFilterViewModel by viewModels { viewModelFactory }

    private lateinit var loadingView: View
    private lateinit var gameModeTitle: View
    private lateinit var gameModeGroup: RadioGroup
    private lateinit var filterGenderTitle: View
    private lateinit var filterGenderGroup: RadioGroup
    private lateinit var roundsTimeTitle: View
    private lateinit var roundsTimeRadioGroup: RadioGroup
    private lateinit var filterPeopleNearMe: Switch
    private lateinit var filterPeopleCloseInAge: Switch
    private lateinit var saveBtn: Button

    private var pendingText: String? = null
    /**
     * Child position of the checked round-time button. It stays null until the config enables
     * round time, and while null applyNewFilter keeps the loaded roundTime.
     */
    private var selectedRoundTime: Int? = null

    override fun createInjector(): FragmentInjector<StreamerNextDateFilterDialogFragment> = ContestResultsInjector(this, 1)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the reset-game request with RESULT_OK is handled; any other request code or result
        // falls through and does nothing.
        when {
            requestCode == R.id.sns_request_reset_next_date_game_dialog && resultCode == Activity.RESULT_OK -> {
                if (appSpecifics is VPaasAppSpecifics) {
                    Log.v("StreamerGameFilterDF", "restarting of a game was confirmed")
                }
                // Persist the pending filters before the game is restarted
                val filter = viewModel.filterData
                // When the view model holds no filterData, nothing is saved, but the restart
                // result is still sent and the dialog still closes.
                if (filter != null) {
                    viewModel.preferences.saveFilterData(filter)
                }
                FragmentUtils.setResult(this, Activity.RESULT_OK, Intent().putExtra("filters_restart_game", true))
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(1))
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_fragment_next_date_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadingView = view.findViewById(R.id.sns_next_date_filter_progress_bar)
        gameModeTitle = view.findViewById(R.id.sns_next_date_mode_title)
        gameModeGroup = view.findViewById(R.id.sns_next_date_filter_game_mode_group)
        filterGenderTitle = view.findViewById(R.id.sns_next_date_filter_want_to_date)
        filterGenderGroup = view.findViewById(R.id.sns_next_date_filter_gender_group)
        roundsTimeTitle = view.findViewById(R.id.sns_next_date_filter_round_time_title)
        roundsTimeRadioGroup = view.findViewById(R.id.sns_next_date_filter_round_time_group)
        filterPeopleNearMe = view.findViewById(R.id.sns_next_date_filter_people_near_me)
        filterPeopleCloseInAge = view.findViewById(R.id.sns_next_date_filter_people_close_in_age)
        saveBtn = view.findViewById(R.id.sns_next_date_filter_save)

        // Keeps the buttons of each group laid out left to right even in right-to-left locales.
        ViewCompat.setLayoutDirection(gameModeGroup, ViewCompat.LAYOUT_DIRECTION_LTR)
        ViewCompat.setLayoutDirection(filterGenderGroup, ViewCompat.LAYOUT_DIRECTION_LTR)
        ViewCompat.setLayoutDirection(roundsTimeRadioGroup, ViewCompat.LAYOUT_DIRECTION_LTR)

        // This single mutable object is shared by every listener below and by the save button;
        // edits change it in memory only and are persisted by the view model or the reset path.
        val filterData = nextDateFilterPreference.loadFilterData()
        if (filterData.isBlindDateEnabled) {
            // Restoring the checks happens before any listener is attached, so loading saved state
            // does not enable the save button.
            gameModeGroup.check(R.id.sns_next_date_filter_game_mode_blind_date)
        } else {
            gameModeGroup.check(R.id.sns_next_date_filter_game_mode_standard)
        }
        // A stored gender string matching no Gender name leaves the group with nothing checked.
        when (filterData.gender) {
            Gender.BOTH.name -> filterGenderGroup.check(R.id.sns_next_date_filter_both)
            Gender.FEMALE.name -> filterGenderGroup.check(R.id.sns_next_date_filter_female)
            Gender.MALE.name -> filterGenderGroup.check(R.id.sns_next_date_filter_male)
        }
        filterPeopleCloseInAge.isChecked = filterData.peopleCloseInAge
        filterPeopleNearMe.isChecked = filterData.peopleNearMe

        viewModel.refreshEvents.observe(viewLifecycleOwner, ChallengeToggleMapper(this, 6))
        viewModel.errors.observe(viewLifecycleOwner, BroadcastServiceObserver(this, 10))
        viewModel.resetEvents.observe(viewLifecycleOwner, ChangeObserver(this, 9))
        viewModel.applyEvents.observe(viewLifecycleOwner, InputObserver(this, 6))

        // The filters config is only applied once, as soon as the first value arrives
        viewModel.filtersConfig.observe(viewLifecycleOwner, object : Observer<SnsNextDateFiltersConfig> {
            override fun onChanged(value: SnsNextDateFiltersConfig) {
                viewModel.filtersConfig.value?.let {
                    viewModel.filtersConfig.removeObserver(this)
                    if (appSpecifics is VPaasAppSpecifics) {
                        Log.v("StreamerGameFilterDF", "get filters config: $it")
                    }
                    loadingView.visibility = View.GONE
                    ViewUtils.setVisible(it.isBlindModeEnabled, gameModeTitle, gameModeGroup)
                    ViewUtils.setVisible(it.isRoundTimeEnabled, roundsTimeTitle, roundsTimeRadioGroup)
                    ViewUtils.setVisible(it.isGenderEnabled, filterGenderTitle, filterGenderGroup)
                    if (it.isRoundTimeEnabled) {
                        // The weight sum equals the number of RoundTime values and each button
                        // gets weight 1F, so the buttons split the row evenly; with three values,
                        // each takes a third.
                        roundsTimeRadioGroup.weightSum = RoundTime.values().size.toFloat()
                        val layoutParams = RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1F
                        )
                        // Buttons are appended in RoundTime.values() order, so the child index
                        // recorded by the round-time listener follows that order.
                        for (buttonResId in RoundTime.values().map { round -> round.getButtonResId() }) {
                            // The button gets no id here; RadioGroup assigns a generated id to
                            // children without one, and the round-time listener matches checked
                            // ids against those.
                            val button = RadioButton(requireContext(), null, R.attr.snsNextDateGenderFilterButtonStyle)
                            button.text = getString(buttonResId)
                            roundsTimeRadioGroup.addView(button, layoutParams)
                        }
                        selectedRoundTime = it.roundTimeButtonIndex
                        // Checking the default button fires the round-time listener, which enables
                        // save. Keeping and restoring the previous state stops the initial
                        // selection from counting as an edit.
                        val saveWasEnabled = saveBtn.isEnabled
                        (roundsTimeRadioGroup.getChildAt(selectedRoundTime!!) as RadioButton).isChecked = true
                        saveBtn.isEnabled = saveWasEnabled
                    }
                }
            }
        })

        // Each listener changes filterData in place and enables save; nothing is written to
        // preferences at this point.
        gameModeGroup.setOnCheckedChangeListener { _, checkedId: Int ->
            when (checkedId) {
                R.id.sns_next_date_filter_game_mode_standard -> filterData.isBlindDateEnabled = false
                R.id.sns_next_date_filter_game_mode_blind_date -> filterData.isBlindDateEnabled = true
            }
            enableSaveButton()
        }

        filterGenderGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.sns_next_date_filter_both -> filterData.gender = Gender.BOTH.name
                R.id.sns_next_date_filter_female -> filterData.gender = Gender.FEMALE.name
                R.id.sns_next_date_filter_male -> filterData.gender = Gender.MALE.name
            }
            enableSaveButton()
        }

        filterPeopleCloseInAge.setOnCheckedChangeListener { _, isChecked ->
            filterData.peopleCloseInAge = isChecked
            enableSaveButton()
        }

        filterPeopleNearMe.setOnCheckedChangeListener { _, isChecked ->
            filterData.peopleNearMe = isChecked
            enableSaveButton()
        }

        // Maps the checked id back to a child position by scanning the children; checking the
        // third child sets selectedRoundTime to 2.
        roundsTimeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            group.forEachIndexed { index, child ->
                if (child.id == checkedId) {
                    selectedRoundTime = index
                }
            }
            enableSaveButton()
        }

        // Saving sends the same filterData instance that the listeners have been editing.
        saveBtn.setOnClickListener { applyNewFilter(filterData) }
    }

    /**
     * Called from every control listener, so any user edit makes the save button usable.
     */
    private fun enableSaveButton() {
        saveBtn.isEnabled = true
    }

    /**
     * With a recorded round index, a copy of filterData carrying that index as roundTime is
     * applied, and the shared object stays untouched. Otherwise filterData goes as is, with the
     * loaded roundTime, which is -1 when none was ever saved.
     */
    private fun applyNewFilter(filterData: FilterData) {
        val roundsTimeButtonIndex = selectedRoundTime
        // Passed to applyPreferences, which decides whether to invoke it; invoking it reports the
        // reset to the view model.
        val resetActionIfNeeded = { viewModel.gameWasReset() }

        if (roundsTimeButtonIndex != null) {
            viewModel.applyPreferences(
                filterData.copy(roundTime = roundsTimeButtonIndex),
                resetActionIfNeeded
            )
        } else {
            viewModel.applyPreferences(filterData, resetActionIfNeeded)
        }
    }
}
