/*
 * Turns a realtime message JSON object into a typed message. It reads the string "type" field,
 * maps it through MessageType.fromApiValue, and hands the same object back to Gson's context to be
 * deserialized as the concrete class chosen for that type. Several types share one class; for
 * example, the five call-control types all become TmgVideoCallDataMessage. A type with no branch
 * yields TmgUnknownMessage. An exception thrown during the delegated deserialization yields
 * TmgErrorMessage, so those cases return a value instead of throwing.
 */
package io.wondrous.sns.data.tmg.converter

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonDeserializationContext
import io.wondrous.sns.data.messages.TmgBattleBroadcastMessage
import io.wondrous.sns.data.messages.TmgBattleChallengeCancelledMessage
import io.wondrous.sns.data.messages.TmgBattleChallengeMessage
import io.wondrous.sns.data.messages.TmgBattleCreatedMessage
import io.wondrous.sns.data.messages.TmgBattleEndMessage
import io.wondrous.sns.data.messages.TmgBattleStartMessage
import io.wondrous.sns.data.messages.TmgBattleStatusMessage
import io.wondrous.sns.data.messages.TmgBattleTopFansListMessage
import io.wondrous.sns.data.messages.TmgBattleVoteMessage
import io.wondrous.sns.data.messages.TmgBattlesRematchMessage
import io.wondrous.sns.data.messages.TmgChallengeCompletedMessage
import io.wondrous.sns.data.messages.TmgChallengesProgressChangedMessage
import io.wondrous.sns.data.messages.TmgCustomizableGiftMessageResponse
import io.wondrous.sns.data.messages.TmgErrorMessage
import io.wondrous.sns.data.messages.TmgFeatureMessage
import io.wondrous.sns.data.messages.TmgGenericRealTimeMessage
import io.wondrous.sns.data.messages.TmgGoalUpdateMessage
import io.wondrous.sns.data.messages.TmgGuestSettingsChangedMessage
import io.wondrous.sns.data.messages.TmgInventoryChangedMessage
import io.wondrous.sns.data.messages.TmgLevelsStreamerBoostActivatedMessage
import io.wondrous.sns.data.messages.TmgLevelsStreamerLevelChangedMessage
import io.wondrous.sns.data.messages.TmgLevelsStreamerPointsChangedMessage
import io.wondrous.sns.data.messages.TmgLevelsViewerBoostActivatedMessage
import io.wondrous.sns.data.messages.TmgLevelsViewerLevelChangedMessage
import io.wondrous.sns.data.messages.TmgLevelsViewerPointsChangedMessage
import io.wondrous.sns.data.messages.TmgPollUpdateMessage
import io.wondrous.sns.data.messages.TmgPromotionsLiveBonusMessage
import io.wondrous.sns.data.messages.TmgRealtimeSharedChatMessage
import io.wondrous.sns.data.messages.TmgUnknownMessage
import io.wondrous.sns.data.messages.TmgUserContestChangedMessage
import io.wondrous.sns.data.messages.TmgVideoCallDataMessage
import io.wondrous.sns.data.messages.TmgVideoCallGiftMessage
import io.wondrous.sns.data.messages.TmgVideoCallLeaveMessage
import io.wondrous.sns.data.realtime.MessageType
import java.lang.reflect.Type

/**
 * Registered with Gson for TmgGenericRealTimeMessage, it never reads typeOfT, so the resulting
 * class depends only on the "type" field of the JSON.
 */
internal class RealtimeMessageDeserializer : JsonDeserializer<TmgGenericRealTimeMessage> {
    override fun deserialize(element: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TmgGenericRealTimeMessage {
        // asJsonObject throws if the element is not a JSON object, and this line sits outside the
        // try, so such input propagates out of deserialize rather than becoming a TmgErrorMessage.
        val json = element.asJsonObject

        // A missing "type" member gives null here, and calling asString on it throws; a
        // non-primitive value also makes asString throw, and both cases escape the try below.
        val typeString = json.get("type").asString
        val type = MessageType.fromApiValue(typeString)

        // Only the dispatch is guarded, so failures while Gson fills a concrete class are caught
        // here instead of being thrown out of this method.
        return try {
            when (type) {
                // Each branch passes the same JsonObject with a concrete class, so Gson uses
                // whatever adapter applies to that class, and the result is returned as the common
                // TmgGenericRealTimeMessage type.
                MessageType.BATTLE_CREATED -> context.deserialize<TmgBattleCreatedMessage>(json, TmgBattleCreatedMessage::class.java)
                MessageType.BATTLE_VOTE -> context.deserialize<TmgBattleVoteMessage>(json, TmgBattleVoteMessage::class.java)
                MessageType.BATTLE_ROUND_START -> context.deserialize<TmgBattleStartMessage>(json, TmgBattleStartMessage::class.java)
                MessageType.BATTLE_NEW_CHALLENGE -> context.deserialize<TmgBattleChallengeMessage>(json, TmgBattleChallengeMessage::class.java)
                MessageType.BATTLE_CANCEL_CHALLENGE -> context.deserialize<TmgBattleChallengeCancelledMessage>(json, TmgBattleChallengeCancelledMessage::class.java)
                MessageType.BATTLE_ENDED -> context.deserialize<TmgBattleEndMessage>(json, TmgBattleEndMessage::class.java)
                MessageType.BATTLE_STATUS_UPDATE -> context.deserialize<TmgBattleStatusMessage>(json, TmgBattleStatusMessage::class.java)
                MessageType.BATTLE_BROADCAST_UPDATE -> context.deserialize<TmgBattleBroadcastMessage>(json, TmgBattleBroadcastMessage::class.java)
                MessageType.BATTLE_TOP_FANS -> context.deserialize<TmgBattleTopFansListMessage>(json, TmgBattleTopFansListMessage::class.java)
                MessageType.BATTLE_REMATCH -> context.deserialize<TmgBattlesRematchMessage>(json, TmgBattlesRematchMessage::class.java)

                MessageType.CHALLENGES_PROGRESS_CHANGED -> context.deserialize<TmgChallengesProgressChangedMessage>(json, TmgChallengesProgressChangedMessage::class.java)
                MessageType.CHALLENGE_COMPLETED -> context.deserialize<TmgChallengeCompletedMessage>(json, TmgChallengeCompletedMessage::class.java)
                MessageType.GUEST_SETTINGS_CHANGED -> context.deserialize<TmgGuestSettingsChangedMessage>(json, TmgGuestSettingsChangedMessage::class.java)


                // Levels, inventory and promotion updates each have a dedicated class per type,
                // unlike the grouped video call, poll, feature and goal branches below.
                MessageType.LEVELS_STREAMER_SP_CHANGED -> context.deserialize<TmgLevelsStreamerPointsChangedMessage>(json, TmgLevelsStreamerPointsChangedMessage::class.java)
                MessageType.LEVELS_STREAMER_LEVEL_CHANGED -> context.deserialize<TmgLevelsStreamerLevelChangedMessage>(json, TmgLevelsStreamerLevelChangedMessage::class.java)
                MessageType.LEVELS_VIEWER_LEVEL_CHANGED -> context.deserialize<TmgLevelsViewerLevelChangedMessage>(json, TmgLevelsViewerLevelChangedMessage::class.java)
                MessageType.LEVELS_VIEWER_XP_CHANGED -> context.deserialize<TmgLevelsViewerPointsChangedMessage>(json, TmgLevelsViewerPointsChangedMessage::class.java)
                MessageType.LEVELS_VIEWER_BOOST_ACTIVATED -> context.deserialize<TmgLevelsViewerBoostActivatedMessage>(json, TmgLevelsViewerBoostActivatedMessage::class.java)
                MessageType.LEVELS_STREAMER_BOOST_ACTIVATED -> context.deserialize<TmgLevelsStreamerBoostActivatedMessage>(json, TmgLevelsStreamerBoostActivatedMessage::class.java)
                MessageType.INVENTORY_ITEMS_CHANGED -> context.deserialize<TmgInventoryChangedMessage>(json, TmgInventoryChangedMessage::class.java)
                MessageType.PROMOTIONS_LIVE_BONUS -> context.deserialize<TmgPromotionsLiveBonusMessage>(json, TmgPromotionsLiveBonusMessage::class.java)

                // Grouped branches map several types onto one class, so a consumer cannot tell
                // these types apart by the class of the result alone.
                MessageType.VIDEO_CALL_ACCEPT_CALL,
                MessageType.VIDEO_CALL_CALL,
                MessageType.VIDEO_CALL_CANCEL,
                MessageType.VIDEO_CALL_REJECT,
                MessageType.VIDEO_CALL_TIMEOUT -> context.deserialize<TmgVideoCallDataMessage>(json, TmgVideoCallDataMessage::class.java)

                MessageType.VIDEO_CALL_END,
                MessageType.VIDEO_CALL_LEAVE -> context.deserialize<TmgVideoCallLeaveMessage>(json, TmgVideoCallLeaveMessage::class.java)

                MessageType.VIDEO_CALL_GIFT -> context.deserialize<TmgVideoCallGiftMessage>(json, TmgVideoCallGiftMessage::class.java)
                MessageType.POLL_CREATED,
                MessageType.POLL_ENDED,
                MessageType.POLL_VOTED -> context.deserialize<TmgPollUpdateMessage>(json, TmgPollUpdateMessage::class.java)

                MessageType.VIDEO_FEATURE_DISABLED,
                MessageType.VIDEO_FEATURE_ENABLED -> context.deserialize<TmgFeatureMessage>(json, TmgFeatureMessage::class.java)

                MessageType.CONTESTS_POSITION_CHANGED -> context.deserialize<TmgUserContestChangedMessage>(json, TmgUserContestChangedMessage::class.java)

                MessageType.GOAL_CANCELED,
                MessageType.GOAL_CREATED,
                MessageType.GOAL_SUCCESSFUL,
                MessageType.GOAL_UPDATED -> context.deserialize<TmgGoalUpdateMessage>(json, TmgGoalUpdateMessage::class.java)
                // These are the last mapped types; every MessageType not matched by any branch
                // falls through to the else below and becomes a TmgUnknownMessage whose text names
                // the enum value.
                MessageType.SHARED_CHAT_UPDATE -> context.deserialize<TmgRealtimeSharedChatMessage>(json, TmgRealtimeSharedChatMessage::class.java)
                MessageType.CUSTOMIZABLE_GIFT -> context.deserialize<TmgCustomizableGiftMessageResponse>(json, TmgCustomizableGiftMessageResponse::class.java)

                else -> TmgUnknownMessage("Unable to handle type $type")
            }
        } catch (e: Exception) {
            // The error message keeps both the caught exception and the already-resolved type, so
            // a consumer can still tell which kind of message failed to parse.
            TmgErrorMessage(e, type)
        }
    }
}
