/*
 * Immutable app description: brand, version code, package name and an optional variant.
 */
package io.wondrous.sns.api.tmg.di

data class AppCharacteristics(
    val appBrand: String,
    val versionCode: Number,
    val packageName: String,
    val variant: String?
)
