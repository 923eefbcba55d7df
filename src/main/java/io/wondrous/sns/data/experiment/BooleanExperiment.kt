/*
 * Resolves an on/off experiment from a ConfigContainer, using the experiment name as the config
 * key and a lazily produced variant as the fallback boolean. Every public check goes through
 * resolve. isOn feeds it the experiment's own default, while isOnWithDefault first maps a
 * caller-supplied boolean to ON or OFF. The variants are always both BooleanVariant values.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class BooleanExperiment constructor(
    name: String,
    defaultVariant: () -> BooleanVariant
) : Experiment<BooleanVariant>(name, defaultVariant, BooleanVariant.values()) {

    constructor(
        name: String,
        defaultVariant: BooleanVariant
    ) : this(name, { defaultVariant })

    fun resolve(
        config: ConfigContainer,
        overrideVariant: () -> BooleanVariant
    ): BooleanVariant {
        val newVariant = overrideVariant.invoke()
        // The supplied variant becomes the getBoolean default: true only when it is ON. The
        // returned boolean alone then picks ON or OFF.
        val isOn = config.getBoolean(
            this.name,
            newVariant == BooleanVariant.ON
        )
        return if (isOn) BooleanVariant.ON else BooleanVariant.OFF
    }

    fun isOn(
        config: ConfigContainer
    ): Boolean = resolve(config, this.defaultVariant) == BooleanVariant.ON

    fun isOnWithDefault(
        config: ConfigContainer,
        overrideDefault: () -> Boolean
    ): Boolean = resolve(
        config = config,
        overrideVariant = { if (overrideDefault.invoke()) BooleanVariant.ON else BooleanVariant.OFF }
    ) == BooleanVariant.ON

    companion object {

        /**
         * JvmStatic exposes create to Java as a static method on the class.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            name: String,
            defaultVariant: BooleanVariant
        ): BooleanExperiment = BooleanExperiment(name, defaultVariant)

        fun createOff(name: String): BooleanExperiment = BooleanExperiment(name, BooleanVariant.OFF)
    }
}
