/*
 * Feeds push tokens into a registry while a lifecycle owner lives. The first token from either the
 * source or tokenSubject is registered. After that, only tokens pushed through tokenSubject are
 * taken, and later source tokens are ignored. Registration starts on create and stops on destroy.
 * A new token cancels a registration still running.
 */
package io.wondrous.sns.push.token

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.subjects.PublishSubject
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SnsPushTokenUpdater(
    registry: SnsPushTokenRegistry,
    lifecycleOwner: LifecycleOwner,
    source: SnsPushTokenSource
) {

    /**
     * A PublishSubject does not replay, so tokens pushed here before onCreate subscribes are lost.
     */
    val tokenSubject = PublishSubject.create<String>()

    // Registers the first known token, then every later distinct one
    val registrations = Observable
        .merge(
            source
                .observeTokens()
                .map { it.token },
            tokenSubject
        )
        .take(1)
        .concatWith(tokenSubject)
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .switchMapCompletable { registry.registerToken(it).onErrorComplete() }

    /**
     * Registering the observer here ties the registrations subscription to the owner's create and
     * destroy events.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {

            val disposables = CompositeDisposable()



            override fun onCreate(owner: LifecycleOwner) {
                // a failed registration is skipped; a later token is still registered
                val observer = registrations
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, {})
                disposables.addDisposable(observer)
            }


            override fun onDestroy(owner: LifecycleOwner) {
                // clear() disposes the subscription but keeps the container usable, so a later
                // onCreate could subscribe again.
                disposables.clear()
            }

        })
    }
}
