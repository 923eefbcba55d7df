/*
 * Defines file-private profile header experiments under sharedChat.profileHeader, compiled into a
 * JVM class named TmgChatProfileHeaderConfigKt.
 */
@file:JvmName("TmgChatProfileHeaderConfigKt")

package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

/**
 * IntegerExperiment.create takes its number before the key, as with 6, 1 and 4 here.
 */
private val maxPillsToShow = IntegerExperiment.create(6, "sharedChat.profileHeader.maxPillsToShow")
private val maxPhotosToShow = IntegerExperiment.create(1, "sharedChat.profileHeader.maxPhotosToShow")
/**
 * Both Boolean flags here are created OFF.
 */
private val batchPhotoCardEnabled = BooleanExperiment.create("sharedChat.profileHeader.batchPhotoCardEnabled", BooleanVariant.OFF)
private val openToFirstVisiblePhoto = BooleanExperiment.create("sharedChat.profileHeader.openToFirstVisiblePhoto", BooleanVariant.OFF)
private val maxMessagesToAutoExpand = IntegerExperiment.create(4, "sharedChat.profileHeader.maxMessagesToAutoExpand")
