/*
 * Empty abstract class whose only member is an empty companion object.
 */
package io.wondrous.sns.push.di

abstract class SnsNotificationModule {

    companion object
}
