package io.wondrous.sns.data.model.payments

/**
 * Marks an offer that is shown in the recharge menu; it carries no settings of its own.
 */
class PaymentOfferRechargeMenu
