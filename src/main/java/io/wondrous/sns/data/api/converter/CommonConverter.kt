/*
 * Maps between the server's string codes and the app's model enums: ethnicities go out as
 * lowercase snake_case strings, while gender, feed tab and feed action strings come in and become
 * enum values. Each function is a standalone pure mapping built on a when expression, with no
 * shared state and no required call order. Unrecognised input is handled differently per function:
 * genders become UNKNOWN, tabs are filtered out, and actions are silently skipped. The JvmName
 * annotation exposes these top-level functions to Java as static methods of a class named
 * CommonConverter.
 */
@file:JvmName("CommonConverter")

package io.wondrous.sns.data.api.converter

import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.feed.LiveFeedAction
import io.wondrous.sns.data.model.feed.LiveFeedTab
import java.util.Locale

/**
 * The when has no else branch, so adding an Ethnicity constant stops compilation until it is
 * mapped here. Output keeps input iteration order, size and duplicates, e.g. [WHITE, MULTIRACIAL]
 * gives ["white", "multi_racial"].
 */
internal fun Collection<Ethnicity>.convertEthnicities(): List<String> =
        this.map {
            when (it) {
                Ethnicity.ASIAN -> "asian"
                Ethnicity.BLACK -> "black"
                Ethnicity.LATINO -> "latino"
                Ethnicity.MIDDLE_EASTERN -> "middle_eastern"
                Ethnicity.MULTIRACIAL -> "multi_racial"
                Ethnicity.NATIVE_AMERICAN -> "native"
                Ethnicity.OTHER -> "other"
                Ethnicity.PACIFIC_ISLANDER -> "pacific_islander"
                Ethnicity.SOUTH_ASIAN -> "south_asian"
                Ethnicity.WHITE -> "white"
                Ethnicity.NOT_SPECIFIED -> "not_specified"
            }
        }

/**
 * A null receiver returns null, but any unmatched non-null string, including an empty one, returns
 * Gender.UNKNOWN, so callers can tell a missing value from an unrecognised one. Several codes
 * share a constant, e.g. both "f" and "female" yield FEMALE.
 */
fun String?.genderFromApi(): Gender? {
    if (this == null) return null
    // Lowercasing with a fixed English locale makes the match case-insensitive regardless of
    // device locale; under a Turkish default locale "I" would lowercase to a dotless i and
    // "INTERSEX" would miss. Example: "Male" becomes "male" and yields MALE.
    return when (this.lowercase(Locale.ENGLISH)) {
        "trans_star_woman" -> Gender.TRANS_STAR_WOMAN
        "trans_star_person" -> Gender.TRANS_STAR_PERSON
        "trans_star_man" -> Gender.TRANS_STAR_MAN
        "transgender" -> Gender.TRANSGENDER
        "non_dash_gendered" -> Gender.NON_DASH_GENDERED
        "transsexual_person" -> Gender.TRANSSEXUAL_PERSON
        "trans_male" -> Gender.TRANS_MALE
        "trans_star" -> Gender.TRANS_STAR
        "transsexual" -> Gender.TRANSSEXUAL
        "female_to_male" -> Gender.FEMALE_TO_MALE
        "transsexual_man" -> Gender.TRANSSEXUAL_MAN
        "transgender_man" -> Gender.TRANSGENDER_MAN
        "cis_male" -> Gender.CIS_MALE
        "pangender" -> Gender.PANGENDER
        "polygender" -> Gender.POLYGENDER
        "female" -> Gender.FEMALE
        "non_dash_binary" -> Gender.NON_DASH_BINARY
        "male_to_female" -> Gender.MALE_TO_FEMALE
        "agender" -> Gender.AGENDER
        "transsexual_male" -> Gender.TRANSSEXUAL_MALE
        "cisgender_male" -> Gender.CISGENDER_MALE
        "gender_fluid" -> Gender.GENDER_FLUID
        "two_dash_spirit" -> Gender.TWO_DASH_SPIRIT
        "transgender_male" -> Gender.TRANSGENDER_MALE
        "f" -> Gender.FEMALE
        "m" -> Gender.MALE
        "cis" -> Gender.CIS
        "ftm" -> Gender.FTM
        "mtf" -> Gender.MTF
        "enby" -> Gender.ENBY
        "male" -> Gender.MALE
        "trans_star_male" -> Gender.TRANS_STAR_MALE
        "hijra" -> Gender.HIJRA
        "transgender_female" -> Gender.TRANSGENDER_FEMALE
        "other" -> Gender.OTHER
        "trans" -> Gender.TRANS
        "cisgender_female" -> Gender.CISGENDER_FEMALE
        "intersex_man" -> Gender.INTERSEX_MAN
        "transsexual_woman" -> Gender.TRANSSEXUAL_WOMAN
        "trans_female" -> Gender.TRANS_FEMALE
        "cisgender_man" -> Gender.CISGENDER_MAN
        "two_spirit" -> Gender.TWO_SPIRIT
        "transgender_person" -> Gender.TRANSGENDER_PERSON
        "trans_person" -> Gender.TRANS_PERSON
        "transmasculine" -> Gender.TRANSMASCULINE
        "intersex" -> Gender.INTERSEX
        "demiwoman" -> Gender.DEMIWOMAN
        "transgender_woman" -> Gender.TRANSGENDER_WOMAN
        "gender_nonconforming" -> Gender.GENDER_NONCONFORMING
        "bigender" -> Gender.BIGENDER
        "cis_man" -> Gender.CIS_MAN
        "intersex_woman" -> Gender.INTERSEX_WOMAN
        "androgynous" -> Gender.ANDROGYNOUS
        "genderfluid" -> Gender.GENDERFLUID
        "genderqueer" -> Gender.GENDERQUEER
        "trans_man" -> Gender.TRANS_MAN
        "androgyne" -> Gender.ANDROGYNE
        "cis_female" -> Gender.CIS_FEMALE
        "neutrois" -> Gender.NEUTROIS
        "gender_questioning" -> Gender.GENDER_QUESTIONING
        "demiman" -> Gender.DEMIMAN
        "cis_woman" -> Gender.CIS_WOMAN
        "cisgender" -> Gender.CISGENDER
        "neither" -> Gender.NEITHER
        "trans_star_female" -> Gender.TRANS_STAR_FEMALE
        "gender_variant" -> Gender.GENDER_VARIANT
        "cisgender_woman" -> Gender.CISGENDER_WOMAN
        "trans_woman" -> Gender.TRANS_WOMAN
        "transsexual_female" -> Gender.TRANSSEXUAL_FEMALE
        "transfeminine" -> Gender.TRANSFEMININE
        else -> Gender.UNKNOWN
    }
}

/**
 * Matching here is exact and case-sensitive, unlike genderFromApi, and some keys are camelCase
 * ("forYou", "nextDate"). Null, unknown strings and "battles" all map to UNKNOWN and the filter
 * then drops them, so the result never contains UNKNOWN and may be shorter than the input.
 * Example: ["new", null, "battles", "nearby"] gives [NEWEST, NEARBY].
 */
internal fun List<String?>.convertFeedTabs(): List<LiveFeedTab> {
    return this
            .map {
                when (it) {
                    "following" -> LiveFeedTab.FOLLOWING
                    "following_marquee" -> LiveFeedTab.FOLLOWING_MARQUEE
                    "forYou" -> LiveFeedTab.FOR_YOU
                    "new" -> LiveFeedTab.NEWEST
                    "discover" -> LiveFeedTab.DISCOVER
                    "nearby" -> LiveFeedTab.NEARBY
                    "trending" -> LiveFeedTab.TRENDING
                    "nextDate" -> LiveFeedTab.NEXT_DATE
                    "battles" -> LiveFeedTab.UNKNOWN
                    "leaderboards" -> LiveFeedTab.LEADERBOARDS
                    else -> LiveFeedTab.UNKNOWN
                }
            }
            .filter { it != LiveFeedTab.UNKNOWN }
}

internal fun List<String>.convertFeedActions(): List<LiveFeedAction> {
    val mutableList = mutableListOf<LiveFeedAction>()

    this.forEach {
        // The when is used as a statement, so it needs no else and any other string adds nothing.
        // Duplicates are kept, e.g. ["leaderboards", "foo", "schedule"] gives [LEADERBOARDS,
        // SHOWS].
        when (it) {
            "search" -> mutableList.add(LiveFeedAction.SEARCH)
            "schedule" -> mutableList.add(LiveFeedAction.SHOWS)
            "leaderboards" -> mutableList.add(LiveFeedAction.LEADERBOARDS)
        }
    }

    return mutableList
}
