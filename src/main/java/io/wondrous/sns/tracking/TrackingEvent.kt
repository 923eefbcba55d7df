/*
 * Lists the analytics events this package can report, pairing each enum constant with the display
 * string sent as its event name. Through AnalyticsEvent, getEventName returns that string and
 * getEventId returns the constant's Kotlin name, so each event carries two identifiers that change
 * independently. Renaming a constant changes its id but not its name, and editing a string changes
 * its name but not its id.
 */
package io.wondrous.sns.tracking


/**
 * Constants which describe the tracked event names
 */
enum class TrackingEvent private constructor(private val eventName: String) : AnalyticsEvent {
    /**
     * Display strings are reported exactly as written, so their spacing, casing and punctuation
     * are part of the value that analytics receives.
     */
    ANNOUNCEMENT_ITEM_CLICK("Announcement Item Click"),
    LIVE_VIEW_BROADCAST("View Broadcast"),
    LIVE_VIEW_BROADCAST_DETAILED("View Broadcast Detailed"),
    LIVE_VIEW_BROADCAST_DETAILED_END("View Broadcast Detailed End"),
    LIVE_VIDEO_SWITCH("Live Video Switch"),
    LIVE_START_BROADCAST("Start Broadcast"),
    LIVE_BROADCASTER_BROADCASTING("Broadcaster Broadcast"),
    LIVE_BROADCAST_ENDED_FOR_VIEWER("Audience Broadcast Ended"),
    LIVE_BROADCAST_ENDED_FOR_BROADCASTER("Broadcaster Ended"),
    LIVE_BROADCAST_ENDED_FOR_GUEST("Broadcast Ended For Guest"),
    LIVE_BROADCAST_VIEWERS("Broadcast Viewers"),
    CHAT_SENT("Chat Sent"),
    /**
     * These four names are lowercase, unlike most others here, and getEventName returns them
     * unchanged, so anything matching on the reported name must use the same casing.
     */
    CONNECTION_INTERRUPTED("connection interrupted"),
    CONNECTION_LOST("connection lost"),
    RECONNECTED("reconnected"),
    JOIN_TIMED_OUT("join timed out"),
    EVENT_RIBBON_TAP("Event Ribbon Tap"),
    EVENT_RIBBON_FEEDBACK_TAP("Event Ribbon Feedback Tap"),
    GENERIC("Video TrackingEvent"),
    GIFT_SENT("Gift Sent"),
    HEARTS_SENT("Hearts Sent"),
    UNSUPPORTED_CHAT_MESSAGE_TYPE("Unsupported chat messag type received"),
    DUPLICATE_CHAT_MESSAGE_SENT("Duplicate Chat Message Sent"),
    LIVE_FOLLOWING("People I Follow"),
    LIVE_FOLLOWERS("My Followers"),
    UNFOLLOWED("Unfollows from PIF List"),
    REMOVE_BOUNCER("Remove bouncer from PIF List"),
    ME_RECEIVED_DIAMONDS("Me Received Diamonds"),
    ME_RECEIVED_GIFT("Me Received Gift"),
    LIVE_PHOTO_SENT("Live Photo Sent"),
    VIEWER_OPEN_SHARE_PROMPT("Viewer Open Share Prompt"),
    STREAMER_OPEN_SHARE_PROMPT("Streamer Open Share Prompt"),
    /**
     * This name uses underscores instead of spaces and is reported with them.
     */
    CLICK_LINK_STREAMER_OFFLINE("Click_Link_Streamer_Offline"),
    DISPLAY_FAVORITE_PROMPT("Display Favorite Prompt"),
    FAVORITED_AFTER_PROMPT("Favorited After Prompt"),
    MESSAGE_TO_FANS_SENT("Message to fans sent"),
    /**
     * Here the id and the name use different words: FAVORITE_BLAST_SENT reports the name
     * streamers_sent_blast. A search by id and a search by name therefore look for different
     * strings.
     */
    FAVORITE_BLAST_SENT("streamers_sent_blast"),
    FAVORITE_BLAST_FAILED("favorite_blast_failed"),
    BROADCAST_CHAT_MESSAGE_SENT("Broadcast Chat Message Sent"),
    BROADCAST_HEARTBEAT("Broadcast Heartbeat"),
    BROADCAST_VIEWER_HEARTBEAT("Broadcast Viewer Heartbeat"),
    BROADCAST_GUEST_HEARTBEAT("Broadcast Guest Heartbeat"),
    BROADCAST_FACESMOOTHING("Broadcast Face Smoothing"),
    BROADCAST_START_ERROR("Broadcast Start Error"),
    BROADCAST_VIEW_ERROR("Broadcast View Error"),
    BROADCAST_USER_LEFT("User Left Before Broadcast Started"),
    BROADCAST_START_SOURCE("Broadcast Start From Source"),
    BROADCAST_VIEW_SOURCE("Broadcast View From Source"),
    BROADCAST_VIEWER_FOLLOWED("Viewer Followed Broadcaster"),
    BROADCAST_GUEST_STARTED("Guest Broadcast Started"),
    BROADCAST_BOUNCER_ADDED("Broadcast Bouncer Added"),
    BROADCAST_BOUNCER_REMOVED("Broadcast Bouncer Removed"),
    BROADCAST_BOUNCER_KICK_USER("Broadcast Bouncer Kicked User"),
    BROADCAST_VIEWER_SHARE("Broadcast Shared By Viewer"),
    BROADCAST_RECORD_START("Broadcast Screen Record Start"),
    BROADCAST_RECORD_END("Broadcast Screen Record End"),
    BROADCAST_DIAMONDS("Broadcast Diamonds Received"),
    FEED_TAB_CLICKED("Live Feed Tab Clicked"),
    OPENED_STREAMER_PROFILE("Opened Streamer Profile"),
    STREAMER_TOOLS_OPENED_MENU("Streamer Tools Menu"),
    STREAMER_TOOLS_OPENED_DIAMONDS("Streamer Tools Menu Diamonds"),
    STREAMER_TOOLS_OPENED_FAVORITES("Streamer Tools Menu Favorites"),
    STREAMER_TOOLS_OPENED_BLOCKED_USERS("Streamer Tools Menu Block List"),
    STREAMER_TOOLS_OPENED_BOUNCERS("Streamer Tools Menu Bouncers"),
    STREAMER_TOOLS_OPENED_TOP_FANS("Streamer Tools Menu Top Fans"),
    STREAMER_TOOLS_OPENED_STREAM_HISTORY("Open Streamer Broadcast History"),
    STREAMER_TOOLS_OPENED_STREAMER_LEVEL_PROGRESS("Streamer Tools Menu Streamer Level Progress"),
    TOOLS_MENU_OPENED_MENU("Tools Menu"),
    TOOLS_MENU_ITEM_INTERACTION("Tools Menu Item Interaction"),
    MAGIC_MENU_OPENED("Magic Menu Opened"),
    MAGIC_MENU_MASKS_OPENED("Masks Menu Opened"),
    MAGIC_MENU_BACKGROUNDS_OPENED("Backgrounds Menu Opened"),
    MAGIC_MENU_GESTURES_OPENED("Gestures Menu Opened"),
    FACEMASK_SELECTED("Mask Selected"),
    BACKGROUND_SELECTED("Background Selected"),
    GESTURE_SELECTED("Gesture Selected"),
    /**
     * The whole sentence is the event name that getEventName returns.
     */
    BATTLE_ENDED_BY_CLIENT("A battle was ended by the Android client, investigate if BattlesEnd stream messages are dropped"),
    FREE_GIFT_DISPLAYED("Free gift displayed"),
    FREE_GIFT_SENT("Free gift sent"),
    EARN_CREDITS_OPENED("Earn Credits displayed"),
    STANDARD_GIFT_DISPLAYED("Standard gift displayed"),
    STANDARD_GIFT_SENT("Standard gift sent"),
    LIVE_OPENED_GIFT_MENU("Opened gift menu in LIVE"),
    GIFT_MENU_OPENED_FROM_VIDEO_CALL("Opened gift menu in Video Call"),
    GIFT_MENU_OPENED_FROM_BATTLES("Opened gift menu in Battles"),
    GIFT_MENU_OPENED_FROM_CHAT("Opened gift menu in Chat"),
    GIFT_MENU_OPENED_FROM_GUEST("Opened gift menu for Guest"),
    LIVE_OPENED_BUY_CURRENCY_SCREEN("Opened buy currency screen in LIVE"),
    LIVE_MARQUEE_NOT_ENOUGH_ITEMS("Live Marquee - Not Enough Results to Display"),
    NEARBY_MARQUEE_NOT_ENOUGH_ITEMS("Nearby Marquee - Not Enough Results to Display"),
    BOTW_OPENED_LEADERBOARD_SCREEN("Botw opened from leaderboard"),
    BOTW_OPENED_MINIPROFILE_SCREEN("Botw opened from miniprofile"),
    PAYMENT_CONFIG_MISSING_WEBVIEW_URL("Payment config missing webview URL"),
    INBOX_REQUEST_DELETED("Inbox Request was deleted"),
    INBOX_REQUEST_VIEWED("Inbox Request was viewed"),
    INBOX_REQUEST_REPLIED("Inbox Request got replied to"),
    INBOX_REQUEST_READ("Inbox Request was Read"),
    SOCIAL_MEDIA_CLICKS("Social Media Clicks"),
    /**
     * These four settings events have ids ending in _TAPPED but names ending in "Settings
     * Changed", so the id and the reported name word the same action differently.
     */
    GIFT_AUDIO_SETTING_TAPPED("giftAudio Settings Changed"),
    HEARTS_SETTING_TAPPED("hearts Settings Changed"),
    STREAM_MIRRORING_SETTING_TAPPED("streamMirroring Settings Changed"),
    MERGE_BATTLE_CHAT_TAPPED("mergeBattleChat Settings Changed"),
    MUTE_TAPPED("Mute Tapped"),
    SCHEDULED_SHOWS_TAB_SELECTED("Scheduled Shows tab selected"),
    SCHEDULED_SHOWS_ACTION_CLICKED("Scheduled Shows action clicked"),
    SCHEDULED_SHOWS_LIVE_OPENED("Scheduled Shows live opened"),
    SCHEDULED_SHOWS_BROADCAST_STARTED("Scheduled Shows broadcast started"),
    SCHEDULED_SHOWS_CALENDAR_CLICKED("Scheduled Shows calendar clicked"),
    LIVE_ONBOARDING_STREAMER_STEP_COMPLETED("Streamer Onboarding step completed"),
    LIVE_ONBOARDING_VIEWER_STEP_COMPLETED("Viewer Onboarding step completed"),
    LIVE_ONBOARDING_NUE_STEP_COMPLETED("Nue Onboarding step completed"),
    LIVE_FACE_DETECTION_EVENT("Streamer face detection on/off"),
    CONSUMABLES_ITEM_USED("Consumables item used"),
    BROADCAST_IMPRESSIONS("Broadcast Impressions Tracked"),
    /**
     * The semicolon ends the constant list, as Kotlin requires before an enum's member
     * declarations. New constants go above it, or the semicolon moves onto the new last constant.
     */
    SCREEN_VIEW_TRANSITION("Screen View Transition Tracked");

    /**
     * Returns the constructor's display string, which is what is reported as the event name.
     */
    override fun getEventName() = eventName

    /**
     * Returns the enum's built-in name, the constant identifier such as LIVE_VIEW_BROADCAST rather
     * than the display string. It is unique per constant and does not change when the display
     * string is edited.
     */
    override fun getEventId() = name

    /**
     * The empty companion object gives code a TrackingEvent.Companion receiver for extension
     * functions. It declares no members itself.
     */
    companion object
}
