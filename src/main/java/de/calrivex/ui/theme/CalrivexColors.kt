/*
 * Bundles the app's own color roles with a Material `Colors` palette, so composables can read both
 * from one object. The constructor takes seven custom colors plus `materialColors`. The body
 * copies the Material slots into flat properties and derives further roles from them and from
 * fixed constants in Color.kt. Equality, hashing and `toString` look only at the eight constructor
 * values. Every other property is computed from those values or from constants, so this is enough.
 * Instances are built in ThemeKt.kt and handed out through `LocalAppColors`.
 */
package de.calrivex.ui.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * This is a plain class, not a data class, so it has no `copy` or `componentN`. The hand-written
 * members below supply value equality over the constructor parameters.
 */
class CalrivexColors(
    val success: Color,
    val onSuccess: Color,
    val iconTint: Color,
    val tertiary: Color,
    val onTertiary: Color,
    val shimmer: Color,
    val border: Color,
    val materialColors: Colors
) {

    val primary: Color = materialColors.primary
    val primaryVariant: Color = materialColors.primaryVariant
    val secondary: Color = materialColors.secondary
    val secondaryVariant: Color = materialColors.secondaryVariant
    val background: Color = materialColors.background
    val surface: Color = materialColors.surface
    val error: Color = materialColors.error
    val onPrimary: Color = materialColors.onPrimary
    val onSecondary: Color = materialColors.onSecondary
    val onBackground: Color = materialColors.onBackground
    val onSurface: Color = materialColors.onSurface
    val onError: Color = materialColors.onError

    // App color roles derived from the palette above.
    val accent: Color = materialColors.primary
    val onAccent: Color = materialColors.onPrimary
    /**
     * `successBackground` and `successContent` are the constructor's `success` and `onSuccess`
     * under role names.
     */
    val successBackground: Color = success
    val successContent: Color = onSuccess
    val errorBackground: Color = materialColors.error
    val errorContent: Color = materialColors.onError
    /**
     * `errorSecondary`, `live` and `hint` come from fixed constants, not from the palette. They
     * are therefore identical in dark and light themes, and they stay specified even in the
     * `LocalAppColors` fallback, where every other color is unspecified.
     */
    val errorSecondary: Color = colorRedDark
    /**
     * `indicator` and `indicatorBackground` both resolve to `primary`. Content drawn on
     * `indicatorBackground` should use `indicatorContent` (`onPrimary`) to contrast.
     */
    val indicator: Color = materialColors.primary
    val indicatorContent: Color = materialColors.onPrimary
    val indicatorBackground: Color = materialColors.primary
    val live: Color = colorRedDark
    val outlineBackground: Color = materialColors.background
    val buttonContent: Color = materialColors.onPrimary
    val hint: Color = colorGrayDark

    /**
     * Only the eight constructor values are compared, because all derived properties follow from
     * them. Two separately built instances with the same inputs are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalrivexColors) return false

        if (success != other.success) return false
        if (onSuccess != other.onSuccess) return false
        if (iconTint != other.iconTint) return false
        if (tertiary != other.tertiary) return false
        if (onTertiary != other.onTertiary) return false
        if (shimmer != other.shimmer) return false
        if (border != other.border) return false
        if (materialColors != other.materialColors) return false

        return true
    }

    /**
     * Combines the same eight values in the same order as `equals` with the usual 31 multiplier. A
     * new constructor parameter must be added here and in `equals` together, so that equal
     * instances keep equal hashes.
     */
    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + onSuccess.hashCode()
        result = 31 * result + iconTint.hashCode()
        result = 31 * result + tertiary.hashCode()
        result = 31 * result + onTertiary.hashCode()
        result = 31 * result + shimmer.hashCode()
        result = 31 * result + border.hashCode()
        result = 31 * result + materialColors.hashCode()
        return result
    }

    /**
     * Lists only the constructor values; derived roles are omitted.
     */
    override fun toString(): String {
        return "CalrivexColors(success=$success" +
            ", onSuccess=$onSuccess" +
            ", iconTint=$iconTint" +
            ", tertiary=$tertiary" +
            ", onTertiary=$onTertiary" +
            ", shimmer=$shimmer" +
            ", border=$border" +
            ", materialColors=$materialColors)"
    }
}
