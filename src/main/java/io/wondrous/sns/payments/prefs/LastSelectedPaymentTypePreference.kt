/*
 * Stores the last chosen payment type under "last_selected_payment_type" in SharedPreferences.
 */
package io.wondrous.sns.payments.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.TabPreference

class LastSelectedPaymentTypePreference(preference: SharedPreferences)
    : TabPreference(preference, "last_selected_payment_type", null)
