package de.renmezo.oasisplayer.oasisui

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import android.view.ContextThemeWrapper

import de.renmezo.calrivex.R

@JvmField
val oasisThemeAttrs = intArrayOf(
    R.attr.isOasisTheme
)

/**
 * Ensures that the given [Context] uses an Oasis Theme. If a theme is provided,
 * that does not work, an [IllegalStateException] is thrown. If no Oasis theme
 * can be found, the [Oasis.BaseTheme] is applied.
 */
fun ensureOasisTheme(context: Context): Context {

  val typedArray: TypedArray = context.obtainStyledAttributes(oasisThemeAttrs)
  // Index 0 is isOasisTheme, the only entry in oasisThemeAttrs.
  val isOasisTheme = typedArray.hasValue(0)
  // Recycled right after the read, before either return path.
  typedArray.recycle()

  if (isOasisTheme) {
    return context
  }

  // Context theme is not an Oasis theme -> try to get oasisTheme
  val typedValue = TypedValue()
  // With resolveRefs set to true, resourceId names the referenced style.
  if (context.theme.resolveAttribute(R.attr.oasisTheme, typedValue, true)) {
    val themeResId = typedValue.resourceId
    val oasisTheme = ContextThemeWrapper(context, themeResId)

    val oasisAttrs = oasisTheme.obtainStyledAttributes(oasisThemeAttrs)
    val themeIsOasisTheme = oasisAttrs.hasValue(0)
    oasisAttrs.recycle()

    // A configured but invalid oasisTheme fails loudly instead of falling back to the base theme.
    if (!themeIsOasisTheme) {
      throw IllegalStateException(
          "The theme `oasisTheme` provided via the app theme is not a valid Oasis theme"
      )
    }

    return oasisTheme
  }

  // No oasisTheme available -> fall back to the Oasis base theme
  return ContextThemeWrapper(context, R.style.Oasis_BaseTheme)
}
