/*
 * Pairs claim-code awards with optional currency balances.
 */
package io.wondrous.sns.data.model.claimcode

import io.wondrous.sns.data.economy.CurrencyBalance

class ClaimCodeInfo(
    val awards: List<ClaimCodeAward>,
    val balances: List<CurrencyBalance>?
) {
    /**
     * Compares by value over both lists, so a null balances only equals another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClaimCodeInfo) return false

        if (awards != other.awards) return false
        if (balances != other.balances) return false

        return true
    }

    /**
     * A null balances adds 0. For empty awards and null balances: awards.hashCode() is 1, and
     * 31*1+0 gives 31.
     */
    override fun hashCode(): Int {
        var result = awards.hashCode()
        result = 31 * result + (balances?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClaimCodeInfo(awards=$awards, balances=$balances)"
    }
}
