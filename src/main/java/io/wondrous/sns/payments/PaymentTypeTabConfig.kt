/*
 * Holds the order of payment screen types and the type selected by default. The order defaults to
 * empty, and the default selection may be null.
 */
package io.wondrous.sns.payments

import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.model.payments.PaymentTypeScreenImplType

data class PaymentTypeTabConfig(
    val paymentTypesOrder: List<PaymentTypeScreenImplType> = emptyList(),
    val paymentTypeDefaultSelected: PaymentType?
)
