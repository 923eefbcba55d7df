/*
 * Creates a new Google Analytics SDK wrapper on each call, using the stored context, the account
 * and the debug flag.
 */
package de.jalrovik.easytracking.googleanalytics

import android.content.Context

internal class GASDKFactory(val context: Context) : GoogleAnalyticsWrapperFactory {

    override fun createSdk(account: String, debug: Boolean): GoogleAnalyticsSDK {
        return GoogleAnalyticsSDK(context, account, debug)
    }

}
