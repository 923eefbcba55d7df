/*
 * Wraps legal data in the Async view-state type, treating data without a description as a failure
 * rather than a success.
 */
package de.calrivex.livelegaloverlay.ui.viewstate

import de.calrivex.core.viewstate.Async
import de.calrivex.livelegaloverlay.model.LiveLegalData

fun toAsync(liveLegalData: LiveLegalData): Async<LiveLegalData> {
    return when {
        liveLegalData.hasDescription -> Async.Success(liveLegalData)
        else -> Async.Fail(IllegalArgumentException("Legal data is empty. HTML is either missing a body tag or body tag content is empty."))
    }
}
