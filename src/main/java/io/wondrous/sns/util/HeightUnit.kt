/*
 * Converts whole-number heights between inches, millimeters and centimeters, with millimeters as
 * the unit the others route through.
 */
package io.wondrous.sns.util

import kotlin.math.roundToInt

enum class HeightUnit {
    INCHES {
        // Example: 10 in becomes 254 mm, then 25 cm, because the centimeter step truncates.
        override fun toCentimeters(value: Int) = MILLIMETERS.toCentimeters(toMillimeters(value))

        override fun toInches(value: Int): Float = value.toFloat()

        override fun toMillimeters(value: Int): Int = (value * MILLIMETERS_IN_INCH).roundToInt()
    },
    MILLIMETERS {
        // Integer division drops the remainder: 19 mm gives 1 cm.
        override fun toCentimeters(value: Int): Int = value / MILLIMETERS_IN_CENTIMETER

        override fun toInches(value: Int): Float = value / MILLIMETERS_IN_INCH

        override fun toMillimeters(value: Int): Int = value
    },
    CENTIMETERS {
        override fun toCentimeters(value: Int): Int = value

        // Example: 5 cm becomes 50 mm, then 50 / 25.4, about 1.97 in.
        override fun toInches(value: Int) = MILLIMETERS.toInches(value * MILLIMETERS_IN_CENTIMETER)

        override fun toMillimeters(value: Int): Int = value * MILLIMETERS_IN_CENTIMETER
    };

    private companion object {
        private const val MILLIMETERS_IN_CENTIMETER = 10
        private const val MILLIMETERS_IN_INCH = 25.4f
    }

    abstract fun toCentimeters(value: Int): Int
    abstract fun toInches(value: Int): Float
    abstract fun toMillimeters(value: Int): Int
}
