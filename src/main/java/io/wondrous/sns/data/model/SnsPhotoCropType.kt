package io.wondrous.sns.data.model

/**
 * How a profile query asks for its photos to be cropped ([io.wondrous.sns.data.ProfileQuery]); no
 * file names a crop type, so a query leaves it unset.
 */
enum class SnsPhotoCropType
