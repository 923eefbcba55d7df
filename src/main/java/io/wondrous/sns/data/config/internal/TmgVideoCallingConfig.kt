/*
 * Answers video calling questions by reading one companion experiment per method against the held
 * ConfigContainer, so each call re-queries the container rather than reusing an earlier answer.
 * Boolean flags go through isOn, while the menu order and the drawer animation numbers go through
 * getValue. The experiments live in the companion object and are created once for all instances,
 * and only the container differs between instances. Every flag is created with OFF except
 * modbotWarningEnabled, which starts ON.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.VideoCallingConfig
import io.wondrous.sns.data.config.VideoCallingDefaults
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgVideoCallingConfig(private val config: ConfigContainer = EmptyConfigContainer()) :
    VideoCallingConfig {

    override fun isVideoCallingEnabled() = videoCallingEnabled.isOn(config)

    /**
     * The method and the companion value share a name; without parentheses the reference is the
     * experiment, not a recursive call.
     */
    override fun canVideoCallSkout() = canVideoCallSkout.isOn(config)

    override fun isAllowOutgoingCalls() = allowOutgoingCalls.isOn(config)

    override fun isEncryptionEnabled() = encryptionEnabled.isOn(config)

    override fun isShowDisableOptionOnMenu() = showDisableOptionOnMenu.isOn(config)

    override fun isShowOptOutOptionOnMenu() = showOptOutOptionOnMenu.isOn(config)

    override fun isChatCalloutEnabled() = chatCalloutEnabled.isOn(config)

    override fun isModbotWarningEnabled() = modbotWarningEnabled.isOn(config)

    /**
     * The Companion qualifier makes the reference resolve explicitly to the companion experiment
     * rather than to any member of the same name reachable through the interface.
     */
    override fun getBottomMenuOrder() = Companion.bottomMenuOrder.getValue(config)

    override fun isDrawerTooltipEnabled() = drawerTooltipEnabled.isOn(config)

    override fun getDrawerMaxLifetimeShows() = Companion.drawerMaxLifetimeShows.getValue(config)

    override fun getDrawerShowMaxPerSession() = Companion.drawerShowMaxPerSession.getValue(config)

    override fun getDrawerIconType() = Companion.drawerIconType.getValue(config)

    override fun getDrawerTooltipTextType() = Companion.drawerTooltipTextType.getValue(config)

    override fun isDateNightEnabled() = dateNightEnabled.isOn(config)

    companion object {
        val videoCallingEnabled = BooleanExperiment.create("videoCalling.enabled", BooleanVariant.OFF)
        val canVideoCallSkout = BooleanExperiment.create("videoCalling.canVideoCallSkout", BooleanVariant.OFF)
        val allowOutgoingCalls = BooleanExperiment.create("videoCalling.allowOutgoingCalls", BooleanVariant.OFF)
        val encryptionEnabled = BooleanExperiment.create("videoCalling.encryption.enabled", BooleanVariant.OFF)
        val showDisableOptionOnMenu = BooleanExperiment.create("videoCalling.showDisableOptionOnMenu", BooleanVariant.OFF)
        val showOptOutOptionOnMenu = BooleanExperiment.create("videoCalling.showOptOutOptionOnMenu", BooleanVariant.OFF)
        // The menu order starts from VideoCallingDefaults.DEFAULT_SORT instead of an empty list.
        val bottomMenuOrder = StringListExperiment.create("videoCalling.bottomMenu.order", VideoCallingDefaults.DEFAULT_SORT)
        val chatCalloutEnabled = BooleanExperiment.create("videoCalling.chatCalloutEnabled", BooleanVariant.OFF)
        val modbotWarningEnabled = BooleanExperiment.create("videoCalling.modbotWarningEnabled", BooleanVariant.ON)
        val drawerTooltipEnabled = BooleanExperiment.create("videoCalling.drawerAnimation.tooltipEnabled", BooleanVariant.OFF)
        // As with every IntegerExperiment here, the default comes before the key, and the drawer
        // counters start at 0.
        val drawerMaxLifetimeShows = IntegerExperiment.create(0, "videoCalling.drawerAnimation.maxLifetimeShows")
        val drawerShowMaxPerSession = IntegerExperiment.create(0, "videoCalling.drawerAnimation.showMaxPerSession")
        // Unlike its siblings, the drawer icon type is created with 1 as its default.
        val drawerIconType = IntegerExperiment.create(1, "videoCalling.drawerAnimation.iconType")
        val drawerTooltipTextType = IntegerExperiment.create(0, "videoCalling.drawerAnimation.tooltipTextType")
        val dateNightEnabled = BooleanExperiment.create("videoCalling.dateNight.enabled", BooleanVariant.OFF)
    }
}
