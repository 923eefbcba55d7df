/*
 * Contract resolving the currency's display name using an Android Context.
 */
package sns.economy.currency

import android.content.Context

interface CurrencyNameProvider {

    fun getCurrencyName(context: Context): String

}
