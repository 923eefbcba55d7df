/*
 * A bottom sheet that shows the host's next-guest settings, lets the host pick a round time and
 * who may repeat, and sends the edited settings to the shared view model. The settings come from
 * the fragment arguments and fill the two radio groups. Each change in a group is written into one
 * local settings object, and save sends that object to updateNextGuest. The updateResult observer
 * then hides the progress bar, shows a toast and closes the sheet on success.
 */
package io.wondrous.sns.nextguest.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.model.nextguest.NextGuestRoundTime
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.NextGuestViewModel
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class NextGuestSettingsFragment : SnsBottomSheetDialogDaggerFragment<NextGuestSettingsFragment>() {

    companion object {
        private const val FR_ARG_GAME_SETTINGS = "NextGuestSettingsFr:args:gameSettings"
    }

    /**
     * Set in createInjector. onViewCreated reads it right away, so injection must run first or
     * lateinit throws.
     */
    internal lateinit var viewModel: NextGuestViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_fragment_next_guest_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val progressBarView = view.findViewById<View>(R.id.sns_next_guest_settings_progress_bar)

        val allowRepeatsTitle = view.findViewById<View>(R.id.sns_next_guest_settings_allow_repeats_title)
        val allowRepeatsGroup = view.findViewById<RadioGroup>(R.id.sns_next_guest_settings_allow_repeats_group)

        val roundTimeTitle = view.findViewById<View>(R.id.sns_next_guest_settings_round_time_title)
        val roundTimeGroup = view.findViewById<RadioGroup>(R.id.sns_next_guest_settings_round_time_group)

        val saveSettingsButton = view.findViewById<View>(R.id.sns_next_guest_settings_save)

        // Stays a default instance when no argument is given. Otherwise it becomes the argument's
        // object, and the listeners below change that same object in place.
        var gameSettingsData = NextGuestHostSettings()

        // Every result hides the progress bar. A Success closes the sheet, with a toast only when
        // its value is true. Any other result shows an error toast and leaves the sheet open so
        // the host can try again.
        observeWith(viewModel.updateResult, viewLifecycleOwner) { result ->
            progressBarView.visibility = View.GONE
            if (result is Result.Success) {
                if (result.value == true) {
                    ToastUtils.showToast(R.string.sns_next_guest_settings_success_update_toast, context)
                }
                dismiss()
            } else {
                ToastUtils.showToast(R.string.sns_blocked_users_snack_bar_error, activity)
            }
        }

        // Without this argument neither group is made visible here, the progress bar is not
        // hidden, and save sends a default NextGuestHostSettings.
        arguments?.getParcelable<NextGuestHostSettings>(FR_ARG_GAME_SETTINGS)?.let { gameSettings ->

            progressBarView.visibility = View.GONE
            gameSettingsData = gameSettings

            // A group is shown only when the settings enable that feature, so a disabled feature
            // keeps its group out of view and unchanged.
            if (gameSettings.roundTimeEnabled) {
                SurfaceViewHelper.setVisible(true, roundTimeTitle, roundTimeGroup)
                // Any value that is not one of the four listed times checks the
                // one-and-a-half-minute button. This covers that time itself and any value the
                // server sends that the app does not know.
                when (gameSettings.roundTimeInSec) {
                    NextGuestRoundTime.ONE_MIN.timeInSec -> roundTimeGroup.check(R.id.sns_next_guest_round_time_one_min_btn)
                    NextGuestRoundTime.TWO_MINS.timeInSec -> roundTimeGroup.check(R.id.sns_next_guest_round_time_two_mins_btn)
                    NextGuestRoundTime.THREE_MINS.timeInSec -> roundTimeGroup.check(R.id.sns_next_guest_round_time_three_mins_btn)
                    NextGuestRoundTime.FIVE_MINS.timeInSec -> roundTimeGroup.check(R.id.sns_next_guest_round_time_five_mins_btn)
                    else -> roundTimeGroup.check(R.id.sns_next_guest_round_time_one_and_half_min_btn)
                }
            }

            if (gameSettings.allowRepeatsEnabled) {
                SurfaceViewHelper.setVisible(true, allowRepeatsTitle, allowRepeatsGroup)
                // Any other value, null included, checks the nobody button.
                when (gameSettings.allowRepeats) {
                    NextGuestAllowRepeats.ALL.apiValue -> allowRepeatsGroup.check(R.id.sns_guest_allow_repeat_all_btn)
                    NextGuestAllowRepeats.FAVORITES.apiValue -> allowRepeatsGroup.check(R.id.sns_guest_allow_repeat_favorites_btn)
                    else -> allowRepeatsGroup.check(R.id.sns_guest_allow_repeat_nobody_btn)
                }
            }
        }

        // These listeners are registered after the initial check() calls, so filling the groups
        // from the arguments does not enable save. A choice is kept in the settings that save sends.
        roundTimeGroup.setOnCheckedChangeListener { _, checkedId ->
            gameSettingsData.roundTimeInSec = when (checkedId) {
                // This mirrors the mapping used when the group was filled. An unknown id gives
                // ONE_AND_HALF_MIN, which matches the else branch above.
                R.id.sns_next_guest_round_time_one_min_btn -> NextGuestRoundTime.ONE_MIN
                R.id.sns_next_guest_round_time_two_mins_btn -> NextGuestRoundTime.TWO_MINS
                R.id.sns_next_guest_round_time_three_mins_btn -> NextGuestRoundTime.THREE_MINS
                R.id.sns_next_guest_round_time_five_mins_btn -> NextGuestRoundTime.FIVE_MINS
                else -> NextGuestRoundTime.ONE_AND_HALF_MIN
            }.timeInSec
            // Nothing in this method disables save again, so choosing the current value once more
            // still leaves it enabled.
            saveSettingsButton.isEnabled = true
        }

        allowRepeatsGroup.setOnCheckedChangeListener { _, checkedId ->
            gameSettingsData.allowRepeats = when (checkedId) {
                R.id.sns_guest_allow_repeat_all_btn -> NextGuestAllowRepeats.ALL
                // An unknown id stores NOBODY, which matches the else branch used when the group
                // was filled.
                R.id.sns_guest_allow_repeat_favorites_btn -> NextGuestAllowRepeats.FAVORITES
                else -> NextGuestAllowRepeats.NOBODY
            }.apiValue
            saveSettingsButton.isEnabled = true
        }

        // The progress bar stays visible until the updateResult observer receives a result.
        saveSettingsButton.setOnClickListener {
            progressBarView.visibility = View.VISIBLE
            viewModel.updateNextGuest(gameSettingsData)
        }

        ViewCompat.setImportantForAccessibility(allowRepeatsGroup, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO)

        ViewCompat.setImportantForAccessibility(roundTimeGroup, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
    }

    /**
     * The view model is the activity's, the one of the stream the settings are for.
     */
    override fun createInjector(): FragmentInjector<NextGuestSettingsFragment> = FragmentInjector { fragment ->
        snsComponent().inject(fragment)
        // Injects the fragment first, then gets LiveNextGuestViewModel from the activity's
        // provider. requireActivity() throws if the fragment is not attached.
        viewModel = ViewModelProvider(requireActivity(), snsComponent().viewModelFactory()).get(LiveNextGuestViewModel::class.java)
    }
}
