/*
 * Shows the profile's COVID vaccination status as one row of the edit screen and opens the
 * matching edit page on tap. The status is formatted with the current context before it is
 * displayed.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditCovidVaxStatusModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsCovidVaxStatusFormatter

class SnsProfileEditCovidVaxStatusFragment(
    val theme: SnsTheme?,
    val formatter: SnsCovidVaxStatusFormatter,
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_covid_status_24dp)
        view.nameView.setText(R.string.sns_profile_edit_vaccination_status)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // A null status skips the formatter and passes null, so bindValue shows the empty-value
        // placeholder and leaves the icon inactive.
        bindValue(view, profile.covidVaccinationStatus?.let {
            formatter.formatCovidVaxStatus(requireContext(), it)
        })
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditCovidVaxStatusModule>()
        showEditPage(config, "profile-page-edit-covid-vax-status")
    }
}
