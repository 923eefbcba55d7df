/*
 * Checks that accumulatePages follows cursors: a fake PageSupplier serves three canned pages keyed
 * by cursor and records each cursor it is asked for, so the test sees both the joined items and
 * the exact request order.
 */
package io.wondrous.sns.data.paging

import io.reactivex.Single
import io.wondrous.sns.data.common.SnsPagedCollection
import org.junit.Assert.assertEquals
import org.junit.Test

class RxPageAccumulationUseCaseTest {

    @Test
    fun `pages are loaded until one has no next cursor, items in order`() {
        val pages = mapOf(
            null to SnsPagedCollection(listOf("a", "b"), "p2"),
            "p2" to SnsPagedCollection(listOf("c"), "p3"),
            "p3" to SnsPagedCollection(listOf("d"), null)
        )
        // Recorded so the test can tell that loading stops at the page whose next cursor is null:
        // three requests, no fourth.
        val requested = mutableListOf<String?>()
        val useCase = RxPageAccumulationUseCase(object : RxPageAccumulationUseCase.PageSupplier<String> {
            override fun loadPage(cursor: String?): Single<SnsPagedCollection<String>> {
                requested += cursor
                return Single.just(pages.getValue(cursor))
            }
        })

        assertEquals(listOf("a", "b", "c", "d"), useCase.accumulatePages(null).blockingGet())
        assertEquals(listOf(null, "p2", "p3"), requested)
    }
}
