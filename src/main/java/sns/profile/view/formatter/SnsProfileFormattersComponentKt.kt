/*
 * Assembles the profile formatters component by hand: the companion extension hands out a builder,
 * and the builder's build makes an anonymous component that holds one default formatter for each
 * profile field plus a locale formatter. The builder takes no inputs, so nothing has to be set
 * before build, and each formatter is created as its component is. A caller that needs a different
 * formatter for one field would have to change the matching property here, since the builder
 * offers no setter to replace it.
 */
package sns.profile.view.formatter

import io.wondrous.sns.profile.view.utils.SnsLocaleDefaultFormatter
import io.wondrous.sns.profile.view.utils.SnsLocaleFormatter

/**
 * The profile formatters component with the default formatters (what its generated builder made).
 */
fun SnsProfileFormattersComponent.Companion.builder(): SnsProfileFormattersBuilder = SnsProfileFormattersBuilder()

/**
 * Each build call makes a new component with new formatter instances, so two components from the
 * same builder share no formatter.
 */
class SnsProfileFormattersBuilder : SnsProfileFormattersComponent.Builder {
    // Every property is initialised once when the anonymous object is built, so repeated reads on
    // one component return the same formatter instance rather than a new one each time.
    fun build(): SnsProfileFormattersComponent = object : SnsProfileFormattersComponent {
        override val educationFormatter: SnsEducationFormatter = SnsEducationDefaultFormatter()
        override val interestedInFormatter: SnsInterestedInFormatter = SnsInterestedInDefaultFormatter()
        override val interestFormatter: SnsInterestFormatter = SnsInterestDefaultFormatter()
        override val smokerFormatter: SnsSmokerFormatter = SnsSmokerDefaultFormatter()
        override val bodyTypeFormatter: SnsBodyTypeFormatter = SnsBodyTypeDefaultFormatter()
        override val lookingForFormatter: SnsLookingForFormatter = SnsLookingForDefaultFormatter()
        override val heightFormatter: SnsHeightFormatter = SnsHeightDefaultFormatter()
        override val relationshipStatusFormatter: SnsRelationshipStatusFormatter = SnsRelationshipStatusDefaultFormatter()
        override val hasChildrenFormatter: SnsHasChildrenFormatter = SnsHasChildrenDefaultFormatter()
        override val ethnicityFormatter: SnsEthnicityFormatter = SnsEthnicityDefaultFormatter()
        override val meetPreferenceFormatter: SnsMeetPreferenceFormatter = SnsMeetPreferenceDefaultFormatter()
        override val orientationFormatter: SnsOrientationFormatter = SnsOrientationDefaultFormatter()
        override val religionFormatter: SnsReligionFormatter = SnsReligionDefaultFormatter()
        override val interestCategoryFormatter: SnsInterestCategoryFormatter = SnsInterestCategoryDefaultFormatter()
        override val covidVaxStatusFormatter: SnsCovidVaxStatusFormatter = SnsCovidVaxStatusDefaultFormatter()
        // The locale formatter and its default come from the live library's profile view
        // utilities, unlike the other formatters, which live in this package.
        override val localeFormatter: SnsLocaleFormatter = SnsLocaleDefaultFormatter()
    }
}
