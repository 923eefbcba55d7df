/*
 * Turns a locale into a display name taken from a fixed table of string resources keyed by full
 * language tag. When the table has no entry, it falls back to the system language name from the
 * parent class.
 */
package io.wondrous.sns.profile.view.utils

import android.content.Context
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import java.util.Locale

class SnsLocaleDefaultFormatter : SnsLocaleSimpleFormatter() {
    override fun formatLanguage(context: Context, locale: Locale): String? {
        // The match is on the exact tag. Locale("es", "MX") gives "es-MX" and the Mexico string.
        // Locale("es") gives "es", finds no entry and falls through to 0. "es-AR" also gets 0,
        // even though another Spanish variant is listed.
        @StringRes
        val languageRes = when (locale.toLanguageTag()) {
            "ru-RU" -> R.string.sns_language_russian
            "ja-JP" -> R.string.sns_language_japanese
            "ko-KR" -> R.string.sns_language_korean
            "hi-IN" -> R.string.sns_language_hindi
            "bn-IN" -> R.string.sns_language_bangla
            "ta-IN" -> R.string.sns_language_tamil
            "te-IN" -> R.string.sns_language_telugu
            "pa-IN" -> R.string.sns_language_punjabi
            "mr-IN" -> R.string.sns_language_marathi
            "ne-NP" -> R.string.sns_language_nepali
            "ur-PK" -> R.string.sns_language_urdu
            "th-TH" -> R.string.sns_language_thai
            "en-US" -> R.string.sns_language_english
            "es-ES" -> R.string.sns_language_spanish_spain
            "es-MX" -> R.string.sns_language_spanish_mexico
            "es-CO" -> R.string.sns_language_spanish_latin_america
            "pt-PT" -> R.string.sns_language_portuguese
            "pt-BR" -> R.string.sns_language_portuguese_brazil
            "ar-SA" -> R.string.sns_language_arabic
            "fr-FR" -> R.string.sns_language_french
            "it-IT" -> R.string.sns_language_italian
            "fa-IR" -> R.string.sns_language_persian
            "cs-CZ" -> R.string.sns_language_czech
            "jv-ID" -> R.string.sns_language_javanese
            "ms-MY" -> R.string.sns_language_malay
            "tl-PH" -> R.string.sns_language_filipino
            "tr-TR" -> R.string.sns_language_turkish
            "he-IL" -> R.string.sns_language_hebrew
            "id-ID" -> R.string.sns_language_indonesian
            "vi-VN" -> R.string.sns_language_vietnamese
            "az-AZ" -> R.string.sns_language_azerbaijani
            "pl-PL" -> R.string.sns_language_polish
            "uk-UA" -> R.string.sns_language_ukrainian
            "el-GR" -> R.string.sns_language_greek
            "nl-NL" -> R.string.sns_language_dutch
            "zh-CN" -> R.string.sns_language_chinese_simplified
            "zh-TW" -> R.string.sns_language_chinese_traditional
            "de-DE" -> R.string.sns_language_german
            "hu-HU" -> R.string.sns_language_hungarian
            "ro-RO" -> R.string.sns_language_romanian
            else -> 0
        }

        // Zero marks "no entry", because Android never assigns 0 as a resource id.
        if (languageRes != 0) {
            return context.getString(languageRes)
        }
        // The parent is built with showCountry false, so this returns just the language name, such
        // as "Spanish", or the unknown-language string.
        return super.formatLanguage(context, locale)
    }
}
