/*
 * Shows the profile's education as one row of the edit screen and opens the education edit page on
 * tap. The stored value is passed through the injected formatter first.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsEducationFormatter

class SnsProfileEditEducationFragment(
    val theme: SnsTheme?,
    val formatter: SnsEducationFormatter,
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_education_24dp)
        view.nameView.setText(R.string.sns_profile_edit_education)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // With no education set, null reaches bindValue, which shows the empty-value placeholder
        // and clears the icon's activated state.
        bindValue(view, profile.education?.let {
            formatter.formatEducation(requireContext(), it)
        })
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditEducationModule>()
        showEditPage(config, "profile-page-edit-education")
    }
}
