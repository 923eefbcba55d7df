package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.battles.SnsTag

/**
 * Metadata describing a video that is being started
 *
 * @param snsVideoId the id of the viewing video session
 * @param distanceInKm the distance from the current location to the video streamer
 * @param isFollowing if the broadcaster is being followed by us
 * @param battleTag The tag of the ongoing battle, if any
 * @param isBattle Boolean value to indicate if an ongoing battle is live
 * @param isPoll Boolean value to indicate if live video has a poll set
 * @param isNextDateGame Boolean value to indicate if live video has a next date game
 * @param isNextGuest Boolean value to indicate if live video has a next guest
 * @param isBlindDateModeActivated Boolean value to indicate if 1 to 1 video has a “blinded date"
 * @param isFeaturedModeActivated Boolean value to indicate if 1 to 1 video is in featured mode
 * @param isDateNightModeActivated Boolean value to indicate if 1 to 1 video is in “date night”
 * @param isTrendingContestLeader is from trending contest leader
 * @param source the source where this initiated
 */
public data class VideoMetadata(
    @JvmField public val snsVideoId: String,
    @JvmField public val distanceInKm: Float,
    @JvmField public val isFollowing: ChallengesOnboardingState,
    @JvmField public var battleTag: SnsTag?,
    @JvmField public val isBattle: Boolean,
    @JvmField public val isPoll: Boolean,
    @JvmField public val isNextDateGame: Boolean,
    @JvmField public val isNextGuest: Boolean,
    @JvmField public val isBlindDateModeActivated: Boolean,
    @JvmField public val isFeaturedModeActivated: Boolean,
    @JvmField public val isDateNightModeActivated: Boolean,
    @JvmField public val source: String?,
    @JvmField public val favoritesCount: Int,
    @JvmField public val isTrendingContestLeader: Boolean = false,
    @JvmField public val isRecommendation: Boolean = false,
    @JvmField public val mlName: String?,
    @JvmField public val mlScore: Float?,
    public val correlationId: String?,
    public val correlationSource: String?
) {

    /**
     * Builder for the many-argument constructor. Every flag starts false, and the nullable fields
     * start null.
     */
    public class Builder(public val snsVideoId: String) {
        /**
         * Stays -1 unless assigned, so readers of distanceInKm must allow a negative value.
         */
        public var distanceKm: Float = -1f
        public var followingStatus: ChallengesOnboardingState = ChallengesOnboardingState.DEFAULT
        public var battleTag: SnsTag? = null
        public var isBattle: Boolean = false
        public var isPoll: Boolean = false
        public var isNextDateGame: Boolean = false
        public var isNextGuest: Boolean = false
        public var isBlindDateModeActivated: Boolean = false
        public var isFeaturedModeActivated: Boolean = false
        public var isDateNightModeActivated: Boolean = false
        public var source: String? = null
        /**
         * Stays -1 unless assigned, so favoritesCount can be negative.
         */
        public var favoritesCount: Int = -1
        public var isTrendingContestLeader: Boolean = false
        public var isRecommendation: Boolean = false
        public var mlName:String? = null
        public var mlScore:Float? = null
        public var correlationId:String? = null
        public var correlationSource:String? = null

        /**
         * Arguments are positional and must follow the constructor's parameter order. Many
         * neighbours are Boolean, so a swap still compiles and silently misplaces a flag.
         */
        public fun build(): VideoMetadata = VideoMetadata(
                snsVideoId, distanceKm, followingStatus, battleTag, isBattle, isPoll, isNextDateGame, isNextGuest,
                isBlindDateModeActivated, isFeaturedModeActivated, isDateNightModeActivated, source, favoritesCount,
                isTrendingContestLeader,isRecommendation,mlName,mlScore,correlationId,correlationSource
        )
    }
}
