/*
 * Holds the spacing scale, in dp, that composables read through `MaterialTheme.spacing`.
 * `AppTheme` provides `Spacing()` with the defaults, so other values appear only where an instance
 * is built with arguments. The hand-written `equals`, `hashCode` and `toString` give value
 * semantics over all eight fields.
 */
package de.calrivex.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defaults run 0, 2, 4, 8, 16, 24, 32, 64 dp; `big` at 24 breaks the doubling pattern.
 */
class Spacing(
    val default: Dp = 0.dp,
    val micro: Dp = 2.dp,
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
    val big: Dp = 24.dp,
    val large: Dp = 32.dp,
    val extraLarge: Dp = 64.dp
) {
    /**
     * Fields appear in constructor order.
     */
    override fun toString(): String {
        return "Spacing(default=$default" +
            ", micro=$micro" +
            ", extraSmall=$extraSmall" +
            ", small=$small" +
            ", medium=$medium" +
            ", big=$big" +
            ", large=$large" +
            ", extraLarge=$extraLarge)"
    }

    /**
     * Structural equality matters here. `AppTheme` provides a new `Spacing()` on every
     * recomposition, and `compositionLocalOf` compares values structurally. Since equal instances
     * match, readers of `LocalSpacing` are not recomposed just because a fresh object was
     * provided.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Spacing) return false

        if (default != other.default) return false
        if (micro != other.micro) return false
        if (extraSmall != other.extraSmall) return false
        if (small != other.small) return false
        if (medium != other.medium) return false
        if (big != other.big) return false
        if (large != other.large) return false
        if (extraLarge != other.extraLarge) return false

        return true
    }

    /**
     * Mixes the same eight fields in the same order as `equals`. Any new field must be added to
     * both, so that equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = default.hashCode()
        result = 31 * result + micro.hashCode()
        result = 31 * result + extraSmall.hashCode()
        result = 31 * result + small.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + big.hashCode()
        result = 31 * result + large.hashCode()
        result = 31 * result + extraLarge.hashCode()
        return result
    }
}
