// Stand-in for RxWorker of WorkManager's RxJava 2 module (androidx.work:work-rxjava2), which no
// registry reachable here serves: a worker whose work is a Single, run on the worker's background
// executor; its result completes the work, an error fails it, a stopped worker disposes it.
package androidx.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

abstract class RxWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {

    abstract fun createWork(): Single<Result>

    override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        val work = createWork()
            .subscribeOn(Schedulers.from(backgroundExecutor))
            .subscribe({ completer.set(it) }, { completer.setException(it) })
        completer.addCancellationListener({ work.dispose() }, backgroundExecutor)
        "RxWorker"
    }
}
