/*
 * Nests an empty component marker and a module exposing a zero default value.
 */
package io.wondrous.sns.mysterywheel

interface GameGift {
    interface Component
    object GameGiftModule {
        const val DEFAULT_VALUE = 0
    }
}
