package com.meetme.broadcast.util

import android.util.Log
import com.meetme.broadcast.DebugConfig

/**
 * bits is a mask, and regions combine with OR.
 */
enum class Region(
        val bits: Int
) {
    CHINA_MAINLAND(1 shl 0),
    ASIA(1 shl 3),
    NORTH_AMERICA(1 shl 1),
    EUROPE(1 shl 2),
    JAPAN(1 shl 4),
    INDIA(1 shl 5),
    /**
     * All 32 bits are set, so this mask contains every other region's mask.
     */
    GLOBAL(0xFFFFFFFF.toInt()),
    // Every bit outside the known regions
    UNKNOWN(-64),
    // All known region bits combined
    KNOWN(63);

    companion object {

        /**
         * Maps the common String name of a zone to its respective enum, or null if it is unknown.
         *
         * ex. zone "CN" -> Region.CHINA_MAINLAND enum type.
         */
        @JvmStatic
        fun fromName(name: String): Region? =
            values()
                .firstOrNull { it.name == name }
                ?: run {
                // Enum names are tried first, so GLOBAL, UNKNOWN and KNOWN match only by their
                // names.
                val region = when (name) {
                    "AS" -> ASIA
                    "JP" -> JAPAN
                    "EU" -> EUROPE
                    "CN" -> CHINA_MAINLAND
                    "NA" -> NORTH_AMERICA
                    "IN" -> INDIA
                    else -> null
                }
                if (region != null) {
                    region
                } else {
                    if (DebugConfig.loggingEnabled) Log.w("Region", "Unknown name: $name, ignoring")
                    null
                }
            }

        /**
         * Combines the bit fields of the given regions into a single integer.
         */
        @JvmStatic
        fun Array<out Region>.combineBits(): Int =
            map { it.bits }.fold(0) { accumulator, current -> accumulator or current }

        @JvmStatic
        fun regionsForBits(bits: Int): Array<Region> {
            // Global is set
            val globalBits = GLOBAL.bits
            // Zero, such as combineBits of an empty array, means GLOBAL.
            if (bits == 0) {
                return arrayOf(GLOBAL)
            } else if ((bits and globalBits) == globalBits) {
                return arrayOf(GLOBAL)
            }

            // A region matches only if all its bits are set, in declaration order. E.g. 0b1010
            // gives ASIA, NORTH_AMERICA.
            val bitsAttr = Region.values()
                .filter { it != GLOBAL && it != KNOWN }
                .filter {
                    (bits and it.bits) == it.bits
                    // Match check
                }

            return bitsAttr.toTypedArray()
        }
    }
}
