package io.wondrous.sns.live.filters

import io.wondrous.sns.util.Language

/** Orders languages by their names as the device shows them. */
class LanguageComparator : Comparator<Language> {
    override fun compare(first: Language, second: Language): Int = first.displayName.compareTo(second.displayName)
}
