/*
 * Defines two file-private chat suggestion flags, both built with createOff, in a JVM class named
 * TmgChatSuggestionConfigKt.
 */
@file:JvmName("TmgChatSuggestionConfigKt")

package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.experiment.BooleanExperiment

private val firstMessageEnabled = BooleanExperiment.createOff("chatSuggestions.firstMessage.enabled")
private val firstResponseEnabled = BooleanExperiment.createOff("chatSuggestions.firstResponse.enabled")
