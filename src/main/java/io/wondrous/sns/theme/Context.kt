/*
 * Context extensions that resolve theme attributes to resource ids, a flag or a color, returning
 * the caller's fallback when unresolved.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import de.renmezo.calrivex.R
import androidx.core.content.ContextCompat

@AnyRes
fun Context.resolveStyleResourceId(
    @AttrRes styleAttr: Int,
    @AttrRes attr: Int
): Int? {
    // styleAttr resolves to a style id, or 0 when unset; attr is then read from that style, and 0
    // becomes null.
    val a = theme.obtainStyledAttributes(resolveResourceId(styleAttr, 0), intArrayOf(attr))
    return a.getResourceId(0,0)
        .also { a.recycle() }
        .takeIf { it != 0 }
}

@AnyRes
fun Context.resolveResourceId(@AttrRes attr: Int, defaultValue: Int): Int {
    val value = TypedValue()
    if (theme.resolveAttribute(attr, value, true)) {
        return value.resourceId
    }
    return defaultValue
}

fun Context.resolveIsVpaasTheme(): Boolean? {
    val value = TypedValue()
    if (theme.resolveAttribute(R.attr.isVpaasTheme, value, true)) {
        return value.data != 0
    }
    return null
}

@ColorInt
fun Context.resolveColor(@AttrRes attr: Int, @ColorInt defaultColor: Int): Int {
    val value = TypedValue()
    if (theme.resolveAttribute(attr, value, true)) {
        // A color resource reference is loaded through ContextCompat; a literal color value is
        // returned from data directly.
        return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
    }
    return defaultColor
}
