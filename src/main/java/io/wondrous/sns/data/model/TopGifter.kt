package io.wondrous.sns.data.model

/**
 * A streamer's top gifter, shown by the gifter's profile.
 */
data class TopGifter(val user: Profile)
