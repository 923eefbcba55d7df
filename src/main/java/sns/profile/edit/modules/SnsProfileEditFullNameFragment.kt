/*
 * Shows the profile's full name as one row of the edit screen and opens the first and last name
 * edit page on tap.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditFirstLastNameModule
import sns.profile.edit.view.SnsProfileEditGenericItemView

class SnsProfileEditFullNameFragment(val theme: SnsTheme?) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_profile_generic_24dp)
        view.nameView.setText(R.string.sns_profile_edit_name)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // The name is shown without formatting. A null or empty name is replaced by the
        // empty-value placeholder inside bindValue.
        bindValue(view, profile.fullName)
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditFirstLastNameModule>()
        showEditPage(config, "profile-page-edit-full-name")
    }
}
