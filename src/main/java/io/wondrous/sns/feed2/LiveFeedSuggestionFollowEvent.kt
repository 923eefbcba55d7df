/*
 * Immutable event carrying a user id and whether that user is now followed. Equality and hashing
 * use both fields, so two events for the same user differ only by follow state.
 */
package io.wondrous.sns.feed2

class LiveFeedSuggestionFollowEvent(
    val userId: String,
    val isFollowed: Boolean
) {
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is LiveFeedSuggestionFollowEvent -> false
        userId != other.userId -> false
        isFollowed != other.isFollowed -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = (31 * result) + (if (isFollowed) 1 else 0)
        return result
    }

    override fun toString() = "LiveFeedSuggestionFollowEvent(userId=$userId, isFollowed=$isFollowed)"
}
