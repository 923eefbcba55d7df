package io.wondrous.sns.vipsettings

import android.widget.CompoundButton

/**
 * Saves the badge switch; the entrance switch can only be changed while the badge is on.
 */
class BadgeCheckedListener(
    private val entranceSwitch: CompoundButton,
    private val fragment: VipSettingsFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        entranceSwitch.isEnabled = isChecked
        fragment.vipSettingsViewModel.settingSubject.onNext(
            VipSettingsEvent(entranceEnabled = entranceSwitch.isChecked, badgeEnabled = isChecked)
        )
    }
}
