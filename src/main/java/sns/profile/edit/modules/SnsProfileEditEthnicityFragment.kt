/*
 * Shows the profile's ethnicities as one comma-separated row of the edit screen and opens the
 * ethnicity edit page on tap.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsEthnicityFormatter

class SnsProfileEditEthnicityFragment(
    val theme: SnsTheme?,
    val formatter: SnsEthnicityFormatter,
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_ethnicity_24dp)
        view.nameView.setText(R.string.sns_profile_ethnicity)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // Sorting by ordinal before formatting fixes the display order, whatever order the profile
        // stores, so the same set always reads the same. An empty set joins to an empty string and
        // falls back to the placeholder.
        bindValue(view, profile.ethnicity
            .sortedBy { it.ordinal }
            .map { ethnicity ->
            formatter.formatEthnicity(requireContext(), ethnicity)
            }
            .joinToString(", "))
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditEthnicityModule>()
        showEditPage(config, "profile-page-edit-ethnicity")
    }
}
