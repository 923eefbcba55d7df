package io.wondrous.sns.util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsAttributeTheme

/**
 * Resolves theme attributes of a context and wraps contexts in the library's themes.
 */
object AttrResolver {

    /** The attribute's value in the context's theme, references resolved; empty if undefined. */
    @JvmStatic
    fun resolveAttribute(@AttrRes attr: Int, context: Context): TypedValue =
        TypedValue().also { context.theme.resolveAttribute(attr, it, true) }

    @JvmStatic
    fun resolveAttr(@AttrRes attr: Int, context: Context): TypedValue = resolveAttribute(attr, context)

    @JvmStatic
    fun attribute(@AttrRes attr: Int, context: Context): TypedValue = resolveAttribute(attr, context)

    @JvmStatic
    fun resolve(@AttrRes attr: Int, context: Context): TypedValue = resolveAttribute(attr, context)

    /** The resource id the attribute points to, or [defaultRes] where the theme has none. */
    @JvmStatic
    fun resolveResourceId(context: Context, @AttrRes attr: Int, defaultRes: Int): Int =
        resolveAttribute(attr, context).resourceId.takeIf { it != 0 } ?: defaultRes

    @JvmStatic
    fun resolve(context: Context, @AttrRes attr: Int, defaultRes: Int): Int = resolveResourceId(context, attr, defaultRes)

    @JvmStatic
    fun resolveThemeStyle(context: Context, @AttrRes attr: Int, @StyleRes defaultStyle: Int): Int =
        resolveResourceId(context, attr, defaultStyle)

    /** The context with [themeRes] applied on top; 0 gives the context back as it is. */
    @JvmStatic
    fun themedContext(@StyleRes themeRes: Int, context: Context): Context =
        if (themeRes == 0) context else ContextThemeWrapper(context, themeRes)

    @JvmStatic
    fun wrapContext(@StyleRes themeRes: Int, context: Context): Context = themedContext(themeRes, context)

    /** The context with the library theme ([R.attr.snsLibraryTheme]) applied, where it names one. */
    @JvmStatic
    fun wrapContext(context: Context): Context =
        SnsAttributeTheme(R.attr.snsLibraryTheme).wrapContextDefault(context)

    @JvmStatic
    fun wrapWithTheme(context: Context): Context = wrapContext(context)

    /** The context in the library theme with [themeRes] (a dialog's theme, 0 for none) on top. */
    @JvmStatic
    fun wrapContextWithTheme(@StyleRes themeRes: Int, context: Context?): Context? =
        context?.let { themedContext(themeRes, wrapContext(it)) }

    /** Applies the library theme to the activity's own theme. */
    @JvmStatic
    fun applyTheme(activity: Activity) {
        SnsAttributeTheme(R.attr.snsLibraryTheme).applyTheme(activity, 0)
    }

    /** Makes the library's attributes resolvable in an activity context before they are read. */
    @JvmStatic
    fun prepare(context: Context) {
        (context as? Activity)?.let(::applyTheme)
    }
}
