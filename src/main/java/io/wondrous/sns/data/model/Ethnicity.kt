package io.wondrous.sns.data.model

/**
 * A profile's ethnicity; NOT_SPECIFIED when the user chose none.
 */
enum class Ethnicity {
    ASIAN,
    BLACK,
    LATINO,
    MIDDLE_EASTERN,
    MULTIRACIAL,
    NATIVE_AMERICAN,
    OTHER,
    PACIFIC_ISLANDER,
    SOUTH_ASIAN,
    WHITE,
    NOT_SPECIFIED
}
