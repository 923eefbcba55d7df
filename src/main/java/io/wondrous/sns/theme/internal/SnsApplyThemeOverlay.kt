/*
 * Decorates another SnsTheme so that, after the delegate wraps a context, theme overlays named by
 * six attributes are stacked on top of the result. wrapContext calls the delegate first, then
 * applyOverlays reads every attribute against the delegate's context and nests one
 * SnsContextThemeWrapper per resolved style, all sharing the caller's layout inflater factory.
 */
package io.wondrous.sns.theme.internal

import android.app.Activity
import android.content.Context
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsContextThemeWrapper
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import io.wondrous.sns.theme.resolveResourceId

internal class SnsApplyThemeOverlay(
    private val delegate: SnsTheme
) : SnsTheme {
    private companion object {
        val themeOverlayAttrs = arrayOf(
            R.attr.libThemeOverlay1,
            R.attr.libThemeOverlay2,
            R.attr.libThemeOverlay3,
            R.attr.appThemeOverlay1,
            R.attr.appThemeOverlay2,
            R.attr.appThemeOverlay3,
        )
    }

    override fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context = context
        .let { delegate.wrapContext(it, factory) }
        .applyOverlays(factory)

    override fun applyTheme(
        activity: Activity,
        @StyleRes styleRes: Int
    ) {
    }

    /**
     * Every attribute is read against the delegate's context before any wrapping, with 0 as the
     * default, and zeros are dropped. The fold makes each later style the outer layer, so array
     * order decides precedence: if only libThemeOverlay2 and appThemeOverlay1 resolve, the result
     * is a wrapper for appThemeOverlay1 around a wrapper for libThemeOverlay2 around the
     * delegate's context.
     */
    private fun Context.applyOverlays(factory: SnsMaterialLayoutInflaterFactory?): Context = themeOverlayAttrs
        .mapNotNull { themeOverlayAttr -> resolveResourceId(themeOverlayAttr, 0).takeIf { result -> result != 0 } }
        .fold(this) { context, themeOverlayResId ->
            SnsContextThemeWrapper(
                context = context,
                themeResourceId = themeOverlayResId,
                force = true,
                layoutInflaterFactory = factory,
            )
        }
}
