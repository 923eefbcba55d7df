package io.wondrous.sns.data.config

/**
 * What opens when a user in the bouncers list is tapped: the mini profile (as the bouncers list
 * shows it) or the full profile. No file names the values; these are the two views the list can
 * open.
 */
enum class ClickOnUserDisplay {
    MINI_PROFILE,
    PROFILE
}
