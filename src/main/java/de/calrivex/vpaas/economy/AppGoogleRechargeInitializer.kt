/*
 * Supplies the Google recharge flow with its billing client, built with the billing4 builder from
 * the given context and with logging turned on.
 */
package de.calrivex.vpaas.economy

import android.content.Context
import sns.payments.google.billing.SnsGoogleBilling
import sns.payments.google.billing4.SnsGoogleBilling4
import sns.payments.google.recharge.GoogleRechargeInitializer

class AppGoogleRechargeInitializer : GoogleRechargeInitializer() {
    override fun createBilling(context: Context): SnsGoogleBilling =
        SnsGoogleBilling4.builder()
            .setContext(context)
            .setLoggingEnabled(true)
            .build()
}
