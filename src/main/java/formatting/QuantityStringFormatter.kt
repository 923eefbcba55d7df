package formatting

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Writes a count in short form: 950 -> "950", 1 234 -> "1.2K", 2 500 000 -> "2.5M", keeping at most
 * the given number of fraction digits, rounded with the given mode.
 */
object QuantityStringFormatter {

    private val SUFFIXES = arrayOf("", "K", "M", "B", "T")
    private val THOUSAND = BigDecimal(1000)

    @JvmStatic
    fun format(value: Long, maxFractionDigits: Int, roundingMode: RoundingMode): String {
        var scaled = BigDecimal.valueOf(value)
        var unit = 0
        while (scaled.abs() >= THOUSAND && unit < SUFFIXES.lastIndex) {
            scaled = scaled.divide(THOUSAND)
            unit++
        }
        val format = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = maxFractionDigits
            this.roundingMode = roundingMode
        }
        return format.format(scaled) + SUFFIXES[unit]
    }

    @JvmStatic
    fun format(maxFractionDigits: Int, value: Long): String = format(value, maxFractionDigits, RoundingMode.DOWN)
}
