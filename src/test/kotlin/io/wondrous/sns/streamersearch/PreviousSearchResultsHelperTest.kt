/*
 * Checks that the saved search results are kept per mode, at most 100 of them, in insertion order.
 */
package io.wondrous.sns.streamersearch

import androidx.test.core.app.ApplicationProvider
import io.wondrous.sns.streamersearch.PreviousSearchResultsHelper.Key
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The streamer search's previous results: kept per search mode, at most 100, the oldest dropped first. */
@RunWith(RobolectricTestRunner::class)
class PreviousSearchResultsHelperTest {

    private val helper = PreviousSearchResultsHelper(ApplicationProvider.getApplicationContext())

    @Test
    fun aFullListDropsItsOldestResultForANewOneAndKeepsARepeatInPlace() {
        (1..100).forEach { helper.addResult("u-$it", Key.NAME) }
        // A repeat while the list is full is kept where it already was: u-1 stays first and
        // nothing is dropped.
        helper.addResult("u-1", Key.NAME)
        assertEquals("u-1", helper.getResultsFromPrefs(Key.NAME).first())

        // A new name with 100 stored drops the oldest, u-1, leaving u-2 to u-101.
        helper.addResult("u-101", Key.NAME)
        val names = helper.getResultsFromPrefs(Key.NAME)
        assertEquals(100, names.size)
        assertEquals("u-2", names.first())
        assertEquals("u-101", names.last())
        // The NAME results never show up under DESCRIPTION.
        assertEquals(emptySet<String>(), helper.getResultsFromPrefs(Key.DESCRIPTION))
    }
}
