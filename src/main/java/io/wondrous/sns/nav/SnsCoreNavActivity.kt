/*
 * Routes an incoming intent link. A hierarchical URI whose encoded path is /live/feed opens the
 * live feed tab with LiveFeedTab.UNKNOWN, and any other link does nothing.
 */
package io.wondrous.sns.nav

import android.app.Activity
import android.os.Bundle
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.di.Injector
import javax.inject.Inject
import sns.experimental.SnsInternal

@SnsInternal
class SnsCoreNavActivity : Activity() {

    @Inject
    internal lateinit var appSpecifics: SnsAppSpecifics

    override fun onCreate(state: Bundle?) {
        Injector.get(this).inject(this)

        super.onCreate(state)

        intent.data?.let {
            if (it.isHierarchical) {
                when (it.encodedPath) {
                    "/live/feed" -> {
                        appSpecifics.openLiveFeedTab(this, LiveFeedTab.UNKNOWN)
                    }
                }
            }
        }

        // The activity finishes in every case, whether or not the path matched.
        finish()
    }
}
