/*
 * Carries the activation of a consumable boost on the levels channel. Unlike the other levels
 * messages, its type comes from the caller rather than being fixed. unsupportedFeatureAction
 * returns incompatibleAction, which is IGNORE unless the caller sets it.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.consumables.ConsumablesBoostType
import io.wondrous.sns.data.consumables.ConsumablesProductCategoryType
import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class LevelsBoostActivatedMessage(
    val productSku: String,
    val categoryType: ConsumablesProductCategoryType,
    val boostType: ConsumablesBoostType,
    val boostAmount: Float,
    override val type: MessageType,
    val boostDuration: Long = 0L,
    val boostImageUrl: String? = null,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN
) : LevelsRealtimeMessage {

    override val channelName: String get() {
        return "levels"
    }

    override val unsupportedFeatureAction get() = this.incompatibleAction
}
