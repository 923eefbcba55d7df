package de.calrivex.core.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.calrivex.core.utils.mutableSharedFlowWithLatest

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

abstract class BaseViewModel<BaseViewState, BaseViewEvent>(val bgDispatcher: CoroutineDispatcher) : ViewModel() {

	private val flows = mutableMapOf<KClass<*>, MutableSharedFlow<Any?>>()

	//  region events
	val eventFlow: MutableSharedFlow<BaseViewEvent> = MutableSharedFlow()
	suspend fun publishEvent(event: BaseViewEvent) {
		Timber.d("New event published $event")
		// With no replay or buffer, emit waits for every current subscriber, and an event sent
		// with no subscribers is lost.
		eventFlow.emit(event)
	}
	//  endregion

	// region exceptions
	private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
		CoroutineExceptionHandler {
		override fun handleException(context: CoroutineContext, exception: Throwable) {
			// Only logs, so a failed command or query stops without being retried.
			Timber.e("Error occurred: $exception")
		}
	}
	// endregion

	/**
	 * Executes a command asynchronously using the CoroutineContext(dispatcher + handler)
	 */
	fun runCommand(completable: suspend () -> Unit) {
		viewModelScope.launch(bgDispatcher + exceptionHandler) {
			completable()
		}
	}


	/**
	 * Provides a flow that can subscribed as follows:
	 * stateFlowOf(ChildViewState::class).collect {}
	 */
	fun <T : Any> stateFlowOf(
		t: KClass<T>
	): SharedFlow<T> {
		// Throws unless t was registered through registerQuery first.
		return flows[t] as SharedFlow<T>
	}

	/**
	 * Observes a provided flow and publishes any new state to the internal flows.
	 * viewStateClass is a flow identifier used to map states within viewmodel
	 */
	fun <VS : Any> registerQuery(
		viewStateClass: KClass<VS>,
		flowFactory: () -> Flow<Any?>,
		publisherFactory: () -> MutableSharedFlow<Any?> = ::mutableSharedFlowWithLatest
	) {
		// Each view-state class may be registered once; a second call throws
		// IllegalArgumentException.
		require(!flows.containsKey(viewStateClass)) { "Flow<${viewStateClass.simpleName}> already registered" }
		val publisher = publisherFactory()
		// Stored before collection starts, so stateFlowOf works before the first value arrives.
		flows[viewStateClass] = publisher
		// Collection ends when viewModelScope is cancelled, or on the first exception, which is
		// only logged.
		viewModelScope.launch(bgDispatcher + exceptionHandler) {
			flowFactory().onEach {
				// This is the place to debug all states produced by the querying api
				Timber.d("New emission of ${this@BaseViewModel::class.simpleName} ${viewStateClass.simpleName} {$it}")
			}.collect {
				// values arriving after the collecting coroutine became inactive are dropped;
				// tryEmit does not suspend
				if (currentCoroutineContext().isActive) {
					// If the publisher cannot take the value without suspending, tryEmit returns
					// false and the value is lost.
					publisher.tryEmit(it)
				}
			}
		}
	}

	init {
		Timber.d("Init ${this::class.simpleName}")
	}

}
