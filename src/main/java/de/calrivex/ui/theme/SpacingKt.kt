/*
 * Exposes the spacing scale through a composition local and an extension property on
 * `MaterialTheme`, so code can write `MaterialTheme.spacing.medium`.
 */
@file:JvmName("SpacingKt")

package de.calrivex.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

/**
 * With no provider, it falls back to a default `Spacing()`, which matches what `AppTheme`
 * provides.
 */
val LocalSpacing: ProvidableCompositionLocal<Spacing> = compositionLocalOf { Spacing() }

val MaterialTheme.spacing: Spacing
    /**
     * `ReadOnlyComposable` lets the getter read the local without emitting a composition group.
     */
    @Composable
    @ReadOnlyComposable
    get() = LocalSpacing.current
