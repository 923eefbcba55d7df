// Stand-in (test class path) for the device's installed browser: Robolectric's device has none,
// and the sign-in library only hands the sign-in page to a browser it recognises by package and
// signing certificate. The device here has Chrome installed; whether the app may use it is still
// decided by the app's own browser allow-list.
package de.calrivex.authorization

import android.content.Context
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import net.openid.appauth.browser.Browsers
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BrowserSelector::class)
class ShadowDeviceBrowser {
    companion object {
        @JvmStatic
        @Implementation
        fun select(context: Context, browserMatcher: BrowserMatcher): BrowserDescriptor? =
            BrowserDescriptor(Browsers.Chrome.PACKAGE_NAME, Browsers.Chrome.SIGNATURE_SET, "120.0.6099.43", false)
                .takeIf { browserMatcher.matches(it) }
    }
}
