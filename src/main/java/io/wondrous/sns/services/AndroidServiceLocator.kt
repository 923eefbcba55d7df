package io.wondrous.sns.services

import android.content.Context

/**
 * Finds the [SnsServiceLocator] of the application that the given context belongs to.
 */
object AndroidServiceLocator {

    /**
     * Null when the application does not implement [SnsServiceLocator.Provider].
     */
    @JvmStatic
    fun from(context: Context): SnsServiceLocator? =
        (context.applicationContext as? SnsServiceLocator.Provider ?: context as? SnsServiceLocator.Provider)
            ?.provideServiceLocator()

    @JvmStatic
    fun requireFrom(context: Context): SnsServiceLocator =
        from(context) ?: throw IllegalStateException("The application must implement SnsServiceLocator.Provider")
}
