package io.wondrous.sns.data.economy

import androidx.annotation.RestrictTo
import io.reactivex.Observable

interface SnsHostEconomy {

    fun observeBalance(): Observable<Long>

    /** Refreshes the balance unless [isBalanceChanged] returns true for one of the given balances. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun onTransaction(amount: Long, balances: ArrayList<CurrencyBalance>?) {
        // map calls isBalanceChanged on every balance before any checks, so none is skipped. A
        // null or empty list always refreshes.
        if (balances == null || !balances.map { balance -> isBalanceChanged(balance) }.any { it }) {
            refreshBalance(amount)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun isBalanceChanged(balance: CurrencyBalance): Boolean

    /** Notifies listeners unless [isBalanceChanged] returns true for one of the given balances. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun updateBalances(balances: List<CurrencyBalance>?) {
        // map calls isBalanceChanged on every balance. A null or empty list always notifies.
        if (balances == null || !balances.map { balance -> isBalanceChanged(balance) }.any { it }) {
            notifyBalancesChanged()
        }
    }


    fun refreshBalance(amount: Long)

    fun notifyBalancesChanged()

    /** Spends one of the user's inventory items of the product [productId]; completes once it is spent. */
    fun useInventoryItem(productId: String): Observable<Unit>
}
