/*
 * Checks which contest result ContestResultsViewModel offers the user u1. Its inputs are a contest
 * history from a ContestsRepository proxy, the viewed contest ids kept in SharedPreferences
 * through ContestResultsViewedPreference, and the live and contests configs. Tests seed the viewed
 * ids straight into the preferences file before building the view model, then read contestResults.
 */
package io.wondrous.sns.broadcast.contest

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.reactivex.Observable
import io.wondrous.sns.broadcast.contest.results.ContestResultsViewModel
import io.wondrous.sns.broadcast.contest.results.ContestResultsViewedPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.config.ContestsConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.contests.PositionDisplay
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsContestDiamondAward
import io.wondrous.sns.data.contests.SnsContestState
import io.wondrous.sns.data.contests.SnsContestStyle
import io.wondrous.sns.data.contests.SnsFavoriteTheme
import io.wondrous.sns.data.contests.SnsUserContest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * A streamer's contest results pop up once per contest: finalized contests in which they placed
 * with a diamond award, unless the result was viewed or the popup is off in the contests config.
 */
@RunWith(RobolectricTestRunner::class)
class ContestResultsViewModelTest {

    /**
     * This is the preferences file the viewed preference is built on, and the first test writes
     * the viewed ids into it.
     */
    private val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("contests", 0)

    /**
     * Every contest gets awards of 500 then 200 diamonds. The first test expects position 2 to
     * take the second award, 200.
     */
    private fun contest(id: String, state: SnsContestState) = SnsContest(
        id = id, name = id, startTimeMs = 0, endTimeMs = 0, timeLeftToShowTimerMs = 0, streamMinStartPosition = 1,
        style = SnsContestStyle(3, "https://contests.example/$id", null, null, 0, 0, 0, PositionDisplay.PILL, 0, false, SnsFavoriteTheme.LIGHT),
        awards = listOf(SnsContestDiamondAward(500), SnsContestDiamondAward(200)),
        state = state
    )

    /**
     * Answers by method name alone; the arguments are ignored.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    private fun viewModel(history: List<SnsUserContest>, popup: Boolean = true): ContestResultsViewModel {
        // isContestResultsModalEnabled always answers true, which the first test reads back as
        // isModalDisplayEnabled.
        val liveConfig = proxy<LiveConfig> { if (it == "isContestResultsModalEnabled") true else throw UnsupportedOperationException(it) }
        val config = proxy<ConfigRepository> {
            when (it) {
                "getLiveConfig" -> Observable.just(liveConfig)
                "getContestsConfig" -> Observable.just(ContestsConfig(enabled = true, resultsPopupInStreamEnabled = popup))
                else -> throw UnsupportedOperationException(it)
            }
        }
        val contests = proxy<ContestsRepository> {
            if (it == "getContestHistory") Observable.just(history) else throw UnsupportedOperationException(it)
        }
        // The user id u1 matches the user of every history entry.
        return ContestResultsViewModel("u1", contests, ContestResultsViewedPreference(preferences), config)
    }

    @Test
    fun `the first unseen finalized placement is shown with its diamond award`() {
        // commit writes synchronously, so the viewed set is in place before the view model reads
        // it.
        preferences.edit().putStringSet("pref_key_contest_ids_viewed", setOf("seen")).commit()
        // Trace: running is not finalized, seen was already viewed, and unplaced has no position.
        // That leaves won, at position 2, with the second award of 200.
        val history = listOf(
            SnsUserContest("u1", 1, null, contest("running", SnsContestState.CREATED)),
            SnsUserContest("u1", 1, null, contest("seen", SnsContestState.FINALIZED)),
            SnsUserContest("u1", null, null, contest("unplaced", SnsContestState.FINALIZED)),
            SnsUserContest("u1", 2, null, contest("won", SnsContestState.FINALIZED))
        )

        val result = viewModel(history).contestResults.blockingFirst()

        assertEquals(listOf("won", 2, 200, true), listOf(result.contestId, result.position, result.diamondAmountReward, result.isModalDisplayEnabled))
    }

    @Test
    fun `no result pops up while the contests config turns the popup off`() {
        val history = listOf(SnsUserContest("u1", 1, null, contest("won", SnsContestState.FINALIZED)))

        // toList waits for contestResults to complete. The empty list therefore also shows that
        // the stream ends, rather than hanging, when the popup is off.
        assertEquals(emptyList<Any>(), viewModel(history, popup = false).contestResults.toList().blockingGet())
    }
}
