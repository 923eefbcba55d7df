/*
 * Hands a fragment its activity, the shared view model factory and injection, all taken from the
 * app-wide SnsComponent.
 */
package io.wondrous.sns.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * The live library's graph as seen from one fragment.
 */
class FragmentComponent(val appComponent: SnsComponent, val fragment: Fragment) {

    /**
     * requireActivity throws while the fragment is not attached to an activity.
     */
    fun activity(): FragmentActivity = fragment.requireActivity()

    fun viewModelFactory(): ViewModelProvider.Factory = appComponent.viewModelFactory()

    fun inject(target: Any) = appComponent.inject(target)

    class Builder(private val appComponent: SnsComponent) {
        lateinit var fragment: Fragment

        fun fragment(fragment: Fragment) = apply { this.fragment = fragment }

        // build throws if fragment() was never called, because the lateinit field is still unset.
        fun build() = FragmentComponent(appComponent, fragment)
    }
}
