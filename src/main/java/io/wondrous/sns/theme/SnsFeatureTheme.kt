package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import kotlin.jvm.JvmOverloads
import androidx.appcompat.view.ContextThemeWrapper

/**
 * A feature theme based on the library theme.
 * This theme checks the current context for [R.attr.snsLibraryTheme]
 * and applies the associated style on top of it.
 * If no library theme is found, or the themeRes doesn't contain an item for [featureOverlayThemeRes], then the
 * [featureOverlayThemeDefaultStyle] is used.
 *
 * @param featureOverlayThemeRes An attribute resource to override themes at
 * @param featureOverlayThemeDefaultStyle A style resource to use for the default/initial theme if one can't be found for the featureOverlayThemeRes
 */
class SnsFeatureTheme @JvmOverloads constructor(
    @AttrRes val featureOverlayThemeRes: Int,
    @StyleRes val featureOverlayThemeDefaultStyle: Int,
    val force: Boolean = true
) : SnsTheme {
    /**
     * Order: overlay attribute in the context, then the library theme with the overlay resolved
     * inside it, then the default style.
     */
    override fun wrapContext(context: Context, factory: SnsMaterialLayoutInflaterFactory?): Context {
        // try to look for the overlay theme at the feature level. If we can find it, no need to check anything else (library theme)
        val styleResId = resolveStyleOrDefault(context, featureOverlayThemeRes, 0)
        if (styleResId != 0) {
            // No new wrapper when the context is a ContextThemeWrapper whose themeResId already equals styleResId, so
            // repeated calls return the same context.
            if (!(context is ContextThemeWrapper && context.themeResId == styleResId)) {
                return SnsContextThemeWrapper(context, styleResId, force, factory)
            }
            return context
        }

        // couldn't find it in at the feature level, back up to using the library theme
        val libSnsThemeResId = when {
            featureOverlayThemeRes == R.attr.snsLibraryTheme -> 0 // if we're looking for the library theme, go straight to the default style
            else -> resolveStyleOrDefault(context, R.attr.snsLibraryTheme, 0) // try to resolve the library theme
        }
        if (libSnsThemeResId != 0) {
            val libCtx = if (!(context is ContextThemeWrapper && context.themeResId == libSnsThemeResId)) {
                SnsContextThemeWrapper(context, libSnsThemeResId, force, factory) // the libCtx is the library theme applied
            } else {
                context
            }
            // attempt to resolve the styleResId using the applied lib theme. This should resolve since the library theme
            // _should_ have that value and thus the feature overlay theme should also have it declared
            return SnsContextThemeWrapper(libCtx, resolveStyleOrDefault(libCtx, featureOverlayThemeRes, featureOverlayThemeDefaultStyle), force, factory)
        }

        // A theme wasn't found at the feature nor library level. Use the default style.
        return SnsContextThemeWrapper(context, featureOverlayThemeDefaultStyle, force, factory)
    }

    /**
     * Styles here are always applied with force true. The force property only reaches the
     * temporary libCtx wrapper.
     */
    override fun applyTheme(activity: Activity, styleResId: Int) {
        // try to look for the overlay theme at the feature level, only apply if found
        val overlayStyleResId = resolveStyleOrDefault(activity, featureOverlayThemeRes, featureOverlayThemeDefaultStyle)
        // An overlay that resolves to exactly featureOverlayThemeDefaultStyle is handled like a
        // missing one and falls through to the library lookup.
        if (overlayStyleResId != featureOverlayThemeDefaultStyle) {
            activity.theme.applyStyle(overlayStyleResId, true)
            return
        }

        // didn't find the resource at the feature level, back up to using the library theme
        val libSnsThemeResId = resolveStyleOrDefault(activity, R.attr.snsLibraryTheme, 0)
        if (libSnsThemeResId != 0) {
            // Temporary wrapper used only to resolve the overlay attribute against the library
            // theme, so no inflater factory is passed.
            val libCtx = SnsContextThemeWrapper(activity, libSnsThemeResId, force, null)
            // inference: we should be able to resolve the styleResId using the applied lib theme
            // This should resolve since the library theme _should_ have that value and thus the feature overlay theme
            // should also have it declared
            val resolvedStyleResId = resolveStyleOrDefault(libCtx, featureOverlayThemeRes, featureOverlayThemeDefaultStyle)
            // Missing attributes already map to the default style, so this is 0 only when the
            // attribute resolves to 0 or the default style is 0.
            if (resolvedStyleResId != 0) {
                // libCtx is the library theme applied, apply it to the current activity
                activity.theme.applyStyle(libSnsThemeResId, true)

                // apply the feature theme to the activity
                activity.theme.applyStyle(resolvedStyleResId, true)
            }
            // Returns even when nothing was applied, so the default style is never applied once a
            // library theme resolves.
            return
        }

        // A theme wasn't found at the feature, nor library level. Use the default style, apply it to this activity.
        activity.theme.applyStyle(featureOverlayThemeDefaultStyle, true)
    }

    companion object {
        @JvmStatic
        /**
         * Resolves the style resource referenced by the theme attribute {@code styleResId} in the context's theme.
         *
         * @param context      Context whose theme is used to resolve the attribute
         * @param styleResId   ID of the attribute that references the desired style resource
         * @param defaultStyleResId @StyleRes. If the styleResId cannot be resolved, return this instead
         * @return ID of the style resource referenced by {@code styleResId}, or {@code defaultStyleResId} if nothing can be found
         */
        @StyleRes
        fun resolveStyleOrDefault(context: Context, @AttrRes styleResId: Int, @StyleRes defaultStyleResId: Int): Int {
            val value = TypedValue()
            // resolveRefs true follows attribute references, so resourceId is the final style
            // rather than an intermediate attribute.
            if (context.theme.resolveAttribute(styleResId, value, true)) {
                return value.resourceId
            }
            return defaultStyleResId
        }
    }
}
