/*
 * Looks up the SnsComponent registered in the context's service locator; from throws
 * IllegalStateException when the context is null.
 */
package io.wondrous.sns.di

import android.content.Context
import io.wondrous.sns.services.AndroidServiceLocator

/**
 * Finds the live library's [SnsComponent] for a context.
 */
object Injector {

    @JvmStatic
    fun get(context: Context): SnsComponent =
        AndroidServiceLocator.requireFrom(context).requireService(SnsComponent::class.java)

    @JvmStatic
    fun from(context: Context?): SnsComponent = get(checkNotNull(context) { "Not attached to a context" })
}
