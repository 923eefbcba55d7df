package io.wondrous.sns.followers.di

/**
 * Contains dagger components specifically for the Followers screen
 */
interface Followers {
    /**
     * Nested under Followers so this Module and Component stay distinct from the Following
     * screen's.
     */
    @dagger.Module
    object Module {
        const val DEFAULT_VALUE = 0
    }

    @dagger.Component
    interface Component
}
