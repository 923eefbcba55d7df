package io.wondrous.sns.data.model.battles

/**
 * A battle tag, the topic two streamers battle on, shown by its name.
 */
data class SnsTag(val name: String)
