/*
 * Empty interface holding only an empty abstract Builder class and a companion object.
 */
package io.wondrous.sns.push.live.di

interface SnsLivePushComponent {
    abstract class Builder {
    }

    companion object
}
