/*
 * Declares an empty component interface and a module holding a zero constant.
 */
package io.wondrous.sns.follower_blast.di

interface FollowerBlast {

    interface Component

    object Module {
        const val DEFAULT_VALUE: Int = 0
    }
}
