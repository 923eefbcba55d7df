/*
 * Shows the profile's height as one row of the edit screen and opens the height edit page on tap.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditHeightModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsHeightFormatter

class SnsProfileEditHeightFragment(
    val theme: SnsTheme?,
    val formatter: SnsHeightFormatter,
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_height_24dp)
        view.nameView.setText(R.string.sns_profile_edit_height)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // A null height skips the formatter and reaches bindValue as null, which gives the
        // empty-value placeholder. This formatter takes the height before the context, unlike the
        // other formatters.
        bindValue(view, profile.height?.let {
            formatter.formatHeight(it, requireContext())
        })
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditHeightModule>()
        showEditPage(config, "profile-page-edit-height")
    }
}
