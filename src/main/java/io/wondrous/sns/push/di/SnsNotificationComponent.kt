/*
 * Abstract component with one internal method taking an SnsPushForwardingActivity; its Builder's
 * lateinit serviceLocator throws if read before being set.
 */
package io.wondrous.sns.push.di

import io.wondrous.sns.push.tracking.SnsPushForwardingActivity
import io.wondrous.sns.services.SnsServiceLocator

abstract class SnsNotificationComponent {

    internal abstract fun injectForwardingActivity(activity: SnsPushForwardingActivity)

    abstract class Builder {

        lateinit var serviceLocator: SnsServiceLocator
    }

    companion object
}
