/*
 * Binds the orientation row of the profile edit screen with its icon and label, and formats the
 * profile's optional orientation for display. The edit page opens from a
 * ProfileEditOrientationModule in the fragment arguments, together with a fixed screen name.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditOrientationModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsOrientationFormatter

class SnsProfileEditOrientationFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsOrientationFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_orientation_24dp)
        view.nameView.setText(R.string.sns_profile_edit_orientation)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // When orientation is null, the let block does not run, so the formatter is skipped and
        // bindValue receives null.
        val value = profile.orientation?.let { formatter.formatOrientation(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditOrientationModule>()
        val screenName = "profile-page-edit-orientation"
        showEditPage(module, screenName)
    }
}
