/*
 * Shows SearchGender options in the profile-edit radio group, labelling each with the string for
 * its matching Gender.
 */
package sns.profile.edit.page.module.searchGender

import android.content.Context
import android.util.AttributeSet
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.util.Users
import sns.profile.edit.page.view.ProfileEditRadioGroupView

/**
 * Customization of [ProfileEditRadioGroupView] where `labelResId` is mapped to the string
 * of the matching [Gender]
 */
class SearchGenderRadioGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProfileEditRadioGroupView<SearchGender>(context, attrs) {

    /**
     * MALE and FEMALE map to their Gender; any other value gets the Gender.UNKNOWN label.
     */
    override fun getLabelResId(item: SearchGender) = Users.getGenderStringRes(
            when (item) {
                SearchGender.MALE -> Gender.MALE
                SearchGender.FEMALE -> Gender.FEMALE
                else -> Gender.UNKNOWN
            }
        )
}
