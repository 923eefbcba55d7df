/*
 * Defines a closed set of gender values as a plain enum with no properties or behaviour of its
 * own.
 */
package io.wondrous.sns.data.model

enum class Gender {
    /**
     * Constants are kept in alphabetical order, so a new one inserted mid-list shifts the ordinal
     * of every constant after it.
     */
    AGENDER,
    ANDROGYNE,
    ANDROGYNOUS,
    BIGENDER,
    CIS,
    CISGENDER,
    CISGENDER_FEMALE,
    CISGENDER_MALE,
    CISGENDER_MAN,
    CISGENDER_WOMAN,
    CIS_FEMALE,
    CIS_MALE,
    CIS_MAN,
    CIS_WOMAN,
    DEMIMAN,
    DEMIWOMAN,
    ENBY,
    FEMALE,
    FEMALE_TO_MALE,
    FTM,
    GENDERFLUID,
    GENDERQUEER,
    /**
     * Near-duplicate spellings such as GENDERFLUID and GENDER_FLUID are distinct constants and
     * compare unequal.
     */
    GENDER_FLUID,
    GENDER_NONCONFORMING,
    GENDER_QUESTIONING,
    GENDER_VARIANT,
    HIJRA,
    INTERSEX,
    INTERSEX_MAN,
    INTERSEX_WOMAN,
    MALE,
    MALE_TO_FEMALE,
    MTF,
    NEITHER,
    NEUTROIS,
    NON_DASH_BINARY,
    NON_DASH_GENDERED,
    OTHER,
    PANGENDER,
    POLYGENDER,
    TRANS,
    TRANSFEMININE,
    TRANSGENDER,
    TRANSGENDER_FEMALE,
    TRANSGENDER_MALE,
    TRANSGENDER_MAN,
    TRANSGENDER_PERSON,
    TRANSGENDER_WOMAN,
    TRANSMASCULINE,
    TRANSSEXUAL,
    TRANSSEXUAL_FEMALE,
    TRANSSEXUAL_MALE,
    TRANSSEXUAL_MAN,
    TRANSSEXUAL_PERSON,
    TRANSSEXUAL_WOMAN,
    TRANS_FEMALE,
    TRANS_MALE,
    TRANS_MAN,
    TRANS_PERSON,
    TRANS_STAR,
    TRANS_STAR_FEMALE,
    TRANS_STAR_MALE,
    TRANS_STAR_MAN,
    TRANS_STAR_PERSON,
    TRANS_STAR_WOMAN,
    TRANS_WOMAN,
    TWO_DASH_SPIRIT,
    TWO_SPIRIT,
    UNKNOWN;

    /**
     * The empty companion object lets extension functions be declared on Gender.Companion.
     */
    companion object
}
