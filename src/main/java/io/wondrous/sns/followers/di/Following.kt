package io.wondrous.sns.followers.di

/**
 * Contains dagger components specifically for the Following screen
 */
interface Following {
    /**
     * Nested under Following so this Module and Component stay distinct from the Followers
     * screen's.
     */
    @dagger.Module
    object Module {
        const val DEFAULT_VALUE = 0
    }

    @dagger.Component
    interface Component
}
