/*
 * Binds the religion row of the profile edit screen with its icon and label, plus a display string
 * for the profile's optional religion. The edit page opens from a ProfileEditReligionModule taken
 * from the fragment arguments.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditReligionModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsReligionFormatter

class SnsProfileEditReligionFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsReligionFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_religion_24dp)
        view.nameView.setText(R.string.sns_profile_edit_religion)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // A null religion skips the let block, so nothing is formatted and null goes to bindValue.
        // requireContext throws if the fragment is not attached.
        val value = profile.religion?.let { formatter.formatReligion(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditReligionModule>()
        val screenName = "profile-page-edit-religion"
        showEditPage(module, screenName)
    }
}
