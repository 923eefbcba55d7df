package io.wondrous.sns.util.extensions

import android.os.Build
import android.widget.TextView
import androidx.core.view.isVisible
import android.icu.text.MessageFormat

fun Int.toOrdinalString(): String {
    return when {
        // API 24+ uses the ordinal format pattern, without a trailing dot
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
            MessageFormat("{0,ordinal}").format(arrayOf<Any>(this)).removeSuffix(".")
        }
        // Numbers ending in 11, 12 or 13 take "th", so 112 becomes 112th, not 112nd.
        this % 100 in 11..13 -> "${this}th"
        this % 10 == 1 -> "${this}st"
        this % 10 == 2 -> "${this}nd"
        this % 10 == 3 -> "${this}rd"
        else -> "${this}th"
    }
}

/**
 * Returns true if this list has element that is not in provided [cache]
 */
fun <T> List<T>.hasElementNotIn(cache: List<T>): Boolean {
    return any {
        // contains compares with equals, so the cost is this size times the cache size.
        !cache.contains(it)
    }
}

fun Boolean?.orFalse() = this ?: false

/**
 * Returns null when either argument is null, and block is then not run.
 */
inline fun <A, B, R> letBoth(a: A?, b: B?, block: (A, B) -> R) = if (a != null && b != null) block(a, b) else null

fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    this.isVisible = !text.isNullOrEmpty()
}
