/*
 * Lists gift names with their drop chances and formats each fraction as a locale percentage.
 */
package io.wondrous.sns.mysterywheel

import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate
import com.meetme.util.androidx.recyclerview.BaseListAdapter
import java.text.NumberFormat

class MysteryWheelDropRateAdapter() : BaseListAdapter<MysteryWheelDropRateItem, MysteryWheelDropRateHolder>() {

    val percentFormat: NumberFormat = NumberFormat.getPercentInstance()

    init {
        // Shows up to two decimals and drops trailing zeros: 0.5 shows as 50% and 0.1234 as 12.34%
        // in an English locale.
        percentFormat.minimumFractionDigits = 0
        percentFormat.maximumFractionDigits = 2
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): MysteryWheelDropRateHolder {
        return MysteryWheelDropRateHolder(parent.inflate(R.layout.sns_mystery_wheel_drop_rate_item, false))
    }

    override fun onBindViewHolder(holder: MysteryWheelDropRateHolder, position: Int) {
        val item = getItem(position)
        holder.giftName.text = item.name
        // percent is a fraction, and the percent formatter multiplies it by 100.
        holder.percentage.text = percentFormat.format(item.percent)
    }
}
