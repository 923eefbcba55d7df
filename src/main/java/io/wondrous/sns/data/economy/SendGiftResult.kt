package io.wondrous.sns.data.economy

/**
 * The answer to a gift order: its status and the balances after it.
 */
data class SendGiftResult(val status: String?, val balances: List<CurrencyBalance>) {

    /** True unless the server reported the order as not completed. */
    fun isSent(): Boolean = status == null || status == "completed"
}
