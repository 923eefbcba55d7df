package io.wondrous.sns.data.model;

import androidx.annotation.Nullable;

import io.wondrous.sns.data.model.metadata.BroadcastMetadataResponse;

/**
 * A live broadcast (video) as the live library shows and joins it.
 */
public interface Broadcast {

    /**
     * The id of the broadcast's object on the server.
     */
    String getObjectId();

    /**
     * The same id as {@link #getObjectId()}.
     */
    default String getId() {
        return getObjectId();
    }

    /**
     * The id of the broadcast's stream, used for heartbeats and the video channel.
     */
    @Nullable
    String getBroadcastId();

    /**
     * The streamer's details, when loaded.
     */
    @Nullable
    SnsUserDetails getUserDetails();

    /**
     * The streamer: the same details as {@link #getUserDetails()}.
     */
    @Nullable
    default SnsUserDetails getBroadcaster() {
        return getUserDetails();
    }

    /**
     * Whether the broadcast is live now.
     */
    boolean isActive();

    /**
     * What the streamer wrote about the broadcast, when the source serves one.
     */
    @androidx.annotation.Nullable
    default String getStreamDescription() {
        return null;
    }

    /**
     * How many viewers are watching.
     */
    int getViewersCount();

    /**
     * The broadcast's metadata (the features it runs), when it was loaded with the broadcast.
     */
    @Nullable
    default BroadcastMetadataResponse getMetadata() {
        return null;
    }
}
