/*
 * Shows the profile's body types as one row of the edit screen, with each type formatted using the
 * profile's gender, and opens the body type edit page on tap.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditBodyTypeModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsBodyTypeFormatter

class SnsProfileEditBodyTypeFragment(
    val theme: SnsTheme?,
    val bodyTypeFormatter: SnsBodyTypeFormatter,
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_body_type_24dp)
        view.nameView.setText(R.string.sns_profile_edit_body_type)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        val gender = profile.gender
        // Each type is formatted in list order and joined with a comma and a space, so two types
        // give "A, B". An empty list joins to an empty string, which bindValue replaces with the
        // empty-value placeholder.
        bindValue(view, profile.bodyTypes.map { bodyType ->
            bodyTypeFormatter.formatBodyType(requireContext(), bodyType, gender)
        }.joinToString(", "))
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditBodyTypeModule>()
        showEditPage(config, "profile-page-edit-bodytype")
    }
}
