package io.wondrous.sns.util

import java.util.Locale

/**
 * The languages that the live filters offer, by their ISO 639-1 [code]; a language's
 * [displayName] is in the device's language.
 */
enum class Language(val code: String) {
    ARABIC("ar"),
    CHINESE("zh"),
    ENGLISH("en"),
    FRENCH("fr"),
    GERMAN("de"),
    HINDI("hi"),
    INDONESIAN("id"),
    ITALIAN("it"),
    JAPANESE("ja"),
    KOREAN("ko"),
    POLISH("pl"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    SPANISH("es"),
    TURKISH("tr"),
    VIETNAMESE("vi");

    val displayName: String
        get() = Locale(code).displayName

    companion object {
        /** The language of [code]; null for a code that the filters don't offer. */
        @JvmStatic
        fun fromCode(code: String): Language? = values().firstOrNull { it.code == code }
    }
}
