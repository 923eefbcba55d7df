/*
 * Models the two gender page states, and each one reduces its fields to a selection pair, or to
 * null while nothing is chosen.
 */
package sns.profile.edit.page.module.gender

import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender

sealed class ProfileEditGenderState {

    abstract fun getSelection(): Pair<Gender, SearchGender?>?

    data class Simple(
            val genders: List<Gender>,
            val selectedGender: Gender? = null,
            val displayMoreOptions: Boolean
    ) : ProfileEditGenderState() {
        // Yields the selected gender paired with null once a gender is picked, so FEMALE gives
        // FEMALE to null. With no pick it returns null.
        override fun getSelection(): Pair<Gender, SearchGender?>? {
            return selectedGender?.let { selectedGender to null }
        }
    }

    data class Other(
            val selectedGender: Gender,
            val searchGenders: List<SearchGender>,
            val selectedSearchGender: SearchGender? = null
    ) : ProfileEditGenderState() {
        /**
         * Needs a search gender. With selectedGender MALE and no search gender it returns null;
         * with FEMALE as the search gender it returns MALE to FEMALE.
         */
        override fun getSelection(): Pair<Gender, SearchGender?>? {
            return selectedSearchGender?.let { selectedGender to selectedSearchGender }
        }
    }
}
