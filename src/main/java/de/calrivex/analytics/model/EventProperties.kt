/*
 * Lists the property keys that are attached to analytics events. Each constant holds the camelCase
 * key string that is sent.
 */
package de.calrivex.analytics.model

enum class EventProperties(val propertyName: String) {
    /**
     * Only the key strings are defined here. Nothing in this enum ties a key to a particular
     * Event, so any key can go with any event.
     */
    FORMAT_ID("formatId"),
    FORMAT_TITLE("formatTitle"),
    TARGET_SCREEN_NAME("targetScreenName"),
    TARGET_FORMAT_TITLE("targetFormatTitle"),
    TARGET_FORMAT_ID("targetFormatId"),
    TARGET_CONTENT_TITLE("targetContentTitle"),
    TARGET_CONTENT_ID("targetContentId"),
    TARGET_CHANNEL_NAME("targetChannelName"),
    LANE_NAME("laneName"),
    LANE_POSITION("lanePosition"),
    TEASER_POSITION("teaserPosition"),
    TEASER_NAME("teaserName"),
    NUMBER_OF_TEASERS("numberOfTeasers"),
    TEASER_TRACKING_ID("teaserTrackingId"),
    LANE_TRACKING_ID("laneTrackingId"),
    LINKOUT_LABEL("linkoutLabel"),
    TARGET_URL("targetUrl"),
    NAVIGATION_LABEL("navigationLabel"),
    NAVIGATION_LEVEL("navigationLevel")
}
