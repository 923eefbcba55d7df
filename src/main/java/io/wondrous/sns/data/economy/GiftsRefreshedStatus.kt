/*
 * Value class wrapping one hasUpdate flag; equality compares that flag.
 */
package io.wondrous.sns.data.economy

data class GiftsRefreshedStatus(val hasUpdate: Boolean)
