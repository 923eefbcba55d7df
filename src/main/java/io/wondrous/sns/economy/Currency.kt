/*
 * Formats a currency amount into the localized exchange string. The currency_amount placeholder
 * gets the amount as rendered by the given NumberFormat, and currency_name gets the text of the
 * given string resource.
 */
package io.wondrous.sns.economy

import android.content.Context
import androidx.annotation.StringRes
import de.renmezo.calrivex.R
import io.wondrous.sns.data.economy.CurrencyAmount
import com.squareup.phrase.Phrase
import java.text.NumberFormat

internal fun CurrencyAmount.formatCurrencyAmount(
    format: NumberFormat,
    context: Context,
    @StringRes currencyName: Int,
): CharSequence {
    return Phrase.from(context, R.string.sns_payment_exchange)
        .put("currency_amount", format.format(amount))
        .put("currency_name", context.getString(currencyName))
        .format()
}
