/*
 * Mutable holder for a battles request count, a battles waiting flag and a guest icon level, which
 * default to zero, false and zero.
 */
package io.wondrous.sns.ui.views.menu

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP

@RestrictTo(LIBRARY_GROUP)
data class SnsOverflowMenuActionData(
    var battlesRequestsCount: Int = 0,
    var battlesWaitingIndicator: Boolean = false,
    var guestIconLevel: Int = 0
)
