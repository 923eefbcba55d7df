/*
 * Picks a theme style through an attribute read from the given context, with an optional fallback
 * style, and applies it either by wrapping a context or by adding it to an activity's own theme.
 */
package io.wondrous.sns.theme.internal

import android.app.Activity
import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import io.wondrous.sns.theme.SnsContextThemeWrapper
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory
import io.wondrous.sns.theme.resolveResourceId

class SnsAttributeTheme @JvmOverloads constructor(
    @AttrRes private val themeAttrId: Int,
    @StyleRes private val themeDefaultResId: Int = 0,
    private val force: Boolean = true,
) : SnsTheme {

    override fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context {
        val themeResId = context.resolveResourceId(themeAttrId, themeDefaultResId)
        // Zero means neither the attribute nor the fallback gave a style; with the default
        // fallback of 0, this happens whenever the attribute is unset. The context then comes back
        // unwrapped.
        if (themeResId == 0) {
            return context
        }

        return SnsContextThemeWrapper(
            context = context,
            themeResourceId = themeResId,
            force = force,
            layoutInflaterFactory = factory,
        )
    }

    override fun applyTheme(activity: Activity, @StyleRes styleRes: Int) {
        val themeResId = activity.resolveResourceId(themeAttrId, themeDefaultResId)
        if (themeResId != 0) {
            val theme = activity.theme
            // Passing true lets the style's values replace ones the activity theme already holds;
            // styleRes plays no part on this path.
            theme.applyStyle(themeResId, true)
        }
    }
}
