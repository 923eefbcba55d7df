package de.jalrovik.easytracking

/**
 * A map of the tracker classnames by platform_name
 */
val trackerClassNames = mapOf(
        "googleAnalytics" to "de.jalrovik.easytracking.googleanalytics.GoogleAnalyticsTracker",
        "ivw" to "de.jalrovik.easytracking.infonline.IVWTracker",
        "oewa" to "de.jalrovik.easytracking.infonline.OewaTracker",
        "mixpanel" to "de.jalrovik.easytracking.mixpanel.MixpanelTracker",
        "nielsen" to "de.jalrovik.easytracking.nielsen.NielsenTracker",
        "nurago" to "de.jalrovik.easytracking.nurago.NuragoTracker"
)
