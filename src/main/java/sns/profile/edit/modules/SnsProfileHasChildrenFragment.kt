/*
 * Binds the has-children row of the profile edit screen with its icon and label, plus a display
 * string for the profile's optional hasChildren value. The edit page opens from a
 * ProfileEditHasChildrenModule in the fragment arguments, under a fixed screen name.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditHasChildrenModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsHasChildrenFormatter

class SnsProfileHasChildrenFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsHasChildrenFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_children_24dp)
        view.nameView.setText(R.string.sns_profile_edit_has_children)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // Only a non-null hasChildren is formatted. A null value passes straight to bindValue.
        val value = profile.hasChildren?.let { formatter.formatHasChildren(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditHasChildrenModule>()
        // This name is passed together with the module to showEditPage.
        val screenName = "profile-page-edit-children"
        showEditPage(module, screenName)
    }
}
