/*
 * Turns the live config's recharge menu settings into two streams: whether a terms link is
 * available, and which link to open each time tosClicked emits.
 */
package io.wondrous.sns.economy

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository

class RechargeTosViewModel(configRepository: ConfigRepository) : ViewModel() {

    val tosClicked: PublishSubject<Unit> = PublishSubject.create()

    /**
     * replay(1).refCount() lets rechargeEnabled and tosLink share one upstream config subscription
     * and hands the latest settings to late subscribers.
     */
    private val newConfig = configRepository.liveConfig
            .map { it.getRechargeMenuConfig() }
            .replay(1).refCount()

    val rechargeEnabled: Observable<Boolean> = newConfig
            .map { it.tosLinkEnabled && it.tosLink != null }

    val tosLink: Observable<String> = newConfig
            .filter { it.tosLinkEnabled && it.tosLink != null }
            .map { it.tosLink!! }
            .replay(1).refCount()

    /**
     * take(1) gives each click only the current link; if no enabled link has arrived yet, the
     * click waits for one, and a newer click replaces the wait.
     */
    val tosLinkOnClick: Observable<String> = tosClicked
            .switchMap { tosLink.take(1) }

}
