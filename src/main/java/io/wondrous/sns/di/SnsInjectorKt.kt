/*
 * Builds a new component bound to this fragment from its context's injector; requireContext throws
 * if the fragment is detached.
 */
package io.wondrous.sns.di

import androidx.fragment.app.Fragment

internal fun Fragment.fragmentComponent(): FragmentComponent =
    Injector.get(requireContext())
        .fragmentComponentBuilder()
        .fragment(this)
        .build()
