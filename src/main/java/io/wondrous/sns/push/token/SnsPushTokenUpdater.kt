package io.wondrous.sns.push.token

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import au.a_2
import callbacks.RegistrationCallback
import com.meetme.broadcast.service.RegistrationSwitcher
import com.meetme.utils.rxjava.TokenMapper
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import jt.j_2

class SnsPushTokenUpdater(
    registry: SnsPushTokenRegistry,
    lifecycleOwner: LifecycleOwner,
    source: SnsPushTokenSource
) {

    /**
     * Whichever of this subject or the source emits first is registered; after that, new tokens
     * only come from this subject.
     */
    val tokenSubject = a_2.create<String>()

    // Registers the first known token, then every later distinct one
    val registrations = Observable
        .merge(
            source
                .observeTokens()
                .map(TokenMapper(21)),
            tokenSubject
        )
        .take(1)
        .concatWith(tokenSubject)
        .distinctUntilChanged()
        .observeOn(zt.a_2.a())
        .switchMapCompletable(RegistrationSwitcher(registry, 10))

    init {
        lifecycleOwner.lifecycle.a(object : DefaultLifecycleObserver {

            val disposables = CompositeDisposable()

            override fun b(owner: LifecycleOwner) {}

            override fun e(owner: LifecycleOwner) {}

            // Each subscription is kept in the composite so the clearing callback can dispose it
            // and stop any unfinished registration.
            override fun f(owner: LifecycleOwner) {
                val observer = j_2(RegistrationCallback(this, 2))
                registrations
                    .w(zt.a_2.b())
                    .a(observer)
                disposables.addDisposable(observer)
            }

            override fun p(owner: LifecycleOwner) {}

            override fun t(owner: LifecycleOwner) {
                // clear() disposes the held subscriptions but leaves the composite usable for the
                // next subscription.
                disposables.clear()
            }

            override fun v(owner: LifecycleOwner) {}
        })
    }
}
