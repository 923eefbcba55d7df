/*
 * Declares a broadcast chat's operations as RxJava types. Single covers one-off lookups, sends and
 * clears. Flowable of LiveQueryEvent covers the three live streams, which are keyed by chat name.
 */
package io.wondrous.sns.data;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.wondrous.sns.data.model.BadgeInfo;
import io.wondrous.sns.data.model.CustomizableGift;
import io.wondrous.sns.data.model.LiveQueryEvent;
import io.wondrous.sns.data.model.SnsChat;
import io.wondrous.sns.data.model.SnsChatMessage;

/**
 * A broadcast's chat: its participants, messages and gifts, live.
 */
public interface ChatRepository {

    Single<BadgeInfo> getChatRoom(String objectId, String chatName);

    Flowable<LiveQueryEvent<SnsChatMessage>> observeChatMessages(String chatName);

    Flowable<LiveQueryEvent<CustomizableGift>> observeChatUpdates(String chatName);

    /**
     * Streams BadgeInfo events, not SnsChatMessage items.
     */
    Flowable<LiveQueryEvent<BadgeInfo>> getChatMessages(String chatName);

    Single<SnsChatMessage> sendChatMessage(String groupName, String message);

    Single<SnsChat> getChatUser(String chatName);

    Single<Object> clearChatHistory(String groupName);
}
