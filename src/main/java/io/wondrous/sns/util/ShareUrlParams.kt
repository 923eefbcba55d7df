/*
 * Holds the user id and optional user name for sharing, compared by value.
 */
package io.wondrous.sns.util

class ShareUrlParams(val userId: String, val userName: String? = null) {

    /**
     * An empty userId throws IllegalArgumentException at construction.
     */
    init {
        if (userId.isEmpty()) {
            throw IllegalArgumentException("userId is required for sharing!")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareUrlParams) return false

        if (userId != other.userId) return false
        if (userName != other.userName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        // A null userName adds 0, which agrees with equals treating two null names as equal.
        result = 31 * result + (userName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareUrlParams(userId=$userId, userName=$userName)"
    }
}
