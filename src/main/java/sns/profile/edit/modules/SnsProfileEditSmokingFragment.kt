/*
 * Binds the smoking row of the profile edit screen with its icon and label, plus a display string
 * for the profile's optional smoker value. The edit page opens from a ProfileEditSmokingModule in
 * the fragment arguments.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditSmokingModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsSmokerFormatter

class SnsProfileEditSmokingFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsSmokerFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_smoke_24dp)
        view.nameView.setText(R.string.sns_profile_edit_smoking)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // The formatter receives only non-null smoker values. An unset value reaches bindValue as
        // null.
        val value = profile.smoker?.let { formatter.formatSmoker(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditSmokingModule>()
        // This screen name string is passed with the module to showEditPage.
        val screenName = "profile-page-edit-smoking"
        showEditPage(module, screenName)
    }
}
