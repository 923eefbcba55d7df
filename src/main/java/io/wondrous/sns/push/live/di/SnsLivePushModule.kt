/*
 * Empty interface whose only member is an empty companion object.
 */
package io.wondrous.sns.push.live.di

interface SnsLivePushModule {
    companion object {

    }
}
