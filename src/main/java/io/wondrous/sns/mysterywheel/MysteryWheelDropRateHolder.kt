/*
 * Holds one drop-rate row's views, looked up once per inflated view: the gift name and its
 * percentage text.
 */
package io.wondrous.sns.mysterywheel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class MysteryWheelDropRateHolder(view: View): RecyclerView.ViewHolder(view) {
    val giftName: TextView = view.findViewById(R.id.sns_mystery_wheel_drop_rate_gift_name)
    val percentage: TextView = view.findViewById(R.id.sns_mystery_wheel_drop_rate_percentage)
}
