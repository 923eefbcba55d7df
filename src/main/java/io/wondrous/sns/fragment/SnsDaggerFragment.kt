/*
 * Fragment base that injects the subclass through its own lazily created injector before calling
 * super.onAttach. onAttach stays overridable, so subclasses must call super.
 */
package io.wondrous.sns.fragment

import android.content.Context
import androidx.annotation.CallSuper
import com.meetme.util.kt.Delegates
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.SnsInjectable

abstract class SnsDaggerFragment<T : SnsDaggerFragment<T>> : SnsFragment(), SnsInjectable<T> {

    private val injector by Delegates.unsafeLazy { createInjector() }

    @CallSuper
    override fun onAttach(context: Context) {
        @Suppress("UNCHECKED_CAST")
        injector.inject(this as T)
        super.onAttach(context)
    }

    abstract fun createInjector(): FragmentInjector<T>
}
