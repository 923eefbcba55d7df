/*
 * Case-insensitively matches digits followed by s or %; "90S" captures "90" and "S".
 */
package de.renmezo.oasisplayer.player

import kotlin.text.RegexOption

val TIME_PATTERN = """(\d+)([s%])""".toRegex(setOf(RegexOption.IGNORE_CASE))
