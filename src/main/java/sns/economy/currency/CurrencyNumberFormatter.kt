/*
 * Formats amounts as plain numbers in the default locale, which is read once on first use.
 */
package sns.economy.currency

import java.text.NumberFormat
import java.util.Locale

class CurrencyNumberFormatter : CurrencyFormatter {

    private val formatter by lazy { NumberFormat.getNumberInstance(Locale.getDefault()) }

    override fun format(amount: Long) = formatter.format(amount)

}
