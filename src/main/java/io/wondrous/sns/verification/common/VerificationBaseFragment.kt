/*
 * Base for verification screens that are plain fragments. A subclass builds its injector once,
 * lazily, and the injector fills the subclass instance in the final onAttach, before
 * super.onAttach. The class also adds a helper that turns an RxJava Observable into LiveData.
 * Observing that LiveData ties delivery of values to a lifecycle owner.
 */
package io.wondrous.sns.verification.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import io.wondrous.sns.di.FragmentInjector
import io.reactivex.Observable
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedFragment

abstract class VerificationBaseFragment<T : VerificationBaseFragment<T>> : SnsThemedFragment(), SnsInjectable<T> {

    private val injector by Delegates.unsafeLazy { createInjector() }

    final override fun onAttach(context: Context) {
        // The unchecked cast holds as long as each subclass passes itself as T.
        @Suppress("UNCHECKED_CAST")
        injector.inject(this as T)
        super.onAttach(context)
    }

    /**
     * Observes this stream as LiveData for as long as [lifecycleOwner] is active.
     */
    fun <T : Any> Observable<T>.observeLiveData(lifecycleOwner: LifecycleOwner, block: ((T) -> Unit)) {
        // The block runs on each value the LiveData delivers while the owner is active;
        // registering again with the same owner adds a second observer.
        LiveDataUtils.observableToLiveDataStream(this).observe(lifecycleOwner, Observer { block(it) })
    }

    abstract fun createInjector(): FragmentInjector<T>
}
