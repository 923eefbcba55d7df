package io.wondrous.sns.theme

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import m.c_2

class SnsContextThemeWrapper(
    base: Context,
    themeResId: Int,
    val force: Boolean,
    val inflaterFactory: SnsLayoutInflaterFactory?
): c_2(base, themeResId) {
    /**
     * Built on first request and null without a factory, in which case the superclass inflater is
     * served. super.getSystemService keeps the lookup from re-entering this override.
     */
    private val inflater: kotlin.Lazy<LayoutInflater?> = lazy {
        inflaterFactory?.createInflater(
            super.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this
        )
    }

    /**
     * Applies the style with the force flag given to the constructor.
     */
    override fun c(theme: Resources.Theme, themeResId: Int) {
        theme.applyStyle(themeResId, force)
    }

    override fun getSystemService(name: String): Any? {
        if (LAYOUT_INFLATER_SERVICE == name && inflater.value != null) {
            return inflater.value
        }
        return super.getSystemService(name)
    }
}
