/*
 * Names the tracked analytics events. The three teaser-opening entries all send the same name,
 * "Teaser Click".
 */
package de.calrivex.analytics.model

enum class Event(val eventName: String) {
    OPEN_SHOW_DETAILS("Teaser Click"),
    OPEN_VOTING("Teaser Click"),
    OPEN_LIVESTREAM("Teaser Click"),
    APP_OPEN("App Open"),
    LINKOUT_CLICK("Linkout Click"),
    NAVIGATION_CLICK("Navigation Click"),
}
