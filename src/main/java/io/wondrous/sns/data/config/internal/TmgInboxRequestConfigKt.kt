/*
 * Declares file-private experiments for the requests inbox, each tying a config key under
 * requestsInbox to a fallback: a mute duration, a keyboard-on-profile switch, a tab animation flag
 * with its repeat interval, and three opens-to-chat switches. As top-level vals, they are created
 * once when the file's class is initialized.
 */
@file:JvmName("TmgInboxRequestConfigKt")

package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

private val inboxMuteDuration = IntegerExperiment.create(0, "requestsInbox.inboxMuteDuration")

private val showKeyboardOnProfile = BooleanExperiment.createOff("requestsInbox.showKeyboardOnProfile")

private val requestTabAnimationEnabled = BooleanExperiment.create("requestsInbox.requestTabAnimation.enabled", BooleanVariant.OFF)

private val requestTabAnimationRepeatIntervalInSeconds = IntegerExperiment.create(1, "requestsInbox.requestTabAnimation.repeatIntervalInSeconds")

private val opensToChat = BooleanExperiment.createOff("requestsInbox.opensToChat")

private val marqueeOpensToChat = BooleanExperiment.createOff("requestsInbox.marquee.opensToChat")

private val modularProfileOpensToChat = BooleanExperiment.createOff("requestsInbox.modularProfile.opensToChat")
