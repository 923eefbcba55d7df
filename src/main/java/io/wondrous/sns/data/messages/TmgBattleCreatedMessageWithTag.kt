/*
 * Pairs a battle-created message with its tag already converted to SnsTag, visible only inside
 * this module.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.model.battles.SnsTag

internal data class TmgBattleCreatedMessageWithTag(val originalMessage: TmgBattleCreatedMessage,
                                          val convertedTag: SnsTag) : TmgBattleMessage()
