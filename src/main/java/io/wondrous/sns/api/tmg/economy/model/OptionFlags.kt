package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * Both fields have defaults, so a no-argument construction is possible.
 */
data class OptionFlags(
    @b_2("giftDialog") val showGiftConfirmation: Boolean = false,
    @b_2("giftRevealAnimationIndex") val giftRevealAnimationIndex: Int = 0
) {

    companion object {
        /**
         * Exposed as a static field for Java callers; all its values are immutable, so sharing one
         * instance is fine.
         */
        @JvmField
        val defaultInstance = OptionFlags()
    }
}
