/*
 * Resolves a theme dimension attribute to a pixel value, using the display metrics of the given
 * context.
 */
package de.renmezo.oasisplayer.utils

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

import de.renmezo.oasisplayer.InternalOasisApi

object OasisUtils {
    @InternalOasisApi
    @JvmStatic
    fun resolveDimenAttr(@AttrRes attr: Int, context: Context): Float {
        val typedValue = TypedValue()
        // Passing true follows references, so an attribute that points at a dimen resource still
        // yields that dimension.
        context.theme.resolveAttribute(
            attr,
            typedValue,
            true
        )
        return typedValue.getDimension(context.resources.displayMetrics)
    }
}
