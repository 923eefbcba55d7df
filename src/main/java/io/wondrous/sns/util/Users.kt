/*
 * Builds the short text shown for a user from a number, a gender and a location joined by a
 * separator, and holds the gender-to-string mapping and an image-loading helper. formatDetails and
 * formatDetailsSlashed read the fields of SnsUserDetails and both end in formatDetailsParts.
 * formatDetailsParts gets its location from formatLocationParts and its gender name from
 * getGenderStringRes. The location text comes from joinLocationParts, which shows the state only
 * for the device's own country. No state is kept: each method works only on its arguments and the
 * default Locale.
 */
package io.wondrous.sns.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.Gender.*
import io.wondrous.sns.data.model.SnsUserDetails
import java.util.Locale

object Users {

    /**
     * Passes details.age into the level parameter, so showLevel decides whether the age appears.
     * The separator also moves from the last argument to the seventh position, after country.
     */
    @JvmStatic
    fun formatDetails(
        context: Context,
        details: SnsUserDetails,
        showGender: Boolean,
        showLocation: Boolean,
        showLevel: Boolean,
        hideIfIncomplete: Boolean,
        separator: String
    ): String? = formatDetailsParts(
        context,
        details.age,
        details.gender,
        details.city,
        details.state,
        details.country,
        separator,
        showGender,
        showLocation,
        showLevel,
        hideIfIncomplete
    )

    /**
     * Each part is null when its flag is off or its data is missing, and only the non-null parts
     * are joined.
     */
    @JvmStatic
    fun formatDetailsParts(
        context: Context,
        level: Int?,
        gender: Gender?,
        city: String?,
        state: String?,
        country: String?,
        separator: String,
        showGender: Boolean,
        showLocation: Boolean,
        showLevel: Boolean,
        hideIfIncomplete: Boolean
    ): String? {
        // formatLocationParts returns null when all parts are empty, so an empty location counts
        // as missing in the hideIfIncomplete test below.
        val locationText = if (showLocation) formatLocationParts(city, state, country) else null
        val genderText = if (showGender && gender != null) {
            // First check shortened strings. Any that are not exactly the same as the name should be defined
            // if they do not have a returned value, then check the default strings
            val genderText = when (gender) {
                FEMALE -> R.string.sns_gender_female_abbr
                MALE -> R.string.sns_gender_male_abbr
                else -> null
            }?.let {
                context.getString(it)
            } ?: getGenderStringRes(gender).takeIf { it != 0 }?.let {
                // Reached for every gender except FEMALE and MALE. A 0 id from getGenderStringRes
                // is dropped by takeIf, which leaves genderText null.
                context.getString(it)
            }
            genderText
        } else {
            null
        }

        // A level is dropped when showLevel is false, and it then counts as missing in the test
        // below.
        val levelObj = if (showLevel) level else null

        // Null is returned only when the location is missing and at least one of level or gender
        // is missing. E.g. level 30, gender null and no location gives null, while any location
        // text lets the rest through.
        return if (hideIfIncomplete && locationText == null && (levelObj == null || genderText == null)) {
            // If some were expected and haven't been found, then don't return anything
            null
        } else {
            // Parts keep the order level, gender, location. E.g. level 30, no gender and location
            // "Austin, TX" with separator ", " gives "30, Austin, TX". With every part null the
            // joined text is empty and becomes null.
            listOfNotNull(levelObj, genderText, locationText)
                .joinToString(separator)
                .takeIf { it.isNotEmpty() }
        }
    }

    /**
     * Format the user details using the supplied flags, and join with a slash.
     */
    @JvmStatic
    fun formatDetailsSlashed(
        context: Context,
        details: SnsUserDetails,
        showGender: Boolean,
        showLocation: Boolean,
        showLevel: Boolean,
        hideIfIncomplete: Boolean
    ): String? {
        // Uses a fixed " / " separator, so three parts read like "a / b / c".
        return formatDetails(
            context,
            details,
            showGender,
            showLocation,
            showLevel,
            hideIfIncomplete,
            " / "
        )
    }

    /**
     * Return a standard UI for displaying a user location, eg "City, State" or "City, Country"
     */
    @JvmStatic
    fun formatLocation(details: SnsUserDetails?): String? {
        // A null details object yields null; otherwise the result equals formatLocationParts on
        // its city, state and country.
        return if (details == null) {
            null
        } else formatLocationParts(details.city, details.state, details.country)

    }

    @JvmStatic
    fun formatLocationParts(city: String?, state: String?, country: String?): String? {
        // Public entry point for the location text; empty strings are treated the same as null.
        return joinLocationParts(city, state, country)
    }

    private fun joinLocationParts(city: String?, state: String?, country: String?): String? {
        val builder = StringBuilder()
        val hasCity = !city.isNullOrEmpty()
        val hasState = !state.isNullOrEmpty()
        val hasCountry = !country.isNullOrEmpty()
        // The default Locale is read on every call, so a locale change shows up in the next
        // result.
        val locale = Locale.getDefault()
        // Matches either the ISO country code such as "US" or the locale's display name for the
        // country, ignoring case.
        val isUserCountry = hasCountry
                && (country.equals(locale.country, ignoreCase = true)
                        || country.equals(locale.displayCountry, ignoreCase = true))
        // The comma goes after the city only if a state or country follows; with only a city the
        // result is the city alone.
        if (hasCity) {
            builder.append(city)
            if (hasState || hasCountry) {
                builder.append(", ")
            }
        }
        // State and country are never both appended: with both present, the state shows only for
        // the user's own country and the country shows otherwise. E.g. under a US locale,
        // "Austin", "TX", "US" gives "Austin, TX", while "Paris", "IDF", "France" gives "Paris,
        // France".
        if (hasState && (!hasCountry || isUserCountry)) {
            builder.append(state)
        }
        if (hasCountry && (!hasState || !isUserCountry)) {
            builder.append(country)
        }
        val out = builder.toString()
        // All three parts empty or null gives null rather than an empty string.
        return if (out.isEmpty()) null else out
    }

    /**
     * Returns 0 only for a null gender, and UNKNOWN shares the string used for OTHER. Because this
     * when is used as a value without an else branch, each Gender constant needs its own branch
     * here.
     */
    @StringRes
    fun getGenderStringRes(gender: Gender?): Int {
        return when (gender) {
            null -> 0
            FEMALE -> R.string.sns_gender_female
            MALE -> R.string.sns_gender_male
            AGENDER -> R.string.sns_gender_agender
            ANDROGYNE -> R.string.sns_gender_androgyne
            ANDROGYNOUS -> R.string.sns_gender_androgynous
            BIGENDER -> R.string.sns_gender_bigender
            CIS -> R.string.sns_gender_cis
            CISGENDER -> R.string.sns_gender_cisgender
            CISGENDER_FEMALE -> R.string.sns_gender_cisgender_female
            CISGENDER_MALE -> R.string.sns_gender_cisgender_male
            CISGENDER_MAN -> R.string.sns_gender_cisgender_man
            CISGENDER_WOMAN -> R.string.sns_gender_cisgender_woman
            CIS_FEMALE -> R.string.sns_gender_cis_female
            CIS_MALE -> R.string.sns_gender_cis_male
            CIS_MAN -> R.string.sns_gender_cis_man
            CIS_WOMAN -> R.string.sns_gender_cis_woman
            DEMIMAN -> R.string.sns_gender_demiman
            DEMIWOMAN -> R.string.sns_gender_demiwoman
            ENBY -> R.string.sns_gender_enby
            FEMALE_TO_MALE -> R.string.sns_gender_female_to_male
            FTM -> R.string.sns_gender_ftm
            GENDERFLUID -> R.string.sns_gender_genderfluid
            GENDERQUEER -> R.string.sns_gender_genderqueer
            GENDER_FLUID -> R.string.sns_gender_gender_fluid
            GENDER_NONCONFORMING -> R.string.sns_gender_gender_nonconforming
            GENDER_QUESTIONING -> R.string.sns_gender_gender_questioning
            GENDER_VARIANT -> R.string.sns_gender_gender_variant
            HIJRA -> R.string.sns_gender_hijra
            INTERSEX -> R.string.sns_gender_intersex
            INTERSEX_MAN -> R.string.sns_gender_intersex_man
            INTERSEX_WOMAN -> R.string.sns_gender_intersex_woman
            MALE_TO_FEMALE -> R.string.sns_gender_male_to_female
            MTF -> R.string.sns_gender_mtf
            NEITHER -> R.string.sns_gender_neither
            NEUTROIS -> R.string.sns_gender_neutrois
            NON_DASH_BINARY -> R.string.sns_gender_non_dash_binary
            NON_DASH_GENDERED -> R.string.sns_gender_non_dash_gendered
            OTHER -> R.string.sns_gender_other
            PANGENDER -> R.string.sns_gender_pangender
            POLYGENDER -> R.string.sns_gender_polygender
            TRANS -> R.string.sns_gender_trans
            TRANSFEMININE -> R.string.sns_gender_transfeminine
            TRANSGENDER -> R.string.sns_gender_transgender
            TRANSGENDER_FEMALE -> R.string.sns_gender_transgender_female
            TRANSGENDER_MALE -> R.string.sns_gender_transgender_male
            TRANSGENDER_MAN -> R.string.sns_gender_transgender_man
            TRANSGENDER_PERSON -> R.string.sns_gender_transgender_person
            TRANSGENDER_WOMAN -> R.string.sns_gender_transgender_woman
            TRANSMASCULINE -> R.string.sns_gender_transmasculine
            TRANSSEXUAL -> R.string.sns_gender_transsexual
            TRANSSEXUAL_FEMALE -> R.string.sns_gender_transsexual_female
            TRANSSEXUAL_MALE -> R.string.sns_gender_transsexual_male
            TRANSSEXUAL_MAN -> R.string.sns_gender_transsexual_man
            TRANSSEXUAL_PERSON -> R.string.sns_gender_transsexual_person
            TRANSSEXUAL_WOMAN -> R.string.sns_gender_transsexual_woman
            TRANS_FEMALE -> R.string.sns_gender_trans_female
            TRANS_MALE -> R.string.sns_gender_trans_male
            TRANS_MAN -> R.string.sns_gender_trans_man
            TRANS_PERSON -> R.string.sns_gender_trans_person
            TRANS_STAR -> R.string.sns_gender_trans_star
            TRANS_STAR_FEMALE -> R.string.sns_gender_trans_star_female
            TRANS_STAR_MALE -> R.string.sns_gender_trans_star_male
            TRANS_STAR_MAN -> R.string.sns_gender_trans_star_man
            TRANS_STAR_PERSON -> R.string.sns_gender_trans_star_person
            TRANS_STAR_WOMAN -> R.string.sns_gender_trans_star_woman
            TRANS_WOMAN -> R.string.sns_gender_trans_woman
            TWO_DASH_SPIRIT -> R.string.sns_gender_two_dash_spirit
            TWO_SPIRIT -> R.string.sns_gender_two_spirit
            UNKNOWN -> R.string.sns_gender_other
        }
    }

    /**
     * Loads the image at [url]; if it isn't set and the placeholder is set, loads the placeholder instead.
     */
    @JvmStatic
    fun loadImage(
        url: String?,
        imageLoader: ImageLoader,
        target: ImageView,
        options: ImageLoader.ImageOptions
    ) {
        // An empty url with no placeholder (id 0) is still passed to loadImage.
        if (url.isNullOrEmpty() && options.placeholderResId != 0) {
            // Only the resource id reaches the loader here; the other settings in options are not
            // passed along.
            imageLoader.loadResource(options.placeholderResId, target)
        } else {
            imageLoader.loadImage(url, target, options)
        }
    }
}
