package io.wondrous.sns

/**
 * The name most of the live library uses for [EconomyManager2].
 */
typealias EconomyManager = EconomyManager2
