/*
 * Shows the profile's about text as one tappable row of the edit screen and opens its edit page on
 * tap. It does not use bindValue. The name view works as a prompt that is visible only while the
 * text is missing, so this row gets no placeholder text and no icon activation.
 */
package sns.profile.edit.modules

import android.view.Gravity
import android.view.View
import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import sns.profile.edit.config.ProfileEditAboutMeModule
import sns.profile.edit.view.SnsProfileEditGenericItemView

class SnsProfileEditAboutFragment(val theme: SnsTheme?) :
    SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.visibility = View.GONE
        view.nameView.setText(R.string.sns_profile_edit_add_information)
        view.valueView.gravity = Gravity.START
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        val about = profile.about
        // Null and empty text both count as missing, which hides the value and brings back the
        // prompt.
        if (about.isNullOrEmpty()) {
            view.nameView.visibility = View.VISIBLE
            view.valueView.text = null
        } else {
            view.nameView.visibility = View.GONE
            view.valueView.text = about
        }
    }

    override fun setupModuleFromArgs() {
        val config = requireArguments().getDataArg<ProfileEditAboutMeModule>()
        showEditPage(config, "profile-page-edit-about")
    }
}
