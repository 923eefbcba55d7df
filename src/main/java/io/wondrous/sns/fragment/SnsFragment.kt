/*
 * Base fragment that gives its views a theme-wrapped context and a matching layout inflater, a
 * Handler for posting work, a shared set of Rx disposables, and helpers that observe Observables
 * against a lifecycle owner. The handler exists from onAttach until onDetach, and its pending
 * callbacks are dropped in onDestroyView and onDestroy, so post and postDelayed only work while
 * the fragment is attached. Disposables added through addDisposables and the lazily built
 * lifecycle helper are released in onDestroyView, so both belong to a single view instance.
 * setUserVisibleHint forwards ON_START or ON_STOP to a FragmentLifecycleObserver so that
 * visibility hints can pause and resume observers.
 */
package io.wondrous.sns.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import androidx.annotation.RestrictTo
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.wondrous.sns.di.FragmentComponent
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsComponent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.wondrous.sns.androidx.lifecycle.SkippableStartStateLifecycle
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.androidx.lifecycle.FragmentLifecycleObserver
import io.wondrous.sns.androidx.lifecycle.LifecycleAware

/**
 * Base fragment to handle injection.
 */
@RestrictTo
open class SnsFragment : Fragment(), LifecycleAware {

    companion object {
        @JvmField
        val NO_VALUE = 0
    }

    /**
     * This is cleared rather than disposed in onDestroyView, so the current view's subscriptions
     * are cancelled while the composite stays usable for the next view.
     */
    private val disposables = CompositeDisposable()

    private var startStateLifecycle: SkippableStartStateLifecycle? = null
    private var fragmentHelper: LifecycleHelper? = null
    private val lifecycleObserver = FragmentLifecycleObserver(this)

    private var handler: Handler? = null
    private var themedContext: Context? = null

    final override fun getContext(): Context? {
        // The wrapper is built once from the host context and then cached. It stays null while
        // there is no host, and onDestroy resets it, so the next call after that wraps the context
        // again.
        if (themedContext == null) {
            super.getContext()?.let { themedContext = AttrResolver.wrapWithTheme(it) }
        }
        return themedContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        handler = Handler()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler!!.removeCallbacksAndMessages(null)
        themedContext = null
    }

    override fun onDestroyView() {
        disposables.clear()
        // Removes every runnable still queued by post or postDelayed so that none of them runs
        // after the view is gone.
        handler!!.removeCallbacksAndMessages(null)
        super.onDestroyView()

        fragmentHelper = null
        startStateLifecycle = null
    }

    override fun onDetach() {
        handler = null
        super.onDetach()
    }

    @SuppressLint("RestrictedApi")
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        super.onGetLayoutInflater(savedInstanceState).let {
            // The cloned inflater uses the themed context from getContext, so any layout inflated
            // through it picks up the wrapped theme.
            return it.cloneInContext(context)
        }
    }

    fun getLifecycleHelper(): LifecycleOwner {
        // A cached helper is returned as is. onDestroyView nulls it, so the next call builds a new
        // one. That call reads viewLifecycleOwner, which throws when there is no view.
        fragmentHelper?.let { return it }

        startStateLifecycle =
            SkippableStartStateLifecycle(viewLifecycleOwner).apply {
                setSkipStartState(true)
            }
        this as SnsDaggerFragment<*>
        val helper = LifecycleHelper(this)
        fragmentHelper = helper
        return helper
    }

    protected fun getSnsComponent(): SnsComponent {
        return Injector.get(requireContext())
    }

    protected fun post(runnable: Runnable) {
        handler!!.post(runnable)
    }

    protected fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler!!.postDelayed(runnable, delayMillis)
    }

    /**
     * Observes this stream with [LiveDataUtils.observeObservable] on the [viewLifecycleOwner].
     */
    protected open fun <T> Observable<T>.observeViewLifecycle(block: (T) -> Unit) {
        observeWithOwner(viewLifecycleOwner, block)
    }

    @JvmName("observeViewLifecycleOf")
    protected fun <T> observeViewLifecycle(observable: Observable<T>, block: (T) -> Unit) = observable.observeViewLifecycle(block)

    protected fun <T> Observable<T>.observeWithOwner(
        lifecycleOwner: LifecycleOwner,
        block: (T) -> Unit,
    ) {
        LiveDataUtils.observeObservable(this, lifecycleOwner, block)
    }

    @JvmName("observeWithOwnerOf")
    protected fun <T> observeWithOwner(observable: Observable<T>, lifecycleOwner: LifecycleOwner, block: (T) -> Unit) =
        observable.observeWithOwner(lifecycleOwner, block)

    protected fun <T> Observable<T>.observe(block: Consumer<T>) {
        LiveDataUtils.observeObservable(this, viewLifecycleOwner) {
            block.accept(it!!)
        }
    }

    protected fun <T> observe(observable: Observable<T>, consumer: io.reactivex.functions.Consumer<T>) =
        observable.observe(Consumer { consumer.accept(it) })

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        val observer = lifecycleObserver

        // Example: the hint becomes false while the observer is STARTED, so ON_STOP is sent and
        // stoppedByHint is set. When the hint becomes true again and the observer is at CREATED,
        // ON_START is sent and the flag is cleared. Because of the flag, a true hint cannot
        // restart an observer that the real lifecycle stopped.
        val userVisibleHint = FragmentLifecycleObserver.isUserVisible(this)
        if (userVisibleHint &&
            observer.isStoppedByHint() &&
            observer.currentState == Lifecycle.State.CREATED
        ) {
            observer.handleEvent(Lifecycle.Event.ON_START)

            observer.setStoppedByHint(false)
        } else if (!userVisibleHint &&
            observer.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            observer.handleEvent(Lifecycle.Event.ON_STOP)

            observer.setStoppedByHint(true)
        }
    }

    protected fun addDisposables(vararg disposables: Disposable?) {
        this.disposables.addAll(*disposables)
    }

    protected fun buildFragmentComponent(): FragmentComponent {
        // A new component is built on every call. requireContext makes this throw unless the
        // fragment is attached.
        return getSnsComponent().fragmentComponentBuilder().fragment(this).build()
    }
}
