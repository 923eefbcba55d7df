/*
 * Binds the location row of the profile edit screen with a location icon and a where-you-live
 * label. Users.formatLocation builds the value from the whole profile, and the result goes to the
 * base class's bindValue. Opening the row needs a ProfileEditLocationModule in the fragment
 * arguments.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.util.Users
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditLocationModule
import sns.profile.edit.view.SnsProfileEditGenericItemView

class SnsProfileEditLocationFragment @Inject constructor(
    private val theme: SnsTheme?
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_location_24dp)
        view.nameView.setText(R.string.sns_profile_edit_where_live)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        val value = Users.formatLocation(profile)
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditLocationModule>()
        // This fixed screen name is passed with the module to showEditPage.
        val screenName = "profile-page-edit-location"
        showEditPage(module, screenName)
    }
}
