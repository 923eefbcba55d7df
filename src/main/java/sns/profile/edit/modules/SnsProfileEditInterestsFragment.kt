/*
 * Shows a profile's interests as one row of the profile edit screen. The row hides its icon and
 * uses its name text as a prompt, which is shown only while the profile has no interests.
 * Otherwise each interest is formatted, the results are sorted by the current locale's collation
 * rules, and they are joined into the value text. The fragment arguments must carry a
 * ProfileEditInterestsModule, which is passed to showEditPage with a fixed screen name.
 */
package sns.profile.edit.modules

import android.view.Gravity
import androidx.core.view.isVisible
import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.theme.SnsTheme
import java.text.Collator
import javax.inject.Inject
import sns.profile.edit.config.ProfileEditInterestsModule
import sns.profile.edit.view.SnsProfileEditGenericItemView
import sns.profile.view.formatter.SnsInterestFormatter

class SnsProfileEditInterestsFragment @Inject constructor(
    private val theme: SnsTheme?,
    private val formatter: SnsInterestFormatter
) : SnsProfileEditGenericFragment() {

    override fun getSnsTheme(): SnsTheme? = theme

    override fun bindItemView(view: SnsProfileEditGenericItemView) {
        view.iconView.isVisible = false
        view.nameView.setText(R.string.sns_profile_edit_add_tags)
        view.valueView.gravity = Gravity.START
    }

    override fun bindProfile(view: SnsProfileEditGenericItemView, profile: Profile) {
        val interests = profile.interests
        if (interests.isEmpty()) {
            view.nameView.isVisible = true
            view.valueView.text = null
        } else {
            view.nameView.isVisible = false
            // A collator orders strings by language rules rather than by code points. Formatted
            // "Yoga", "art" and "Baking" come out as "art, Baking, Yoga", where a plain string
            // sort would give "Baking, Yoga, art".
            val collator = Collator.getInstance(requireContext().resources.configuration.locale)
            val formattedInterests = interests
                .map { formatter.formatInterest(requireContext(), it) }
                .sortedWith(compareBy(collator) { it })
            view.valueView.text = formattedInterests.joinToString(", ") { it }
        }
    }

    override fun setupModuleFromArgs() {
        val module = requireArguments().getDataArg<ProfileEditInterestsModule>()
        val screenName = "profile-page-edit-interests"
        showEditPage(module, screenName)
    }
}
