/*
 * Describes one profile tag in one of four forms: a string resource, a list of string resources,
 * literal text or a list of literal texts. It also holds an optional icon and a required category
 * string that labels it. resolveTexts turns whichever form is set into display strings once and
 * caches them; equality, hashing and toString use only the constructor values, so the cache never
 * makes two otherwise equal tags differ.
 */
package io.wondrous.sns.profile.view.tag

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ProfileTag(
    @StringRes val textId: Int = NO_RES,
    @DrawableRes val iconResId: Int = NO_RES,
    val textIds: List<Int>? = null,
    val text: CharSequence? = null,
    val texts: List<CharSequence>? = null,
    @StringRes val categoryResId: Int
) {
    private companion object {
        /**
         * Zero marks an unset resource id, since Android never assigns 0 to a real resource.
         */
        private const val NO_RES = 0
    }

    private var resolvedTexts: List<CharSequence>? = null

    /**
     * Takes the first form that is set, in the order textId, textIds, text, texts, and yields one
     * empty string when none is set; a tag with both textId and textIds gives only the textId
     * string. The first result is stored and returned on later calls, even with a different
     * Context.
     */
    fun resolveTexts(context: Context): List<CharSequence> {
        return resolvedTexts
                ?: when {
                    textId != NO_RES -> listOf(context.getString(textId))
                    textIds != null -> textIds.map(context::getString)
                    text != null -> listOf(text)
                    else -> texts ?: listOf("")
                }
                        .also {
                            resolvedTexts = it
                        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileTag) return false
        if (textId != other.textId) return false
        if (iconResId != other.iconResId) return false
        if (textIds != other.textIds) return false
        if (text != other.text) return false
        if (texts != other.texts) return false
        if (categoryResId != other.categoryResId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = textId
        result = 31 * result + iconResId
        result = 31 * result + (textIds?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (texts?.hashCode() ?: 0)
        result = 31 * result + categoryResId
        return result
    }

    override fun toString(): String {
        return "ProfileTag(textId=$textId, iconResId=$iconResId, " +
            "textIds=$textIds, text=$text, texts=$texts, categoryResId=$categoryResId)"
    }
}
