/*
 * Models the rows of the profile-edit my-details list as a sealed hierarchy, one data class per
 * editable profile detail plus a social media row. Each row carries the name of the roadblock
 * trigger it came from and, except the social media row, the current value of that detail, null
 * when the profile lacks it. Item.from picks the row type from the class of the trigger's first
 * module and fills it from the Profile. DiffCallback treats rows of the same subtype as the same
 * item, so two rows of one subtype in a list would be diffed as one item changing.
 */
package io.wondrous.sns.profile.edit.details

import io.wondrous.sns.data.model.Education
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.profile.roadblock.data.ProfileRoadblockTrigger
import java.util.Locale
import sns.profile.edit.config.ProfileEditAboutMeModule
import sns.profile.edit.config.ProfileEditAgeModule
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditFirstLastNameModule
import sns.profile.edit.config.ProfileEditFirstNameModule
import sns.profile.edit.config.ProfileEditGenderModule
import sns.profile.edit.config.ProfileEditInterestedInModule
import sns.profile.edit.config.ProfileEditLanguageModule
import sns.profile.edit.config.ProfileEditLiveAboutModule
import sns.profile.edit.config.ProfileEditLocationModule
import sns.profile.edit.config.ProfileEditSearchGenderModule

sealed class Item {

    /**
     * Set from trigger.name in from; as a data-class property it takes part in equality, so a
     * renamed trigger counts as changed content.
     */
    abstract val triggerName: String

    data class FirstName(override val triggerName: String, val firstName: String?) :
        Item()

    data class FullName(override val triggerName: String, val fullName: String?) :
        Item()

    data class Interested(override val triggerName: String, val interested: InterestedIn?) :
        Item()

    data class Location(override val triggerName: String, val location: SnsLocation?) :
        Item()

    data class ItemEthnicity(override val triggerName: String, val ethnicity: List<Ethnicity>?) :
        Item()

    data class Gender(override val triggerName: String, val gender: io.wondrous.sns.data.model.Gender?) :
        Item()

    data class SearchGender(
        override val triggerName: String,
        val searchGender: io.wondrous.sns.data.model.SearchGender?
    ) :
        Item()

    /**
     * Carries profile.age as an Int, not a date.
     */
    data class BirthDate(override val triggerName: String, val age: Int?) :
        Item()

    /**
     * Filled from profile.languages as a list of locales.
     */
    data class Language(override val triggerName: String, val language: List<Locale>?) :
        Item()

    /**
     * Carries only the trigger name, so two of these with the same name are equal and never show a
     * content change.
     */
    data class SocialMedia(override val triggerName: String) : Item()

    data class AboutMe(override val triggerName: String, val aboutMe: String?) :
        Item()

    data class LiveAboutMe(override val triggerName: String, val aboutMe: String?) :
        Item()

    data class ItemEducation(
        override val triggerName: String,
        val education: Education?
    ) : Item()


    companion object {
        /**
         * The row for a my-details [trigger], named by the module it edits (its first one), with
         * that detail of [profile]; a trigger with no profile module is the social media row.
         */
        fun from(trigger: ProfileRoadblockTrigger, profile: Profile): Item {
            val name = trigger.name
            // Only the first module decides the row, and later modules are ignored. An empty
            // module list gives null from firstOrNull, which matches no is-check and falls to
            // else. For example, modules [ProfileEditAgeModule, ProfileEditGenderModule] give
            // BirthDate(name, profile.age).
            return when (trigger.modules.firstOrNull()) {
                is ProfileEditAboutMeModule -> AboutMe(name, profile.about)
                is ProfileEditLiveAboutModule -> LiveAboutMe(name, profile.liveAbout)
                is ProfileEditAgeModule -> BirthDate(name, profile.age)
                is ProfileEditFirstNameModule -> FirstName(name, profile.firstName)
                is ProfileEditFirstLastNameModule -> FullName(name, profile.fullName)
                is ProfileEditGenderModule -> Gender(name, profile.gender)
                is ProfileEditSearchGenderModule -> SearchGender(name, profile.searchGender)
                is ProfileEditInterestedInModule -> Interested(name, profile.interestedIn)
                is ProfileEditLocationModule -> Location(name, profile.location)
                is ProfileEditEthnicityModule -> ItemEthnicity(name, profile.ethnicity)
                is ProfileEditEducationModule -> ItemEducation(name, profile.education)
                is ProfileEditLanguageModule -> Language(name, profile.languages)
                else -> SocialMedia(name)
            }
        }
    }
}
