package io.wondrous.sns.data.config

/**
 * The mystery wheel's settings: whether its sheet offers "don't show again".
 */
data class MysteryWheelConfig(val doNotShowEnabled: Boolean)
