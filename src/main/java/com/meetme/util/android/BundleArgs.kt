package com.meetme.util.android

import android.os.Bundle

/**
 * Builds the small argument and result bundles that fragments, dialogs and tracking events take.
 */
object BundleArgs {

    /** A bundle holding one string [value] under [key]. */
    @JvmStatic
    fun singleton(key: String, value: String?): Bundle = Bundle(1).apply { putString(key, value) }

    /** A bundle holding one result code [value] under [key]. */
    @JvmStatic
    fun singleton(value: Int, key: String): Bundle = Bundle(1).apply { putInt(key, value) }

    /** A bundle holding one string [value] under [key]. */
    @JvmStatic
    fun create(key: String, value: String?): Bundle = singleton(key, value)

    /** A bundle holding one string [value] under [key]. */
    @JvmStatic
    fun createStringBundle(key: String, value: String?): Bundle = singleton(key, value)

    /** A bundle holding one string [value] under [key]. */
    @JvmStatic
    fun of(key: String, value: String?): Bundle = singleton(key, value)

    /** A bundle holding one string [value] under [key]. */
    @JvmStatic
    fun forString(key: String, value: String?): Bundle = singleton(key, value)
}
