/*
 * Reads the magic menu settings from a ConfigContainer: an on/off flag, the order of menu sections
 * and the order of gestures. Gesture names from config are turned into GestureType values through
 * TmgConverter. Names the converter cannot map are dropped, so the result may be shorter than the
 * configured list.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.MagicMenuConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import io.wondrous.sns.data.model.GestureType
import io.wondrous.sns.data.tmg.converter.TmgConverter

internal class TmgMagicMenuConfig(private val configContainer: ConfigContainer = EmptyConfigContainer()) :
    MagicMenuConfig {

    companion object {
        /**
         * These defaults apply when the container gives no value for the order keys.
         */
        private val defaultOrder = listOf("touchUp", "masks", "backgrounds", "gestures")
        private val defaultGestureOrder = listOf("heart", "thumbs", "pray")
        private val enabledExperiment = BooleanExperiment.create("magicMenu.enabled", BooleanVariant.OFF)
        private val orderExperiment = StringListExperiment.create("magicMenu.order", defaultOrder)
        private val gesturesOrderExperiment = StringListExperiment.create("magicMenu.gestures.order", defaultGestureOrder)
    }

    override fun isEnabled() = enabledExperiment.isOn(configContainer)

    override fun getOrder() = orderExperiment.getValue(configContainer)

    /**
     * This builds a new list on each call and keeps the configured order and any duplicates. For
     * example, if one of three names converts to null, the list holds two items.
     */
    override fun getMenuItems() = arrayListOf<GestureType>().also { itemTypeList ->
        gesturesOrderExperiment.getValue(configContainer).forEach { itemStringName ->
            TmgConverter.toGestureType(itemStringName)?.let { itemType -> itemTypeList.add(itemType) }
        }
    }
}
