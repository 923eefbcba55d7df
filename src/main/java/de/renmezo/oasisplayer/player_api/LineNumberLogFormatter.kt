/*
 * Extends the logger's stack-frame formatting by appending the frame's line number after a colon.
 */
package de.renmezo.oasisplayer.player_api

import de.renmezo.oasisplayer.utils.Logger

class LineNumberLogFormatter : Logger.LogFormatter() {
    override fun format(element: StackTraceElement): String = super.format(element) + ":" + element.lineNumber
}
