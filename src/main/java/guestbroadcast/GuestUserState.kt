package guestbroadcast

/**
 * The state of the streamer's guest button; its ordinal is the level of the button's icon, and
 * NEW_REQUESTS (level 1) badges the overflow button while guest sits in the overflow menu.
 */
enum class GuestUserState {
    NONE,
    NEW_REQUESTS
}
