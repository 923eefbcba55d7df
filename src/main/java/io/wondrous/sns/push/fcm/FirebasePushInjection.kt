package io.wondrous.sns.push.fcm

import android.content.Context
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.push.SnsPushLibrary
import io.wondrous.sns.push.fcm.di.FirebasePushComponent
import io.wondrous.sns.services.AndroidServiceLocator

/**
 * An injector that fills [deps] from the push library registered in the service's locator; with
 * no locator or library, [deps] stay empty and the service hands nothing on.
 */
internal fun <T : Context> inject(deps: SnsFirebaseMessagingService.InnerDeps) = SnsInjector<T> { service ->
    (AndroidServiceLocator.from(service)?.getService(SnsPushLibrary::class.java) as? FirebasePushComponent)?.inject(deps)
}
