/*
 * Maps each screen to the name tracked for it. STREAM's tracked name is in German, unlike the
 * English names of the others.
 */
package de.calrivex.analytics.model

enum class Screen(val screenName: String) {
    WELCOME("Welcome"),
    LINKOUT("Linkout"),
    HOME("Home"),
    LIVE("Live"),
    FORMAT_DETAIL("Format Detail"),
    ALL_SHOWS("All Shows"),
    PROFILE("Profile"),
    VOTING("Voting"),
    STREAM("Videodetailseite")
}
