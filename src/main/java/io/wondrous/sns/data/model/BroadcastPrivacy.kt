package io.wondrous.sns.data.model

/** Who may watch a broadcast. */
enum class BroadcastPrivacy {
    PUBLIC,
    PRIVATE
}
