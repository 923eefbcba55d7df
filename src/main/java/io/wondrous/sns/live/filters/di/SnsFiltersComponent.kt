package io.wondrous.sns.live.filters.di

import androidx.fragment.app.Fragment
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsComponent

/**
 * Marker interface that declares no members.
 */
interface SnsFiltersComponent

/** The live library's graph, which injects the filters screen. */
fun Fragment.filtersComponent(): SnsComponent = Injector.get(requireContext())
