/*
 * Supplies the battle diff callback that LiveFeedBattlesAdapter passes to its paged base, treating
 * battles with equal battleId as the same item.
 */
@file:JvmName("LiveFeedBattlesAdapterKt")

package io.wondrous.sns.feed2

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.data.model.battles.SnsBattle

val COMPARATOR = object : DiffUtil.ItemCallback<SnsBattle>() {

    override fun areItemsTheSame(oldItem: SnsBattle, newItem: SnsBattle) = oldItem.battleId == newItem.battleId

    override fun areContentsTheSame(oldItem: SnsBattle, newItem: SnsBattle) = oldItem.battleId === newItem.battleId
}
