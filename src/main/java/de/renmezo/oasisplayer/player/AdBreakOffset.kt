package de.renmezo.oasisplayer.player

/**
 * An ad break offset given as seconds ("90", "12.5") or as a percentage of the duration ("25%"):
 * group 1 is the number, the last group "%" or empty.
 */
internal val adBreakOffsetRegex = Regex("""^(\d+(?:\.\d+)?)(%?)$""")
