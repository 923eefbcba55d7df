/*
 * Declares a component interface whose nested Module holds a zero constant.
 */
package io.wondrous.sns.challenges.bottomsheet.di

interface ChallengesBottomSheetComponent {
    object Module {
        const val DEFAULT_VALUE = 0
    }
}
