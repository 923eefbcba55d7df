/*
 * Holds a profile's first name and about text, either possibly null.
 */
package io.wondrous.sns.miniprofile

data class MiniProfileAboutModel(
    val firstName: String?,
    val about: String?
)
