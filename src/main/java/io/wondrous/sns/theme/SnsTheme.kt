package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import androidx.appcompat.view.ContextThemeWrapper

interface SnsTheme {
    fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context

    /**
     * Wraps without an inflater factory.
     */
    fun wrapContextDefault(context: Context): Context {
        return wrapContext(context, null)
    }

    fun wrapContextWithStyle(@StyleRes styleResId: Int, context: Context): Context {
        val wrapped = wrapContextDefault(context)
        // A styleResId of 0 means no extra style; otherwise a ContextThemeWrapper with that style is placed around
        // the themed context.
        return if (styleResId != 0) ContextThemeWrapper(wrapped, styleResId) else wrapped
    }

    fun applyTheme(activity: Activity, @StyleRes styleResId: Int)

    companion object {
        /** [context] wrapped in the library theme (the style at the host theme's snsLibraryTheme). */
        @JvmStatic
        fun create(context: Context): Context =
            SnsAttributeTheme(R.attr.snsLibraryTheme).wrapContextDefault(context)
    }
}
