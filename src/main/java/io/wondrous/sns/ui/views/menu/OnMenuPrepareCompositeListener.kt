/*
 * Forwards each onMenuPrepare call to every listener in insertion order; the set keeps out
 * duplicates.
 */
package io.wondrous.sns.ui.views.menu

import java.util.LinkedHashSet

internal class OnMenuPrepareCompositeListener : OnMenuPrepareListener {

    val listeners: MutableSet<OnMenuPrepareListener> = LinkedHashSet()

    override fun onMenuPrepare(menu: SnsMenu) {
        listeners.forEach { it.onMenuPrepare(menu) }
    }
}
