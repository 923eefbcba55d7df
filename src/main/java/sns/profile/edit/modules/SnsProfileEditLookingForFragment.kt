/*
 * Binds the looking-for row of the profile edit screen with an icon and a label. Every looking-for
 * entry of the profile is turned into text, and the texts are joined into one value. The edit page
 * opens from a ProfileEditLookingForModule read from the fragment arguments.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditLookingForModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsLookingForFormatter

class SnsProfileEditLookingForFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsLookingForFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_looking_for_24dp)
        view.nameView.setText(R.string.sns_profile_edit_looking_for)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // Each entry is formatted separately, so two entries give "first, second". An empty list
        // gives an empty string rather than null.
        val value = profile.lookingFor.joinToString(", ") { formatter.formatLookingFor(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditLookingForModule>()
        val screenName = "profile-page-edit-looking-for"
        showEditPage(module, screenName)
    }
}
