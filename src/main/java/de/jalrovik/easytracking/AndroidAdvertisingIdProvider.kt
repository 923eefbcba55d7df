package de.jalrovik.easytracking

import android.content.Context

/**
 * Wraps an Android Context, which is exposed as a public property.
 */
class AndroidAdvertisingIdProvider(
    val context: Context
)
