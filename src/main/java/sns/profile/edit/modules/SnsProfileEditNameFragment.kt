/*
 * Binds the first-name row of the profile edit screen with a generic profile icon and a name
 * label, and passes profile.firstName unchanged as the value. A ProfileEditFirstNameModule must be
 * in the fragment arguments for the edit page to open.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditFirstNameModule
import sns.profile.edit.view.SnsProfileEditGenericItemView

class SnsProfileEditNameFragment @Inject constructor(
    private val theme: SnsTheme?
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_profile_generic_24dp)
        view.nameView.setText(R.string.sns_profile_edit_name)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        bindValue(view, profile.firstName)
    }

    override fun setupModuleFromArgs() {
        // requireArguments throws if the fragment was created without arguments.
        val module = requireArguments().getDataArg<ProfileEditFirstNameModule>()
        val screenName = "profile-page-edit-first-name"
        showEditPage(module, screenName)
    }
}
