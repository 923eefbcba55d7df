/*
 * Combines several SnsTheme instances in the order given.
 */
package io.wondrous.sns.theme

import android.app.Activity
import android.content.Context
import androidx.annotation.StyleRes
import io.wondrous.sns.theme.material.internal.SnsMaterialLayoutInflaterFactory

class SnsCompositeTheme(
    vararg val themes: SnsTheme
) : SnsTheme {
    override fun wrapContext(
        context: Context,
        factory: SnsMaterialLayoutInflaterFactory?
    ): Context {
        // Each theme wraps the result of the previous one, so later themes are outermost; with no
        // themes the context comes back unchanged.
        return themes.fold(context) { ctx, theme -> theme.wrapContext(ctx, factory) }
    }

    override fun applyTheme(activity: Activity, @StyleRes styleResId: Int) {
        themes.forEach { theme ->
            theme.applyTheme(activity, styleResId)
        }
    }
}
