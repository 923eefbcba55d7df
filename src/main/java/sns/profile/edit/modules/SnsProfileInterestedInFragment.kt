/*
 * Binds the interested-in row of the profile edit screen with a heart icon and a label, plus a
 * display string for the profile's optional interestedIn value. The edit page opens from a
 * ProfileEditInterestedInModule read from the fragment arguments, together with a fixed screen
 * name.
 */
package sns.profile.edit.modules

import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditInterestedInModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsInterestedInFormatter

class SnsProfileInterestedInFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsInterestedInFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.setImageResource(R.drawable.sns_ic_heart_outline_round_24dp)
        view.nameView.setText(R.string.sns_profile_edit_interested_in)
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        // The let block skips formatting when interestedIn is null, and null is then handed to
        // bindValue. requireContext throws if the fragment is detached.
        val value = profile.interestedIn?.let { formatter.formatInterestedIn(requireContext(), it) }
        bindValue(view, value)
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditInterestedInModule>()
        val screenName = "profile-page-edit-interested-in"
        showEditPage(module, screenName)
    }
}
