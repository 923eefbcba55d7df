/*
 * Groups one formatter per profile field, plus a locale formatter, behind a single interface so
 * that a caller can reach every profile formatter through one object. Each member is a read-only
 * property typed by its formatter interface, so any implementation can be bound. The nested
 * Builder and the companion object declare no members here.
 */
package sns.profile.view.formatter

import io.wondrous.sns.profile.view.utils.SnsLocaleFormatter

interface SnsProfileFormattersComponent {
    val educationFormatter: SnsEducationFormatter
    val interestedInFormatter: SnsInterestedInFormatter
    val interestFormatter: SnsInterestFormatter
    val smokerFormatter: SnsSmokerFormatter
    val bodyTypeFormatter: SnsBodyTypeFormatter
    val lookingForFormatter: SnsLookingForFormatter
    val heightFormatter: SnsHeightFormatter
    val relationshipStatusFormatter: SnsRelationshipStatusFormatter
    val hasChildrenFormatter: SnsHasChildrenFormatter
    val ethnicityFormatter: SnsEthnicityFormatter
    val meetPreferenceFormatter: SnsMeetPreferenceFormatter
    val orientationFormatter: SnsOrientationFormatter
    val religionFormatter: SnsReligionFormatter
    val interestCategoryFormatter: SnsInterestCategoryFormatter
    val covidVaxStatusFormatter: SnsCovidVaxStatusFormatter
    val localeFormatter: SnsLocaleFormatter

    interface Builder

    companion object
}
