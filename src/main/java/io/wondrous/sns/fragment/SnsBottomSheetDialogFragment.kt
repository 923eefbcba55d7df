/*
 * Bottom sheet base that themes its context and clears Rx subscriptions when its view is
 * destroyed. It also offers helpers to observe streams on a lifecycle and to reach Dagger
 * components. getContext wraps the host context through AttrResolver once and caches it until
 * onDestroy. onGetLayoutInflater clones the inflater into that wrapped context, so inflated views
 * pick up the resolved attributes.
 */
package io.wondrous.sns.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meetme.util.androidx.lifecycle.observe
import io.wondrous.sns.di.FragmentComponent
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsComponent
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.util.AttrResolver

open class SnsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var cachedContext: Context? = null
    protected val disposables = CompositeDisposable()

    override fun getContext(): Context? {
        if (cachedContext == null) {
            // A null super context is not cached, so a later call tries the wrap again.
            cachedContext = super.getContext()?.let(AttrResolver::wrapContext)
        }
        return cachedContext
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the cache makes the next use wrap the current host context again.
        cachedContext = null
    }

    /**
     * Override to ensure that an observable subscription does not leak across view create/destroy loops
     */
    @CallSuper
    override fun onDestroyView() {
        // clear disposes the current subscriptions but leaves the container usable for the next
        // view.
        disposables.clear()
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(context)
    }

    /**
     * Access to the Dagger component for this object
     */
    fun fragmentComponent(): FragmentComponent =
        snsComponent().fragmentComponentBuilder()
            .fragment(this)
            .build()

    /**
     * The default owner is read at call time, and viewLifecycleOwner throws when no view exists,
     * so call this only between onCreateView and onDestroyView.
     */
    fun <T> observeWith(t: Observable<T>, lifecycleOwner: LifecycleOwner = viewLifecycleOwner, block: (T) -> Unit) {
        t.observe(lifecycleOwner, block)
    }

    /**
     * Observes this stream on the view lifecycle.
     */
    protected fun <T> Observable<T>.observeWithOwner(block: (T) -> Unit) {
        observe(viewLifecycleOwner, block)
    }

    fun <T> observe(t: Observable<T>, block: Consumer<T>) {
        // Each value is force-unwrapped before it reaches the callback, so a null value throws a
        // NullPointerException.
        t.observe(viewLifecycleOwner) { block.accept(it!!) }
    }

    /**
     * Simple mechanism for quick access to Dagger components
     */
    fun snsComponent(): SnsComponent = Injector.get(requireContext())
}
