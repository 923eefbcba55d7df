/*
 * Fetches the ServiceLocator from any context wrapped by ServiceLocatorContextWrapper, and throws
 * if there is none.
 */
package de.renmezo.oasisplayer.oasisui.servicelocator

import android.annotation.SuppressLint
import android.content.Context

/**
 * Lint checks getSystemService names against platform constants, and this custom name is not one
 * of them.
 */
@SuppressLint("WrongConstant")
fun Context.getServiceLocator(): ServiceLocator =
        getSystemService("OASIS_SERVICE_LOCATOR") as? ServiceLocator
                ?: throw IllegalStateException("ServiceLocator not found on context")
