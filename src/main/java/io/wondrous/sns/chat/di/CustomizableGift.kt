/*
 * Groups the customizable-gift component marker and a module whose UNSET constant is zero.
 */
package io.wondrous.sns.chat.di

interface CustomizableGift {

    interface Component

    object Module {
        const val UNSET = 0
    }
}
