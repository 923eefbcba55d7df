/*
 * A ContextThemeWrapper whose style is applied with a force flag and which can supply a
 * factory-made LayoutInflater.
 */
package io.wondrous.sns.theme

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper

class SnsContextThemeWrapper(
    context: Context,
    themeResourceId: Int,
    val force: Boolean,
    val layoutInflaterFactory: SnsLayoutInflaterFactory?
): ContextThemeWrapper(context, themeResourceId) {
    /**
     * Created on first access from the base inflater; null when no factory was given.
     */
    private val inflater: kotlin.Lazy<LayoutInflater?> = lazy {
        layoutInflaterFactory?.createInflater(
            super.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this
        )
    }

    override fun onApplyThemeResource(theme: Resources.Theme, themeResId: Int, first: Boolean) {
        // force decides whether the style overwrites values already present in the theme.
        theme.applyStyle(themeResId, force)
    }

    override fun getSystemService(name: String): Any? {
        if (Context.LAYOUT_INFLATER_SERVICE == name && inflater.value != null) {
            return inflater.value
        }
        return super.getSystemService(name)
    }
}
