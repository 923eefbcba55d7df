package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.RestrictTo
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

/**
 * A theme that applies a style resource identifier from an attribute resId that's defined in the current context theme.
 *
 * @param attrResId an attribute resource id. The value at this attribute should be a @style reference.
 * @param fallbackTheme an optional fallback theme to apply when no resource is found at the specified attr. Default null
 * @param force an optional flag to force the theme's styles to be applied. Default true.
 */
@RestrictTo
class SnsAttributeTheme(
    @AttrRes val attrResId: Int,
    val fallbackTheme: SnsTheme? = null,
    val force: Boolean = true
) : SnsTheme {
    override fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context {
        // A missing attribute resolves to 0. That selects the fallback theme, or the unchanged
        // context when there is no fallback.
        val styleResId = context.resolveResourceId(attrResId, 0)
        return if (styleResId != 0) {
            SnsContextThemeWrapper(context, styleResId, force, factory)
        } else {
            fallbackTheme?.wrapContext(context, factory) ?: context
        }
    }

    override fun applyTheme(activity: Activity, styleResId: Int) {
        // This local shadows the property and holds the resolved style, not the attribute. The
        // styleResId argument is only passed on to the fallback.
        val attrResId = activity.resolveResourceId(attrResId, 0)
        if (attrResId != 0) {
            activity.theme.applyStyle(attrResId, force)
        } else {
            fallbackTheme?.applyTheme(activity, styleResId)
        }
    }
}
