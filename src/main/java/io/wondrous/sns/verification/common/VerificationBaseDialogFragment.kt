/*
 * Base for verification dialogs: each subclass supplies its injector, which is built once and
 * applied to the subclass instance in onAttach, before super.onAttach, so injected fields are set
 * before the rest of the lifecycle runs.
 */
package io.wondrous.sns.verification.common

import android.content.Context
import com.meetme.util.kt.Delegates
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedDialogFragment

abstract class VerificationBaseDialogFragment<T : VerificationBaseDialogFragment<T>> : SnsThemedDialogFragment(), SnsInjectable<T> {

    private val injector by Delegates.unsafeLazy { createInjector() }

    final override fun onAttach(context: Context) {
        // Safe only because T is bound to the subclass itself, as in
        // VerificationBadgeIntroDialogFragment.
        @Suppress("UNCHECKED_CAST")
        injector.inject(this as T)
        super.onAttach(context)
    }

    abstract fun createInjector(): FragmentInjector<T>
}
