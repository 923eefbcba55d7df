package follow

/**
 * Whether the viewer follows the streamer of a broadcast page: [DEFAULT] until the follow state
 * has been fetched or restored.
 */
enum class FollowState {
    TRUE,
    FALSE,
    DEFAULT;

    /** [DEFAULT] counts as not following. */
    fun toBoolean() = this == TRUE

    companion object {
        @JvmStatic
        fun from(following: Boolean) = if (following) TRUE else FALSE
    }
}
