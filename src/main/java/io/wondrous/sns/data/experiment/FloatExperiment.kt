/*
 * Reads a float experiment value from a ConfigContainer, using the experiment name as the key and
 * a lazily built default as the fallback. getValue and getValueWithDefault both go through
 * resolveVariant, which invokes the supplier once and wraps the float from getFloat in a new
 * FloatVariant. getValueWithDefault first wraps the caller's float as that supplier.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.variant.FloatVariant
import kotlin.jvm.JvmStatic

class FloatExperiment constructor(
    name: String,
    defaultVariant: () -> FloatVariant,
    variants: Array<FloatVariant>
) : Experiment<FloatVariant>(name, defaultVariant, variants) {

    constructor(
        name: String,
        defaultVariant: FloatVariant,
        variants: Array<FloatVariant>
    ) : this(name, { defaultVariant }, variants)

    fun getValue(config: ConfigContainer): Float = resolveVariant(
        config = config,
        overrideVariant = this.defaultVariant
    ).value

    fun getValueWithDefault(
        config: ConfigContainer,
        overrideDefault: () -> Float
    ): Float = resolveVariant(
        config = config,
        overrideVariant = { FloatVariant(overrideDefault.invoke()) }
    ).value

    fun resolveVariant(
        config: ConfigContainer,
        overrideVariant: () -> FloatVariant
    ): FloatVariant {
        // The supplier is invoked on every call, so a changing default is read fresh each time.
        val existingValue = overrideVariant.invoke()
        return FloatVariant(
            value = config.getFloat(
                this.name,
                existingValue.value
            )
        )
    }

    companion object {

        /**
         * Uses FloatVariant.EMPTY as the variants and a fixed default. Note that value comes
         * before name.
         */
        @JvmStatic
        fun create(
            value: Float,
            name: String
        ): FloatExperiment = FloatExperiment(
            name = name,
            defaultVariant = FloatVariant(value = value),
            variants = FloatVariant.EMPTY
        )
    }
}
