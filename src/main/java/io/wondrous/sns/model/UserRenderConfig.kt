package io.wondrous.sns.model

/**
 * This defines a list of user details that can be hidden when a user is rendered
 */
data class UserRenderConfig(val showGender: Boolean = true,
                            val showLocation: Boolean = true,
                            val showAge: Boolean = true,
                            val hideIfNotEnoughData: Boolean = true) {
    companion object {
        @JvmField
        val NONE = UserRenderConfig(showGender = false, showLocation = false, showAge = false, hideIfNotEnoughData = false)
    }
}
