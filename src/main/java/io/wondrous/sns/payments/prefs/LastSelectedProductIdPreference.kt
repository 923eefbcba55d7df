/*
 * Stores the last chosen product id per payment type; for PAYPAL the key is "paypal_product_id".
 */
package io.wondrous.sns.payments.prefs

import android.content.SharedPreferences
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.preference.TabPreference

class LastSelectedProductIdPreference(preference: SharedPreferences, type: PaymentType) : TabPreference(
        preference,
        "${type.name.lowercase()}_product_id",
        null
)
