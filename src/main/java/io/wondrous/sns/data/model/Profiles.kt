package io.wondrous.sns.data.model

import java.util.Locale

/**
 * Profile value helpers.
 */
object Profiles {

    /**
     * The language that stands for "not specified" (the profile API's "not_specified"): the root
     * locale, which names no language.
     */
    @JvmStatic
    fun defaultLocale(): Locale = Locale.ROOT
}
