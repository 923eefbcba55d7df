package io.wondrous.sns.vipsettings

import android.widget.CompoundButton

/**
 * Saves the entrance notification switch together with the badge switch's state.
 */
class ConfigurableVipCheckedListener(
    private val badgeSwitch: CompoundButton,
    private val fragment: VipSettingsFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        fragment.vipSettingsViewModel.settingSubject.onNext(
            VipSettingsEvent(entranceEnabled = isChecked, badgeEnabled = badgeSwitch.isChecked)
        )
    }
}
