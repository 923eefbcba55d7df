/*
 * Declares an abstract injector taking SnsFirebaseMessagingService.InnerDeps, plus an empty nested
 * abstract Builder.
 */
package io.wondrous.sns.push.fcm.di

import io.wondrous.sns.push.fcm.SnsFirebaseMessagingService

internal abstract class FirebasePushComponent {

    internal abstract fun inject(deps: SnsFirebaseMessagingService.InnerDeps)

    internal abstract class Builder

    companion object
}
