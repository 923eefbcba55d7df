package sns.payments.google.recharge.internal

import sns.payments.google.recharge.GoogleRechargeState

/**
 * A refused recharge order becomes the screen's AuthorizationFailed state for that order.
 */
internal fun AuthorizationException.toFailedState(): GoogleRechargeState =
    GoogleRechargeState.AuthorizationFailed(tmgOrderId)
