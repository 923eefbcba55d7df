/*
 * Sends stored client events to the remote API while the application is in the foreground.
 * publishEvent only pushes into the repo model's subject. On create or start, the lifecycle
 * observer subscribes the storage pipeline and the send loop, and on stop it disposes both. The
 * observer is always registered on the main thread.
 */
package io.wondrous.sns.data.events

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.meetme.util.android.ThreadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.wondrous.sns.api.tmg.events.TmgEventsApi
import io.wondrous.sns.data.events.model.TmgEventBody
import io.wondrous.sns.data.rx.Result

internal class TmgEventsRepository(
    val api: TmgEventsApi,
    private val repoModel: TmgEventsRepoModel,
    applicationLifecycle: LifecycleOwner
): EventsRepository {

    private var eventsDisposable: Disposable? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * take(1) plus repeat makes each batch a fresh subscription to eventsBatch: one batch is
     * loaded, sent once, and then the query runs again. API errors become Failure values, so the
     * loop is not terminated.
     */
    val results = repoModel.eventsBatch
        .take(1)
        .flatMapSingle<Result<TmgEventsResults>> { items ->
            api.sendEvents(items)
                .toObservable()
                .map { resp ->
                    Result.Success(resp)
                        as Result<TmgEventsResults>
                }
                .firstOrError()
                .onErrorReturn {
                    Result.Failure(it)
                }
        }
        .repeat()

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            // Resetting eventsDisposable to null lets the next start subscribe again.
            Lifecycle.Event.ON_STOP -> {
                eventsDisposable?.dispose()
                eventsDisposable = null
                disposables.clear()
            }
            Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START -> {
                // ON_CREATE followed by ON_START would otherwise subscribe both pipelines twice.
                if (eventsDisposable == null) {
                    // Published events are kept on the device while the app is in front.
                    disposables.add(repoModel.storageCompletable.subscribe({}, { Log.e("TmgEventsRepository", "Events not kept", it) }))
                    eventsDisposable = results
                        .subscribe(
                            { result ->
                                val logTag = TmgEventsRepository::class.java.simpleName.take(23)
                                if (result !is Result.Success) {
                                    Log.v(logTag, "Sending to TMG failed")
                                }
                            },
                            { throwable ->
                                val logTag = TmgEventsRepository::class.java.simpleName.take(23)
                                Log.e(logTag, "Was unable to send events to TMG", throwable)
                            }
                        )
                }
            }
            else -> Unit
        }
    }

    init {
        // Lifecycle observers must be added on the main thread, so construction on another thread
        // posts the registration there.
        if (ThreadUtils.isMainThread()) {
            applicationLifecycle.lifecycle.addObserver(lifecycleObserver)
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                applicationLifecycle.lifecycle
                    .addObserver(lifecycleObserver)
            }
        }
    }

    override fun publishEvent(event: TmgEventBody) {
        repoModel.eventsSubject.onNext(event)
    }

    /**
     * Also disposes the subscriptions when this object is garbage collected, covering the case
     * where no ON_STOP arrived.
     */
    protected fun finalize() {
        disposables.dispose()
        eventsDisposable?.dispose()
    }
}
