/*
 * Gold, silver and bronze trophy choices, each holding the drawable that
 * TopFanView.setTopGifterTrophy shows as a fan's position decoration.
 */
package io.wondrous.sns.toolsmenu

import androidx.annotation.DrawableRes
import de.renmezo.calrivex.R

sealed class TrophyIcon(@DrawableRes val drawableRes: Int) {
    object Gold : io.wondrous.sns.toolsmenu.TrophyIcon(R.drawable.sns_ic_top_gold_cup)
    object Silver : io.wondrous.sns.toolsmenu.TrophyIcon(R.drawable.sns_ic_top_silver_cup)
    object Bronze : io.wondrous.sns.toolsmenu.TrophyIcon(R.drawable.sns_ic_top_bronze_cup)
}
