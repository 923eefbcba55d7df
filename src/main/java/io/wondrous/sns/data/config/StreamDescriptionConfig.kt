/*
 * Carries the stream description switch and its maximum length as one value.
 */
package io.wondrous.sns.data.config

data class StreamDescriptionConfig(val enabled: Boolean, val maxLength: Int)
