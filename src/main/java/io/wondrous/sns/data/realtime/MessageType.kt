/*
 * Maps realtime message types to the string identifiers used by the API, and back again. Lookup
 * scans the constants in declaration order. Where several constants share a string, the earliest
 * one wins, and any unmatched string falls back to UNKNOWN.
 */
package io.wondrous.sns.data.realtime

/**
 * The apiValue strings are not unique: the NEXT_DATE and NEXT_GUEST families share eight values,
 * such as "started", "queueUpdate" and "endAsContestant".
 */
enum class MessageType(private val apiValue: String) {
    CONNECTED("connection"),
    PUBLISH("publish"),
    GUEST_SETTINGS_CHANGED("guest.settings-changed"),
    BATTLE_CREATED("created"),
    BATTLE_ENDED("battleEnd"),
    BATTLE_NEW_CHALLENGE("newChallenge"),
    BATTLE_CANCEL_CHALLENGE("cancelChallenge"),
    BATTLE_VOTE("vote"),
    BATTLE_ROUND_START("roundStart"),
    BATTLE_STATUS_UPDATE("statusUpdate"),
    BATTLE_BROADCAST_UPDATE("broadcastUpdate"),
    BATTLE_TOP_FANS("topFans"),
    BATTLE_REMATCH("rematch"),
    CHALLENGES_PROGRESS_CHANGED("challenge.progressChanged"),
    CHALLENGE_COMPLETED("challenge.completed"),
    LEVELS_STREAMER_LEVEL_CHANGED("streamer.level-changed"),
    LEVELS_STREAMER_SP_CHANGED("streamer.sp-changed"),
    LEVELS_VIEWER_LEVEL_CHANGED("viewer.level-changed"),
    LEVELS_VIEWER_XP_CHANGED("viewer.xp-changed"),
    LEVELS_VIEWER_BOOST_ACTIVATED("viewer.boost-activated"),
    LEVELS_STREAMER_BOOST_ACTIVATED("streamer.boost-activated"),
    INVENTORY_ITEMS_CHANGED("changed"),
    VIDEO_CALL_CALL("call"),
    VIDEO_CALL_ACCEPT_CALL("accept_call"),
    VIDEO_CALL_LEAVE("leave"),
    VIDEO_CALL_CANCEL("cancel"),
    VIDEO_CALL_REJECT("reject"),
    VIDEO_CALL_TIMEOUT("timeout"),
    VIDEO_CALL_GIFT("gift"),
    VIDEO_CALL_END("end"),
    VIDEO_FEATURE_ENABLED("featureEnabled"),
    VIDEO_FEATURE_DISABLED("featureDisabled"),
    NEXT_DATE_GAME_STARTED("started"),
    NEXT_DATE_GAME_UPDATED("updated"),
    NEXT_DATE_GAME_ENDED("ended"),
    NEXT_DATE_QUEUE_UPDATED("queueUpdate"),
    NEXT_DATE_START_AS_CONTESTANT("startAsContestant"),
    NEXT_DATE_CONTESTANT_TOKEN("startAsContestantWithToken"),
    NEXT_DATE_END_AS_CONTESTANT("endAsContestant"),
    NEXT_DATE_MATCH("dateMatch"),
    NEXT_DATE_QUEUE_UPDATE_PERSONAL("queueUpdatePersonal"),
    NEXT_DATE_LOVE_METER_UPDATED("loveOmeterUpdated"),
    NEXT_GUEST_GAME_STARTED("started"),
    NEXT_GUEST_GAME_UPDATED("updated"),
    NEXT_GUEST_GAME_ENDED("ended"),
    NEXT_GUEST_QUEUE_UPDATE("queueUpdate"),
    NEXT_GUEST_START_AS_CONTESTANT("startAsContestant"),
    NEXT_GUEST_CONTESTANT_TOKEN("startAsContestantWithToken"),
    NEXT_GUEST_END_AS_CONTESTANT("endAsContestant"),
    NEXT_GUEST_QUEUE_UPDATE_PERSONAL("queueUpdatePersonal"),
    NEXT_GUEST_FAVORITE_UPDATE_PERSONAL("favoriteUpdatePersonal"),
    PROMOTIONS_LIVE_BONUS("rewardPromotion"),
    POLL_CREATED("pollCreated"),
    POLL_ENDED("pollEnded"),
    POLL_VOTED("pollVoted"),
    /**
     * UNKNOWN is also matched directly by the string "unknown", not only used as the fallback.
     */
    UNKNOWN("unknown"),
    CONTESTS_POSITION_CHANGED("leaderboard.position-changed"),
    GOAL_CANCELED("goalCanceled"),
    GOAL_CREATED("goalCreated"),
    GOAL_SUCCESSFUL("goalSuccess"),
    GOAL_UPDATED("goalUpdate"),
    SHARED_CHAT_UPDATE("inbox.update"),
    CUSTOMIZABLE_GIFT("gift.send")
    ;

    fun getApiValue(): String = apiValue

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): MessageType {
            return values().firstOrNull { type -> type.getApiValue() == apiValue }
                    ?: UNKNOWN
        }
    }
}
