package sns.payments.google.recharge.datasource

import a2.e_2
import a2.g_2
import androidx.annotation.StringRes
import com.meetme.utils.rxjava.toResults
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.recharge.model.CurrencyPaymentProduct
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase

/**
 * We load data in one request, so only the initial load is implemented.
 */
class PaymentsDataSource(
    private val currencyNameResource: Int,
    private val loadProductsUseCase: LoadProductsPageUseCase,
    private val loadingStateListener: LoadingStateListener,
) : g_2<String, CurrencyPaymentProduct>() {

    sealed class LoadingState {
        object Loading : LoadingState()
        data class Loaded(val content: ContentState) : LoadingState()
    }

    sealed class ContentState {
        data class Content(val items: List<PaymentProduct>) : ContentState()
        object Empty : ContentState()
        data class Error(val error: Throwable) : ContentState()
    }

    fun interface LoadingStateListener {
        fun onStateChanged(state: LoadingState)
    }

    /**
     * blockingFirst blocks the calling thread until the load finishes. The listener always gets
     * Loading first and then exactly one Loaded.
     */
    override fun n(params: g_2.e_2<String>, callback: g_2.c_2<String, CurrencyPaymentProduct>) {
        loadingStateListener.onStateChanged(LoadingState.Loading)

        val result: Result<List<PaymentProduct>> = loadProductsUseCase.loadProducts()
            .toResults()
            .blockingFirst()

        // The callback is called only on success. A failure reaches the listener as Error and
        // never reaches the callback.
        if (result is Result.Success) {
            val products = result.data.map { paymentProduct ->
                CurrencyPaymentProduct(currencyNameResource, paymentProduct)
            }
            callback.a(null, products)
        }

        val contentState = when {
            result is Result.Failure -> ContentState.Error(result.error)
            // Smart cast: result is Success here, because Failure was handled above.
            result.data.isEmpty() -> ContentState.Empty
            else -> ContentState.Content(result.data)
        }

        loadingStateListener.onStateChanged(LoadingState.Loaded(contentState))
    }

    // All products loaded in one request
    override fun m(params: g_2.f_2<String>, callback: g_2.b_2<String, CurrencyPaymentProduct>) {
    }

    // Not implemented. All products loaded in one request.
    override fun l(
        params: g_2.f_2<String>,
        callback: g_2.a_2<String, CurrencyPaymentProduct>
    ) {
    }


    class Factory(
        @StringRes private val currencyNameResource: Int,
        private val loadProductsUseCase: LoadProductsPageUseCase,
    ) : e_2.a_2<String, CurrencyPaymentProduct>() {

        /**
         * Every data source this factory creates reports to this subject. PublishSubject does not
         * replay, so a late subscriber misses Loading.
         */
        val pageSubject: PublishSubject<LoadingState> = PublishSubject.create()

        /**
         * Each call builds a new data source, which loads again.
         */
        override fun a(): e_2<String, CurrencyPaymentProduct> {
            return PaymentsDataSource(
                currencyNameResource,
                loadProductsUseCase,
                LoadingStateListener { pageSubject.onNext(it) }
            )
        }
    }
}
