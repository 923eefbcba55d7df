/*
 * Checks that RxPagedContentUseCase reports CONTENT when the first page loads with items.
 * ArchTaskExecutor is given a delegate that runs disk and main-thread tasks inline, so the first
 * load finishes during subscription. The delegate is cleared after each test.
 */
package io.wondrous.sns

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import io.reactivex.Single
import io.wondrous.sns.bonus.ContentState
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The paged content's first-load state, with the list's first load run at once when the use case
 * subscribes it (as a fast IO thread does).
 */
@RunWith(RobolectricTestRunner::class)
class RxPagedContentUseCaseTest {

    @Before
    fun runTasksAtOnce() = ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) = runnable.run()
        // Claims that every caller is on the main thread, matching the inline posting above.
        override fun isMainThread() = true
    })

    @After
    fun reset() = ArchTaskExecutor.getInstance().setDelegate(null)

    @Test
    fun aLoadedFirstPageIsShownAsContent() {
        // test() subscribes, and assertValue requires exactly one emitted value, CONTENT.
        RxPagedContentUseCase(Pages(Single.just(listOf("a", "b")))).contentState.test().assertValue(ContentState.CONTENT)
    }

    private class Pages(private val firstPage: Single<List<String>>) : PaginationDataSource.Factory<String, String>() {
        override fun createSource() = object : PaginationDataSource<String, String, List<String>>() {
            override fun fetchPage(requestedLoadSize: Int) = firstPage
            // There is no next key, so the list stops after the first page.
            override fun getNextKey(page: List<String>): String? = null
            override fun fetchPageSingle(requestedLoadSize: Int, key: String) = firstPage
            override fun getItems(page: List<String>) = page
        }
    }
}
