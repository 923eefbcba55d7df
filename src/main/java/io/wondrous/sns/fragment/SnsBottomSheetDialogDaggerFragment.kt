/*
 * Bottom sheet base that injects the subclass's dependencies before calling super.onAttach. It
 * uses an injector that the subclass creates on the first attach and that is reused after that.
 */
package io.wondrous.sns.fragment

import android.content.Context
import androidx.annotation.CallSuper
import com.meetme.util.kt.Delegates
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.SnsInjectable

abstract class SnsBottomSheetDialogDaggerFragment<T : SnsBottomSheetDialogDaggerFragment<T>> : SnsBottomSheetDialogFragment(), SnsInjectable<T> {

    private val injector by Delegates.unsafeLazy { createInjector() }

    @CallSuper
    final override fun onAttach(context: Context) {
        // The cast holds only if T is the concrete subclass, as the recursive type bound expects.
        @Suppress("UNCHECKED_CAST")
        injector.inject(this as T)
        super.onAttach(context)
    }

    abstract fun createInjector(): FragmentInjector<T>
}
