/*
 * Switches the extension note on or off, with optional copy text.
 */
package io.wondrous.sns.data.config

data class DateNightExtensionNote(
    val enabled: Boolean,
    val copy: String?
)
