/*
 * Turns entries of a remote config tree into typed profile-edit module settings, one module per
 * "type" string. loadModuleConfig finds a module's container by id, trying the shared-profile path
 * before the live data-collection path, and hands it to parseModuleConfig. parseModuleConfig
 * branches on "type" and builds each module with private ConfigContainer extension helpers. Those
 * helpers read the select, text and height-unit settings, and a value the config leaves out takes
 * the default passed in by the caller. The object holds no mutable state, so calls need no
 * particular order.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.api.converter.genderFromApi
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.Interest
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.profile.TmgProfileConverter
import sns.profile.edit.config.ProfileEditAboutMeModule
import sns.profile.edit.config.ProfileEditAgeModule
import sns.profile.edit.config.ProfileEditBodyTypeModule
import sns.profile.edit.config.ProfileEditCovidVaxStatusModule
import sns.profile.edit.config.ProfileEditEducationModule
import sns.profile.edit.config.ProfileEditEthnicityModule
import sns.profile.edit.config.ProfileEditFirstLastNameModule
import sns.profile.edit.config.ProfileEditFirstNameModule
import sns.profile.edit.config.ProfileEditGenderModule
import sns.profile.edit.config.ProfileEditHasChildrenModule
import sns.profile.edit.config.ProfileEditHeightModule
import sns.profile.edit.config.ProfileEditInterestedInModule
import sns.profile.edit.config.ProfileEditInterestsModule
import sns.profile.edit.config.ProfileEditLanguageModule
import sns.profile.edit.config.ProfileEditLiveAboutModule
import sns.profile.edit.config.ProfileEditLocationModule
import sns.profile.edit.config.ProfileEditLookingForModule
import sns.profile.edit.config.ProfileEditModuleConfig
import sns.profile.edit.config.ProfileEditOrientationModule
import sns.profile.edit.config.ProfileEditReligionModule
import sns.profile.edit.config.ProfileEditSearchGenderModule
import sns.profile.edit.config.ProfileEditSelectModule
import sns.profile.edit.config.ProfileEditSmokingModule
import sns.profile.edit.config.ProfileEditSubtitleModule
import sns.profile.edit.config.ProfileEditTextModule
import sns.profile.edit.config.ProfileEditTitleModule

@SuppressLint("RestrictedApi")
internal object TmgProfileEditModuleParser {

    /**
     * Gender values used when a gender module's config has no "values" list, for both the profile
     * gender and search gender modules.
     */
    private val defaultGenderValues = listOf("male", "female", "other")

    /**
     * Returns null when "type" is missing, when it matches no branch, or when a title or subtitle
     * module has no "textKey"; every other known type always yields a module.
     */
    fun parseModuleConfig(data: ConfigContainer): ProfileEditModuleConfig? {
        val type = data.getString("type", null) ?: return null
        return when (type) {
            "profileGender" -> {
                val availableValues = data.getStringList("values", defaultGenderValues)
                // Strings that genderFromApi cannot map are dropped and UNKNOWN is removed, so a
                // list with no recognised entries gives a module with an empty gender list.
                val availableGenders = availableValues
                    .mapNotNull { it.genderFromApi() }
                    .filter { it != Gender.UNKNOWN }
                ProfileEditGenderModule(
                    genders = availableGenders,
                )
            }
            "titleText" -> data.getString("textKey", null)?.let { textKey ->
                ProfileEditTitleModule(
                    textKey = textKey,
                )
            }
            "subtitleText" -> data.getString("textKey", null)?.let { textKey ->
                ProfileEditSubtitleModule(
                    textKey = textKey,
                )
            }
            "profileFirstName" -> {
                // The name is one line of 1 to 30 characters unless the module's own minLength,
                // maxLength, minLines or maxLines keys override it.
                ProfileEditFirstNameModule(
                    enabled = true,
                    config = data.createTextModule(minLength = 1, maxLength = 30, minLines = 1, maxLines = 1),
                )
            }
            "profileAboutMe" -> {
                ProfileEditAboutMeModule(
                    enabled = true,
                    config = data.createTextModule(minLength = 1, maxLength = 500, minLines = 5, maxLines = 8),
                )
            }
            "profileSearchGender" -> {
                val availableValues = data.getStringList("values", defaultGenderValues)
                // Every kept gender other than MALE becomes SearchGender.FEMALE, and duplicates
                // are not removed.
                val availableGenders = availableValues
                    .mapNotNull { it.genderFromApi() }
                    .filter { it != Gender.UNKNOWN }
                    .map {
                        if (it == Gender.MALE) SearchGender.MALE else SearchGender.FEMALE
                    }

                ProfileEditSearchGenderModule(
                    genders = availableGenders,
                )
            }
            "profileInterests" -> {
                val availableValues = Interest.values()
                // Interest names that TmgProfileConverter.parseInterest cannot parse are dropped,
                // so a list whose names all fail to parse counts as empty.
                val includedValues = data.getStringListOrEmpty("includedValues")
                    .mapNotNull { TmgProfileConverter.parseInterest(it) }
                val excludedValues = data.getStringListOrEmpty("excludedValues")
                    .mapNotNull { TmgProfileConverter.parseInterest(it) }

                // A non-empty include list wins and the exclude list is then ignored. For example,
                // included [A] and excluded [A] still yields [A]. The result keeps the order of
                // Interest.values(), not the order in the config.
                val finalAvailableValues = if (includedValues.isNotEmpty()) {
                    availableValues.asList().filter { it in includedValues }
                } else if (excludedValues.isNotEmpty()) {
                    availableValues.asList().filter { it !in excludedValues }
                } else {
                    availableValues.asList()
                }
                val minSelectCount = data.getInt("minSelectCount", 0)
                // Unlike the other multi-select modules, this one does not go through
                // createSelectModule, because its values come from the Interest enum and not from
                // a "values" list.
                val maxSelectCount = data.getInt("maxSelectCount", 100)

                ProfileEditInterestsModule(
                    enabled = true,
                    payload = ProfileEditSelectModule(
                        values = finalAvailableValues,
                        minSelectCount = minSelectCount,
                        maxSelectCount = maxSelectCount,
                    )
                )
            }
            "profileLanguage" -> {
                // Language, looking-for, ethnicity and body type use createSelectModule with no
                // cap, so they allow several choices, 100 by default or whatever "maxSelectCount"
                // sets.
                ProfileEditLanguageModule(
                    enabled = true,
                    payload = data.createSelectModule(
                        transformForValues = { TmgProfileConverter.parseLocale(it) },
                    )
                )
            }
            "profileLiveAboutMe" -> {
                ProfileEditLiveAboutModule(
                    enabled = true,
                    config = data.createTextModule(minLength = 1, maxLength = 500, minLines = 5, maxLines = 8),
                )
            }
            "profileBirthDate" -> {
                ProfileEditAgeModule(
                    enabled = true,
                )
            }
            "profileHeight" -> ProfileEditHeightModule(
                enabled = true,
                metric = data.getContainer("metric").createUnitConfig(min = 90, max = 240),
                imperial = data.getContainer("imperial").createUnitConfig(min = 36, max = 95),
                isRequired = data.getBoolean("required", false),
            )
            "profileOrientation" -> {
                // Orientation, religion, interested-in, has-children, vaccine status, smoking and
                // education all go through createDefaultSelectModule, so their maximum is fixed at
                // one whatever the config says.
                ProfileEditOrientationModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseOrientation(it) },
                )
            }
            "profileReligion" -> {
                ProfileEditReligionModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseReligion(it) },
                )
            }
            "profileInterestedIn" -> {
                ProfileEditInterestedInModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseInterestedIn(it) },
                )
            }
            "profileFirstLastName" -> {
                // First and last name each read their own nested container. The last name defaults
                // to minLength 0, so it can be left empty, while the first name needs at least 1
                // character.
                ProfileEditFirstLastNameModule(
                    enabled = true,
                    firstNameConfig = data.getContainer("firstName").createTextModule(minLength = 1, maxLength = 30, minLines = 1, maxLines = 1),
                    lastNameConfig = data.getContainer("lastName").createTextModule(minLength = 0, maxLength = 30, minLines = 1, maxLines = 1),
                )
            }
            "profileLookingFor" -> {
                ProfileEditLookingForModule(
                    enabled = true,
                    payload = data.createSelectModule(transformForValues = { TmgProfileConverter.parseLookingFor(it) }),
                )
            }
            "profileHasChildren" -> {
                ProfileEditHasChildrenModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseHasChildren(it) },
                )
            }
            "profileEthnicity" -> {
                ProfileEditEthnicityModule(
                    enabled = true,
                    payload = data.createSelectModule(transformForValues = { TmgProfileConverter.parseEthnicity(it) }),
                )
            }
            "profileCovidVaccineStatus" -> {
                ProfileEditCovidVaxStatusModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseCovidVaccinationStatus(it) },
                )
            }
            "profileSmoking" -> {
                ProfileEditSmokingModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseSmoker(it) },
                )
            }
            "profileBodyType" -> {
                ProfileEditBodyTypeModule(
                    enabled = true,
                    payload = data.createSelectModule(transformForValues = { TmgProfileConverter.parseBodyType(it) }),
                )
            }
            "profileEducation" -> {
                ProfileEditEducationModule(
                    enabled = true,
                    payload = data.createDefaultSelectModule { TmgProfileConverter.parseEducation(it) },
                )
            }
            "profileLocation" -> {
                // Both location flags are false when their keys are absent.
                ProfileEditLocationModule(
                    onlyShowMyCountry = data.getBoolean("onlyShowMyCountryOptionEnabled", false),
                    locationServiceEnabled = data.getBoolean("locationServiceEnabled", false),
                )
            }
            else -> null
        }
    }

    // Looks the module up in the shared profile config first, then in the live data collection config.
    fun loadModuleConfig(data: ConfigContainer, moduleId: String?): ProfileEditModuleConfig? {
        // A null id short-circuits before any container lookup.
        if (moduleId == null) {
            return null
        }
        // A path counts as present only if its container has a "type" string, so a shared-profile
        // entry without a type falls through to the live path. Even a found container can still
        // parse to null when its type is unknown.
        val liveContainer = data.getContainer("editSharedProfile.modules.$moduleId")
            .takeIf { it.getString("type", null) != null }
            ?: data.getContainer("live.dataCollection.modules.$moduleId")
                .takeIf { it.getString("type", null) != null }
        return liveContainer?.let(TmgProfileEditModuleParser::parseModuleConfig)
    }

    /**
     * The parameter defaults act only as fallbacks. A non-null maxSelectCount replaces the config
     * value entirely, while minSelectCount is still read from "minSelectCount" and used only when
     * that key is absent.
     */
    private fun <T: Any> ConfigContainer.createSelectModule(
        minSelectCount: Int = 0,
        maxSelectCount: Int? = null,
        transformForValues: (String) -> T?,
    ): ProfileEditSelectModule<T> {
        // A missing "values" key gives an empty list, and entries the transform maps to null are
        // skipped.
        val availableValues = this.getStringListOrEmpty("values").mapNotNull(transformForValues)
        val minSelectCount = this.getInt("minSelectCount", minSelectCount)
        // With no cap passed in, "maxSelectCount" is read and defaults to 100. Nothing checks that
        // the minimum is at most the maximum.
        val maxSelectCount = maxSelectCount ?: this.getInt("maxSelectCount", 100)

        return ProfileEditSelectModule(
            values = availableValues,
            minSelectCount = minSelectCount,
            maxSelectCount = maxSelectCount,
        )
    }

    // Single choice: at most one value can be selected.
    private fun <T: Any> ConfigContainer.createDefaultSelectModule(
        transformForValues: (String) -> T?,
    ): ProfileEditSelectModule<T> {
        return createSelectModule(
            minSelectCount = 0,
            maxSelectCount = 1,
            transformForValues = transformForValues,
        )
    }

    /**
     * Each limit given by the caller is a fallback for the matching config key. For example,
     * maxLength 500 is used only when "maxLength" is absent.
     */
    private fun ConfigContainer.createTextModule(minLength: Int, maxLength: Int, minLines: Int, maxLines: Int): ProfileEditTextModule {
        return ProfileEditTextModule(
            minLength = this.getInt("minLength", minLength),
            maxLength = this.getInt("maxLength", maxLength),
            minLines = this.getInt("minLines", minLines),
            maxLines = this.getInt("maxLines", maxLines),
        )
    }

    /**
     * The caller's min and max are fallbacks for the "min" and "max" keys, and nothing checks that
     * min does not exceed max.
     */
    private fun ConfigContainer.createUnitConfig(min: Int, max: Int): ProfileEditHeightModule.UnitConfig {
        // Reading "step" with default 0 lets one check below cover both a missing key and bad
        // values.
        val step = this.getInt("step", 0)
        // Any step that is zero or negative becomes 1. For example, a missing step (0) or step -5
        // both give 1, and step 2 stays 2.
        return ProfileEditHeightModule.UnitConfig(
            min = this.getInt("min", min),
            max = this.getInt("max", max),
            step = if (step > 0) { step } else { 1 },
        )
    }
}
