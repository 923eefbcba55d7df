/*
 * Shows a bottom sheet of streamer toggles, built from a list of StreamerSettingsArgs passed in
 * the fragment arguments. onViewCreated adds only the rows named in that list, in list order, and
 * sets their starting state. Each tap is tracked and then either pushed to the view model's
 * merge-battle-chat subject or delivered to the caller as a result intent carrying the setting
 * name. createInjector supplies the tracker and the view model before they are used. Failed merge
 * calls show a toast, and the context is wrapped in a sheet menu theme and cached until onDestroy.
 */
package io.wondrous.sns.streamer.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ToastUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.tracking.SnsTracker
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.data.BattlesRepository
import javax.inject.Provider

class StreamerSettingBottomSheetFragment : SnsBottomSheetDialogDaggerFragment<StreamerSettingBottomSheetFragment>(),
        SnsStreamerSettingsView.OnSwitcherClickListener {

    @com.selvetor.di.viewmodel.ViewModel
    lateinit var viewModel: StreamerSettingsViewModel
    lateinit var tracker: SnsTracker

    private lateinit var buttonsContainer: LinearLayout
    private lateinit var giftAudio: SnsStreamerSettingsView
    private lateinit var muteButton: SnsStreamerSettingsView
    private lateinit var heartsButton: SnsStreamerSettingsView
    private lateinit var mirrorButton: SnsStreamerSettingsView
    private lateinit var mergeBattleChatsButton: SnsStreamerSettingsView

    /**
     * Matches the tapped row against the bound rows by identity; muteButton or any other sender
     * maps to null, so the tap is ignored.
     */
    override fun onSwitcherClick(sender: SnsStreamerSettingsView) {
        val settingName = when (sender) {
            giftAudio -> {
                "giftAudio"
            }
            heartsButton -> {
                "hearts"
            }
            mirrorButton -> {
                "mirror"
            }
            mergeBattleChatsButton -> {
                "mergeBattleChat"
            }
            else -> null
        }

        if (settingName != null) {
            // The switch toggles itself before its click listener runs, so this is already the new
            // state.
            val newValue = sender.switcher.isChecked
            val trackingEvent = when (settingName) {
                "hearts" -> {
                    TrackingEvent.HEARTS_SETTING_TAPPED
                }
                "mirror" -> {
                    TrackingEvent.STREAM_MIRRORING_SETTING_TAPPED
                }
                "giftAudio" -> {
                    TrackingEvent.GIFT_AUDIO_SETTING_TAPPED
                }
                "mergeBattleChat" -> {
                    TrackingEvent.MERGE_BATTLE_CHAT_TAPPED
                }
                else -> null
            }
            if (trackingEvent != null) {
                // For example, a hearts tap that turns the switch on tracks HEARTS_SETTING_TAPPED
                // with source "overflow" and state "enabled".
                val bundle = bundleOf("source" to "overflow")
                bundle.putString("state", if (newValue) {
                    "enabled"
                }
                else {
                    "disabled"
                })
                tracker.track(trackingEvent, Bundle(bundle))
            }

            // Merge battle chat is handled inside the sheet by the view model, and every other
            // named setting goes back to the caller.
            if (settingName == "mergeBattleChat") {
                viewModel.mergeBattleChatSubject.onNext(sender.switcher.isChecked)
            }
            else {
                val resultIntent = Intent()
                resultIntent.putExtra("streamer_settings_view_id", settingName)
                // Sends result code -3 with the setting name, such as "mirror", under
                // streamer_settings_view_id; the intent carries no on or off value.
                FragmentUtils.deliverResult(this@StreamerSettingBottomSheetFragment, -3, resultIntent)
            }
        }
    }

    private var cachedContext: Context? = null

    override fun getContext(): Context? {
        // Wraps the base context once in the sheet menu theme and returns the cached wrapper
        // afterwards; it returns null while no base context exists.
        if (cachedContext == null && super.getContext() != null) {
            cachedContext = SnsFeatureTheme(
                    R.attr.snsSheetMenuStyle, R.style.Sns_MenuStyle, false
            ).wrapContextDefault(super.getContext()!!)
        }
        return cachedContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_streamer_settings_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached wrapper along with the fragment, so it does not hold the old base
        // context.
        cachedContext = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buttonsContainer = view.findViewById(R.id.buttonsContainer)
        giftAudio = view.findViewById(R.id.giftAudio)
        muteButton = view.findViewById(R.id.muteButton)
        heartsButton = view.findViewById(R.id.heartsButton)
        mirrorButton = view.findViewById(R.id.mirrorButton)
        mergeBattleChatsButton = view.findViewById(R.id.mergeBattleChatButton)

        // The list is required here, and a missing argument throws.
        val settingsList = requireArguments().getParcelableArrayList<StreamerSettingsArgs>(
                "streamer_settings_list_args")!!
        // The rows already sit in the layout's container, so clearing it and adding them back
        // leaves only the listed rows, in list order.
        buttonsContainer.removeAllViews()
        // distinct drops repeated name and state pairs, and names that match no row are skipped.
        settingsList.distinct().forEach { setting ->
            when (setting.name) {
                "hearts" -> {
                    heartsButton
                }
                "mirror" -> {
                    mirrorButton
                }
                "giftAudio" -> {
                    giftAudio
                }
                "mergeBattleChat" -> {
                    mergeBattleChatsButton
                }
                else -> null
            }?.let { sns ->
                buttonsContainer.addView(sns)
                // Sets both the switch and the icon, so the icon's selected state starts out
                // matching isOn.
                sns.setChecked(setting.isOn)
            }
        }

        // Listeners are set on all rows, including any that were not added to the container.
        giftAudio.setOnSwitcherClickListener(this)
        muteButton.setOnSwitcherClickListener(this)
        heartsButton.setOnSwitcherClickListener(this)
        mirrorButton.setOnSwitcherClickListener(this)
        mergeBattleChatsButton.setOnSwitcherClickListener(this)

        // Success is silent, and any other result shows the generic error toast.
        observeWith(viewModel.mergeBattleChatResults) {
            when (it) {
                is Result.Success<*> -> {
                }
                else -> {
                    ToastUtils.show(R.string.sns_error_unexpected, requireContext())
                }
            }
        }
    }

    override fun createInjector(): FragmentInjector<StreamerSettingBottomSheetFragment> = FragmentInjector { fragment ->
        val component = fragment.snsComponent()
        fragment.tracker = component.get(SnsTracker::class.java)
        // ViewModelProvider calls this provider only when this fragment has no instance yet, so a
        // retained view model keeps the list it was first built with.
        val viewModelProvider = Provider {
            StreamerSettingsViewModel(component.get(BattlesRepository::class.java),
                    fragment.requireArguments().getParcelableArrayList("streamer_settings_list_args")!!)
        }
        fragment.viewModel = ViewModelProvider(fragment, viewModelProvider.toViewModelFactory()).get(StreamerSettingsViewModel::class.java)
    }

    companion object
}
