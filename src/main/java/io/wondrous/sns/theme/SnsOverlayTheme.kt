/*
 * Layers a main style and then a list of overlay styles, later ones on top; an empty overlay list
 * leaves only the main style.
 */
package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import androidx.annotation.StyleRes
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import kotlin.jvm.JvmOverloads

class SnsOverlayTheme @JvmOverloads constructor(
    @StyleRes val mainThemeRes: Int,
    val overlays: List<Int> = emptyList(),
    val force: Boolean = true
) : SnsTheme {

    override fun wrapContext(context: Context, factory: SnsMaterialLayoutInflaterFactory?): Context {
        var wrapper = SnsContextThemeWrapper(context, mainThemeRes, force, factory)
        for (style in overlays) {
            // Each overlay wraps the previous wrapper, so the last overlay sits outermost.
            wrapper = SnsContextThemeWrapper(wrapper, style, force, factory)
        }
        return wrapper
    }

    override fun applyTheme(activity: Activity, @StyleRes themeResId: Int) {
        activity.theme.applyStyle(mainThemeRes, force)
        // The caller's style is applied after the main theme but before every overlay.
        activity.theme.applyStyle(themeResId, force)
        for (style in overlays) {
            activity.theme.applyStyle(style, force)
        }
    }
}
