/*
 * Turns the interstitial's show decision into LiveData for the pledge dialog: the page list,
 * whether the pledge stays shown, and whether the background-check text appears. Pages clicked in
 * the fragment arrive on pageRelay and are folded into a set of seen pages. That set is combined
 * with the page list to recompute the show decision.
 */
package com.selvetor.safety

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.SafetyConfig
import javax.inject.Inject

/**
 * Presentation logic for SafetyPledgeFragment
 */
class SafetyPledgeViewModel @Inject constructor(
        interstitial: SafetyPledgeInterstitial,
        private val configRepository: ConfigRepository
) : ViewModel() {

    /**
     * Holds the display order, which differs from the enum's declaration order. The adapter's page
     * numbering expects INTRO to come first.
     */
    companion object {
        /**
         * The order we show pledge pages
         */
        val pageOrder = listOf(SafetyPledgePage.INTRO, SafetyPledgePage.MEET_SAFELY, SafetyPledgePage.PERSONAL_INFO, SafetyPledgePage.MONEY)
    }

    val pageRelay: PublishSubject<SafetyPledgePage> = PublishSubject.create()

    val pages: LiveData<List<SafetyPledgePage>>

    /**
     * Observable data that will decide whether to show the pledge or not.
     */
    val shouldShowPledge: LiveData<Boolean>

    val showBackgroundCheckText: LiveData<Boolean>

    init {
        // scan emits the empty seed set before any click, so the combined streams can emit
        // straight away. cache keeps a single relay subscription and replays the sets to later
        // subscribers.
        val seenPages = pageRelay.scan(linkedSetOf<SafetyPledgePage>(), Accumulator()).cache()

        val pagesRx = interstitial.enabled.switchMap { enabled ->
            if (enabled) {
                Observable.just(pageOrder)
            } else {
                // Emits nothing when the pledge is disabled, so the pages LiveData and the
                // combined streams keep their last list.
                Observable.empty<List<SafetyPledgePage>>()
            }
        }

        val pageCount = pagesRx.map { pages ->
            pages.size
        }
        pages = LiveDataUtils.toLiveData(pagesRx)

        val pagesShowing = Observable.combineLatest(pagesRx, seenPages, Showing())
            .doOnNext(Unseen(interstitial))

        // defaultIfEmpty(false) applies only if the combined stream completes without emitting;
        // false (every page seen) dismisses the pledge.
        shouldShowPledge = LiveDataUtils.toLiveData(Observable.combineLatest(pageCount, pagesShowing, Showable())
            .defaultIfEmpty(false))

        val backgroundCheckText = configRepository.safetyConfig
                .map(SafetyConfig::showPledgeBackgroundCheckText)
                .subscribeOn(Schedulers.io())
        showBackgroundCheckText = LiveDataUtils.toLiveData(backgroundCheckText)
    }
}
