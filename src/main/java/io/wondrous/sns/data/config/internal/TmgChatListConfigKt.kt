/*
 * Holds file-private chat list experiments; the JvmName keeps the JVM class as TmgChatListConfigKt
 * instead of adding another Kt suffix.
 */
@file:JvmName("TmgChatListConfigKt")

package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

private val matchBadgeEnabled = BooleanExperiment.create("sharedChat.chatList.matchBadgeEnabled", BooleanVariant.OFF)
private val yourTurnIndicatorEnabled = BooleanExperiment.create("sharedChat.chatList.yourTurnIndicatorEnabled", BooleanVariant.OFF)
