package de.renmezo.eve_core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Id of an interaction (a voting context); callers read it as [id] or [value].
 */
@Parcelize
data class InteractionId(val value: String) : Parcelable {
    val id: String
        get() = value
}

/**
 * Id of a design theme; DEFAULT is the bundled one.
 */
@Parcelize
data class ThemeId(val value: String) : Parcelable {
    val id: String
        get() = value

    override fun toString(): String = value

    companion object {
        @JvmField
        val DEFAULT = ThemeId("interaction")
    }
}
