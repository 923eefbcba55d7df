/*
 * Builds the observable streams behind the products screen: a paged product list, a loading flag,
 * an empty flag, load errors and the balance text. Loading, empty and error streams all come from
 * the data source factory's page subject.
 */
package sns.payments.google.recharge

import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import io.reactivex.schedulers.Schedulers
import sns.economy.usecase.GetBalanceUseCase
import sns.payments.google.recharge.datasource.PaymentsDataSource

class GooglePaymentsViewModel(
    productsDataSourceFactory: PaymentsDataSource.Factory,
    balanceUseCase: GetBalanceUseCase
) : ViewModel() {

    /**
     * With placeholders on, the paged list is sized to the full count, and items not yet loaded
     * are null.
     */
    private val productsPagedListConfig = PagedList.Config.Builder()
        .setPageSize(20)
        .setInitialLoadSizeHint(20)
        .setPrefetchDistance(20)
        .setEnablePlaceholders(true)
        .build()

    val pagedProducts = RxPagedListBuilder(
        productsDataSourceFactory,
        productsPagedListConfig
    ).buildObservable()
        .replay(1)
        .refCount()

    private val loadingStates = productsDataSourceFactory.pageSubject
        .hide()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val loading = loadingStates
        .map { it == PaymentsDataSource.LoadingState.Loading }

    private val loadedStates = loadingStates
        .ofType(PaymentsDataSource.LoadingState.Loaded::class.java)
        .replay(1)
        .refCount()

    val contentState = loadedStates
        .map { it.content == PaymentsDataSource.ContentState.Empty }

    val loadErrors = loadedStates
        .filter { it.content is PaymentsDataSource.ContentState.Error }
        .map { }

    val balanceText = balanceUseCase.balance
}
