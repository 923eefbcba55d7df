/*
 * Fetches the GoogleRechargeComponent from the context's service locator, which requireFrom must
 * find.
 */
@file:JvmName("GoogleRechargeComponentKt")

package sns.payments.google.recharge

import android.content.Context
import io.wondrous.sns.services.AndroidServiceLocator

internal fun Context.getGoogleRechargeComponent(): GoogleRechargeComponent =
    AndroidServiceLocator.requireFrom(this).get(GoogleRechargeComponent::class.java)
