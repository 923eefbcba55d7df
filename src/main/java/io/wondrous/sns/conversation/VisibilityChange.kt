package io.wondrous.sns.conversation

/**
 * Wrapper class for notifying visibility changes. If `isWithAnimation` is `true` change needs to be done with animation.
 */
class VisibilityChange(
    val isVisible: Boolean,
    val isWithAnimation: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibilityChange) return false

        if (isVisible != other.isVisible) return false
        if (isWithAnimation != other.isWithAnimation) return false

        return true
    }

    /**
     * Yields 0, 1, 31 or 32, one distinct hash for each of the four flag combinations.
     */
    override fun hashCode(): Int {
        var result = if (isVisible) 1 else 0
        result = 31 * result + (if (isWithAnimation) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "VisibilityChange(isVisible=$isVisible, isWithAnimation=$isWithAnimation)"
    }
}
