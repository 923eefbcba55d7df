package io.wondrous.sns.live.filters.di

/**
 * Marker interface that declares no members.
 */
interface SnsFiltersComponent
