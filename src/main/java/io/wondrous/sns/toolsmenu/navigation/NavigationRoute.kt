/*
 * Defines the fixed set of destinations that a tools-menu click can lead to. Each is a singleton
 * object of a sealed class, so a when over routes can be checked for exhaustiveness, and each may
 * carry a tracking name.
 */
package io.wondrous.sns.toolsmenu.navigation

/**
 * trackingName defaults to null, so a route declared without an argument has no tracking name.
 */
sealed class NavigationRoute(val trackingName: String? = null) {

    object FANS : NavigationRoute("streamerStatsFans")
    object DIAMONDS : NavigationRoute("streamerStatsDiamonds")
    object STREAMER_HISTORY : NavigationRoute("streamerHistory")
    object STREAMER_RANK : NavigationRoute("streamerRank")

    object VIEWER_LEVEL : NavigationRoute("viewerLevel")
    object VIP : NavigationRoute("vip")
    object ITEMS : NavigationRoute("items")

    object SCHEDULE_SHOW : NavigationRoute("scheduleShow")
    object CHALLENGES : NavigationRoute("challenges")
    object TOP_GIFTERS : NavigationRoute("topGifters")

    object MY_USER_ID : NavigationRoute("myUserId")
    object MY_DETAILS : NavigationRoute("myDetails")
    object BOUNCERS : NavigationRoute("bouncers")
    object BLOCK_LIST : NavigationRoute("blockList")
    object FAVORITES : NavigationRoute("favorites")
    object MY_DATES : NavigationRoute("myDates")
    object SOCIAL_MEDIA : NavigationRoute("socialMedia")
    object SEND_FEEDBACK : NavigationRoute("sendFeedback")
    /**
     * These two routes have no tracking name, so code that reads trackingName must handle null for
     * them.
     */
    object TERMS_OF_SERVICE : NavigationRoute()
    object PARTNER_POLICY : NavigationRoute()

    /**
     * The tracking name "more" differs from the object name.
     */
    object OVERFLOW : NavigationRoute("more")
}
